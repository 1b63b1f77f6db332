/*
 * Builds a menu item whose menutype is tour, with two tour children, opens it through the
 * navigation manager and checks the list it shows. The list ends with four rows, the custom tour
 * at row 1 and Museum loop at row 3; row 1 opens CustomTourActivity and row 3 opens TourActivity
 * for 7802. Rows fill in asynchronously, so the test polls until the count is reached, and the
 * tour row's launch is awaited with TourTest.started because it comes from another thread.
 */
package com.zenvevia.amp.lib.tour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The tour menu lists the custom tour and then the tours; each row opens its tour. */
@RunWith(RobolectricTestRunner.class)
public class TourMenuTest {

	/**
	 * Inserts an item and, for a positive parentId, links it under that parent; Rank reuses the
	 * id, so 7801 sorts before 7802, and Path lists parent then child, e.g. "/7800/7802/". A
	 * parentId of 0 leaves the item without a parent row.
	 */
	private static void item(DatabaseService db, int id, String type, String name, int parentId) {
		ContentRows.item(db, id, type, name);
		if (parentId > 0) {
			ContentValues rel = new ContentValues();
			rel.put("ChildId", id);
			rel.put("ParentId", parentId);
			rel.put("Rank", id);
			rel.put("Path", "/" + parentId + "/" + id + "/");
			db.insert("ItemSubItem", rel);
		}
	}

	@Before
	public void content() {
		// AsyncTask work runs on the calling thread; the list still arrives late enough that the
		// loop below has to poll for it.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7800, "menu", "Tours", 0);
			ContentValues cv = new ContentValues();
			cv.put("ItemId", 7800);
			// The test expects this menutype property to make 7800 resolve to TourMenuActivity, as
			// the first assertion checks.
			cv.put("PropertyName", "menutype");
			cv.put("Value", "tour");
			db.insert("ItemExtraProperties", cv);
			item(db, 7801, "tour", "Monuments walk", 7800);
			item(db, 7802, "tour", "Museum loop", 7800);
		} finally {
			db.unlock();
		}
	}

	@Test
	public void theToursFollowTheCustomTourAndEachOpensFromItsRow() throws Exception {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7800));
		assertEquals(TourMenuActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(TourMenuActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Polls for up to 150 rounds of 20 ms, about 3 seconds, until the adapter exists and has
		// four rows; each round drains the main looper so results posted from a worker are
		// applied.
		for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() < 4); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more drain after the loop, so work posted during the last round is done.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, list.getAdapter().getCount());
		// Row 3 is the last row and shows the second tour, Museum loop, whose rank 7802 sorts it
		// after Monuments walk.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("Museum loop", ((TextView) row.findViewById(R.id.name)).getText().toString());

		// Row 1 opens the custom tour; this launch is read at once, unlike the tour row's launch
		// below.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomTourActivity.class.getName(), next.getComponent().getClassName());

		// a tour's row opens that tour
		list.performItemClick(row, 3, 3);
		// Waited for, since the tour screen is started off the main thread.
		Intent tour = TourTest.started(activity);
		assertEquals(TourActivity.class.getName(), tour.getComponent().getClassName());
		assertEquals(7802, tour.getIntExtra("Id", 0));
	}
}
