/*
 * Robolectric tests of SyncSettingsActivity. The first test shows that the switch and spinner
 * choices reach the LaunchPrefs preferences only once the screen pauses, not as they are changed.
 * The second seeds an Item row, presses Restore content and confirms the dialog. It then checks
 * that the main Item table is empty and that the activity finishes with result code 100.
 */
package com.zenvevia.amp.lib.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Switch;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncSettingsActivityTest {

	@Test
	public void theChoicesAreStoredWhenTheScreenIsLeft() {
		ActivityController<SyncSettingsActivity> controller = Robolectric.buildActivity(SyncSettingsActivity.class).setup();
		SyncSettingsActivity activity = controller.get();

		((Switch) activity.findViewById(R.id.sync_launch_switch)).setChecked(false);
		((Switch) activity.findViewById(R.id.share_location_switch)).setChecked(false);
		Spinner days = (Spinner) activity.findViewById(R.id.event_sync_spinner);
		// the last but one entry caches to the end of this month
		days.setSelection(days.getCount() - 2);
		// Idling lets any selection callback the spinner posts run before the preferences are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LaunchPrefs", 0);
		// Changing the switch alone writes nothing, so SyncLaunch still reads true here.
		assertTrue(prefs.getBoolean("SyncLaunch", true));

		// Pausing the screen is what writes the three choices.
		controller.pause();

		assertFalse(prefs.getBoolean("SyncLaunch", true));
		assertFalse(prefs.getBoolean("SendLocationData", true));
		// That spinner entry is stored as -30.
		assertEquals(-30, prefs.getInt("NumDaysToCache", 0));
	}

	@Test
	public void restoreContentEmptiesTheContentDatabase() {
		// One Item row is seeded so an emptied table can be told apart from one that was empty all
		// along.
		DatabaseService main = DatabaseManager.getMainDatabase();
		ContentValues item = new ContentValues();
		item.put("_id", 1);
		item.put("Name", "Home");
		main.lock();
		try {
			main.insert("Item", item);
		} finally {
			main.unlock();
		}

		SyncSettingsActivity activity = Robolectric.buildActivity(SyncSettingsActivity.class).setup().get();
		activity.findViewById(R.id.restore_content_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm button's work is let run on the main looper before the table is counted.
		shadowOf(Looper.getMainLooper()).idle();

		main.lock();
		try {
			Cursor c = main.rawQuery("SELECT COUNT(*) FROM Item");
			c.moveToFirst();
			assertEquals(0, c.getInt(0));
			c.close();
		} finally {
			main.unlock();
		}
		assertTrue(activity.isFinishing());
		// The result code is read through the activity's shadow, since a finishing activity
		// exposes it only there.
		assertEquals(100, shadowOf(activity).getResultCode());
	}
}
