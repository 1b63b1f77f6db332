/*
 * Robolectric tests of CustomTourActivity and its custom tour. setUp makes AsyncTasks run their
 * background part at once through a direct executor, seeds three location items, and resets the
 * custom tour to Boathouse then Pier. The tour list's adapter puts two rows ahead of the stops,
 * the first carrying the add, edit and start buttons, so the first stop sits at position 2. Clicks
 * go to views built by getView, and pause and resume cycles make the activity store or reload the
 * tour order. TourManager's stored order is then compared with the rows shown.
 */
package com.zenvevia.amp.lib.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The custom tour: a stop is added from the locations list, the stops are reordered and removed (by the delete button, or dragged aside by the grabber), and Start Now starts the tour on its tour map. */
@RunWith(RobolectricTestRunner.class)
public class CustomTourTest {

	@Before
	public void setUp() {
		// AsyncTask background work now runs on the calling thread, but results still go through
		// the main looper, which is why the tests idle it after each action.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7511, "Boathouse");
			item(db, 7512, "Pier");
			item(db, 7513, "Pavilion");
		} finally {
			db.unlock();
		}
		// The tour is emptied first so it holds exactly these two stops, in this order, whatever
		// TourManager kept from before.
		TourManager.emptyCustomTour();
		TourManager.addItemToTour(7511);
		TourManager.addItemToTour(7512);
	}

	/**
	 * Writes a location Item row and its Location row, keyed id+100 (7611 for item 7511) with
	 * ItemId pointing back; all three share one position. The caller holds the database lock.
	 */
	private static void item(DatabaseService db, int id, String name) {
		ContentRows.item(db, id, "location", name);
		ContentValues loc = new ContentValues();
		loc.put("_id", id + 100);
		loc.put("ItemId", id);
		loc.put("Name", name);
		loc.put("Latitude", 38.88);
		loc.put("Longitude", -77.03);
		db.insert("Location", loc);
	}

	/**
	 * Reads the names the list shows, skipping the two rows ahead of the stops; each row is built
	 * afresh by getView with no view to reuse.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 2; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	/**
	 * Reads the order TourManager holds, not what the list shows, so a change must have been
	 * stored to be seen here.
	 */
	private static List<String> stored() {
		List<String> names = new ArrayList<String>();
		for (Item item : TourManager.getCustomTourItems()) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void aStopIsAddedReorderedAndRemoved() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomTourActivity.class);
		ActivityController<CustomTourActivity> controller = Robolectric.buildActivity(CustomTourActivity.class, open).setup();
		CustomTourActivity tour = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) tour.findViewById(android.R.id.list);
		// Four rows: the two ahead of the stops plus the two stops from setUp.
		assertEquals(4, list.getAdapter().getCount());

		// Add opens the locations list; picking one closes it and the tour shows it last
		list.getAdapter().getView(0, null, list).findViewById(R.id.add_button).performClick();
		Intent pick = shadowOf(tour).getNextStartedActivity();
		// The tour is paused while the locations screen is in front and resumed afterwards, as a
		// device would do, so it reloads and shows the new stop.
		controller.pause();
		TourLocationsActivity locations = Robolectric.buildActivity(TourLocationsActivity.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = (ListView) locations.findViewById(android.R.id.list);
		// a tap on the Pavilion row as a device gives it: to the row's own click listener, else to the list's item click
		shadowOf(choices).populateItems();
		for (int i = 0; i < choices.getChildCount(); i++) {
			View row = choices.getChildAt(i);
			TextView text = (TextView) row.findViewById(R.id.name);
			// performClick returns false when the row has no click listener of its own, and only
			// then is the tap given to the list's item click.
			if (text != null && "Pavilion".equals(text.getText().toString()) && !row.performClick()) {
				choices.performItemClick(row, i, choices.getItemIdAtPosition(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Boathouse", "Pier", "Pavilion"), names(list));

		// dragging the last row onto the first stop's row puts it first, and leaving keeps the order
		for (Object fragment : tour.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof CustomTourFragment) {
				((CustomTourFragment) fragment).drop(4, 2);
			}
		}
		// Pausing stores the dragged order and resuming reloads it, so stored() shows what was
		// kept.
		controller.pause().resume();
		assertEquals(Arrays.asList("Pavilion", "Boathouse", "Pier"), stored());

		// in edit mode each stop has a delete button, which asks first, and a grabber to drag it by
		list.getAdapter().getView(0, null, list).findViewById(R.id.edit_button).performClick();
		// After the drag, position 3 is the second stop, Boathouse.
		ImageView grabber = (ImageView) list.getAdapter().getView(3, null, list).findViewById(R.id.grabber_icon);
		assertEquals(View.VISIBLE, grabber.getVisibility());
		// A positive intrinsic width shows a drawable is actually set on the grabber, not just a
		// visible empty view.
		assertTrue(grabber.getDrawable().getIntrinsicWidth() > 0);
		// In edit mode the row's nextarrow view is the delete button; its confirmation dialog is
		// accepted next, and removing Boathouse leaves Pavilion and Pier.
		list.getAdapter().getView(3, null, list).findViewById(R.id.nextarrow).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Pavilion", "Pier"), names(list));
		assertFalse(TourManager.isInTour(7511));
	}

	@Test
	public void startNowStartsTheCustomTourOnItsTourMap() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7510, "Tour", "My Tour");
			ContentRows.item(db, 7520, "Map", "Tour Map");
			// Each row is item id, property name and value: 7510 is marked a custom tour whose
			// tour map is 7520, and 7520 gets the map type advancedgps. The rows take _id 7510 to
			// 7512 in ItemExtraProperties.
			String[][] props = {{"7510", "customtour", "true"}, {"7510", "tourmapid", "7520"}, {"7520", "maptype", "advancedgps"}};
			for (int i = 0; i < props.length; i++) {
				ContentValues prop = new ContentValues();
				prop.put("_id", 7510 + i);
				prop.put("ItemId", props[i][0]);
				prop.put("PropertyName", props[i][1]);
				prop.put("Value", props[i][2]);
				db.insert("ItemExtraProperties", prop);
			}
		} finally {
			db.unlock();
		}
		// The Id extra opens the tour as item 7510, so its properties decide where Start Now goes.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomTourActivity.class).putExtra("Id", 7510);
		CustomTourActivity activity = Robolectric.buildActivity(CustomTourActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);

		list.getAdapter().getView(0, null, list).findViewById(R.id.start_button).performClick();
		Intent start = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoogleMapActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(start.getBooleanExtra("StartTour", false));
		assertTrue(start.getBooleanExtra("CustomTour", false));
		// the map sets up its tour only for a tour id
		assertEquals(7510, start.getIntExtra("TourId", 0));
	}

	@Test
	public void aTapOnTheButtonRowBesideItsButtonsOpensNothing() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomTourActivity.class);
		CustomTourActivity tour = Robolectric.buildActivity(CustomTourActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) tour.findViewById(android.R.id.list);

		// Position 0 is the button row; tapping it as a list item, not on one of its buttons, must
		// start no screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(tour).getNextStartedActivity());
	}
}
