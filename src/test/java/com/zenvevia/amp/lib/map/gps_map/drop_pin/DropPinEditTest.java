/*
 * Checks that the drop-pin edit dialog writes its fields back to the stored pin when it is
 * dismissed. A new pin starts with the default name for its id, and a notes edit is kept. A second
 * edit that blanks the name leaves both the name and the notes as they were. The helper edit shows
 * a dialog for a pin and runs the fragment transaction and the main looper, so that field can find
 * the dialog's text boxes in its view.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropPinEditTest {

	@Test
	public void editedNotesAreSavedButAnEmptyNameIsNot() {
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Passing true makes the pin reachable through DropPinMarkers by its id, as the lookup
		// right after relies on.
		DropPinMarker pin = new DropPinMarker(new LatLngPair(40.0, -80.0), true);
		int id = pin.getId();
		String defaultName = DropPinMarker.getDefaultNameforId(id);
		assertEquals(defaultName, DropPinMarkers.getDropPin(id).getName());

		DropPinPlugin.DropPinEditDialogFragment dialog = edit(activity, pin);
		assertEquals(defaultName, field(dialog, R.id.gps_drop_pin_edit_name).getText().toString());
		field(dialog, R.id.gps_drop_pin_edit_notes).setText("Level 2, row C");
		dialog.dismiss();
		// Idling the main looper after dismiss lets any work posted by the dismissal run before
		// the stored pin is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Level 2, row C", DropPinMarkers.getDropPin(id).getNotes());

		dialog = edit(activity, DropPinMarkers.getDropPin(id));
		// The asserts below expect a blank name to drop the whole edit, so the new notes are not
		// kept either.
		field(dialog, R.id.gps_drop_pin_edit_name).setText("");
		field(dialog, R.id.gps_drop_pin_edit_notes).setText("gone");
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(defaultName, DropPinMarkers.getDropPin(id).getName());
		assertEquals("Level 2, row C", DropPinMarkers.getDropPin(id).getNotes());
	}

	private static DropPinPlugin.DropPinEditDialogFragment edit(Activity activity, DropPinMarker pin) {
		DropPinPlugin.DropPinEditDialogFragment dialog = DropPinPlugin.DropPinEditDialogFragment.newInstance(pin, null);
		dialog.show(activity.getFragmentManager(), "dialog");
		// Running the pending transaction adds the fragment at once, so getView in field is not
		// null.
		activity.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static EditText field(DropPinPlugin.DropPinEditDialogFragment dialog, int id) {
		return (EditText) dialog.getView().findViewById(id);
	}
}
