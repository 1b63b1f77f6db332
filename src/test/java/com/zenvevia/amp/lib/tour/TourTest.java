/*
 * Seeds a Tours menu and one tour with two ranked location stops and their Location rows, then
 * checks the tour's stop list and the custom tour's location picker. Lists load on the calling
 * thread, while item launches come from another thread, so started polls for the next started
 * intent. The second test relies on TourManager keeping the picked location between the two picker
 * screens it opens.
 */
package com.zenvevia.amp.lib.tour;

import static com.zenvevia.amp.lib.ContentRows.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Tours: a tour lists its stops; the custom tour takes a location once.
 */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

	@Before
	public void setUp() {
		// AsyncTask work runs on the calling thread, so one looper drain after setup is enough to
		// fill each list.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7400, "menu", "Tours");
			item(db, 7410, "tour", "Monument walk");
			item(db, 7411, "location", "Obelisk");
			item(db, 7412, "location", "Reflecting Pool");
			// The tour hangs under the menu, and its two stops hang under the tour with ranks 1
			// and 2, which fixes their order in the list.
			child(db, 7410, 7400, 1);
			child(db, 7411, 7410, 1);
			child(db, 7412, 7410, 2);
			// Each stop has one Location row with its own id; the picker test finds Reflecting
			// Pool by the text in a row's name view.
			location(db, 7421, 7411, "Obelisk", 38.8895, -77.0353);
			location(db, 7422, 7412, "Reflecting Pool", 38.8893, -77.0502);
		} finally {
			db.unlock();
		}
	}

	/**
	 * Links a child under a parent with the given rank; Path holds only the parent, e.g. "/7410/"
	 * for both stops.
	 */
	private static void child(DatabaseService db, int childId, int parentId, int rank) {
		ContentValues cv = new ContentValues();
		cv.put("ChildId", childId);
		cv.put("ParentId", parentId);
		cv.put("Rank", rank);
		cv.put("Path", "/" + parentId + "/");
		db.insert("ItemSubItem", cv);
	}

	private static void location(DatabaseService db, int id, int itemId, String name, double latitude, double longitude) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemId", itemId);
		cv.put("Name", name);
		cv.put("Latitude", latitude);
		cv.put("Longitude", longitude);
		db.insert("Location", cv);
	}

	/**
	 * Builds a fresh row view for the given position and reads its name text; the view is not
	 * attached to the list.
	 */
	private static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.name)).getText().toString();
	}

	/** Items open from a thread of their own. */
	static Intent started(android.app.Activity activity) throws InterruptedException {
		// Polls every 20 ms for up to 100 rounds, about 2 seconds, and returns the first intent
		// found, or null if none was started in that time, which makes the caller's next call on
		// it throw.
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(20);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	@Test
	public void aTourListsItsStopsWhichOpenInOrder() throws Exception {
		Intent tourIntent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7410));
		TourActivity tour = Robolectric.buildActivity(TourActivity.class, tourIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView stops = (ListView) tour.findViewById(android.R.id.list);
		// Three rows for two stops; the stops sit at positions 1 and 2.
		assertEquals(3, stops.getAdapter().getCount());
		assertEquals("Obelisk", name(stops, 1));
		assertEquals("Reflecting Pool", name(stops, 2));
		// Position 2 opens Reflecting Pool; its TourPosition is 1, the list position less one,
		// that is its place among the stops.
		stops.performItemClick(null, 2, 2);
		Intent stop = started(tour);
		assertEquals(7412, stop.getIntExtra("Id", 0));
		assertEquals(1, stop.getIntExtra("TourPosition", -1));
	}

	@Test
	public void aLocationIsAddedToTheCustomTourOnlyOnce() {
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), TourLocationsActivity.class).putExtra("Id", 0);
		TourLocationsActivity locations = Robolectric.buildActivity(TourLocationsActivity.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) locations.findViewById(android.R.id.list);
		// Scans every row for Reflecting Pool and keeps the last match; rows without a name view
		// are skipped, and row stays -1 if nothing matched.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			if (text != null && "Reflecting Pool".equals(text.getText().toString())) {
				row = i;
			}
		}
		list.performItemClick(null, row, row);
		// Picking the location puts its item 7412 in the custom tour and closes the picker.
		assertTrue(TourManager.isInTour(7412));
		assertTrue(locations.isFinishing());

		// a second pick of the same location is refused and the screen stays open
		TourLocationsActivity again = Robolectric.buildActivity(TourLocationsActivity.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list2 = (ListView) again.findViewById(android.R.id.list);
		list2.performItemClick(null, row, row);
		// The location is already in the tour, so this pick does not close the screen.
		assertFalse(again.isFinishing());
	}
}
