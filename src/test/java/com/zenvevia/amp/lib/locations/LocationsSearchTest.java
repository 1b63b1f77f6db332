/*
 * Seeds a map with two child locations, one whose name holds an apostrophe. It then opens the
 * locations screen with a query that contains the apostrophe and expects that one row alone. setUp
 * writes the rows under the database lock before any activity is built. child links each location
 * to the map through an ItemSubItem row whose Path names the map id.
 */
package com.zenvevia.amp.lib.locations;

import static com.zenvevia.amp.lib.ContentRows.item;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.item.Item;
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
 * The locations search of a map: a query with an apostrophe finds the location that has it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsSearchTest {

	@Before
	public void setUp() {
		// Runs AsyncTask work at once on the calling thread, so the search finishes during setup
		// and idling.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		// The lock is released in finally, so a failed insert does not leave the shared database
		// locked.
		db.lock();
		try {
			item(db, 7400, "Map", "Park map");
			item(db, 7402, "location", "Ann's Garden");
			item(db, 7403, "location", "Rose Walk");
			child(db, 7402, 7400, "/7400/");
			child(db, 7403, 7400, "/7400/");
		} finally {
			db.unlock();
		}
	}

	private static void child(DatabaseService db, int childId, int parentId, String path) {
		ContentValues cv = new ContentValues();
		cv.put("ChildId", childId);
		cv.put("ParentId", parentId);
		cv.put("Rank", 1);
		cv.put("Path", path);
		db.insert("ItemSubItem", cv);
	}

	@Test
	public void aSearchWithAnApostropheFindsItsLocation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationsActivity.class)
				.putExtra("Id", 7400).putExtra("query", "Ann's");
		LocationsActivity activity = Robolectric.buildActivity(LocationsActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListAdapter adapter = activity.getListView().getAdapter();
		// Rose Walk shares the parent but not the text Ann's, so a count of one shows the query
		// both matched and filtered.
		assertEquals(1, adapter.getCount());
		assertEquals("Ann's Garden", ((Item) adapter.getItem(0)).getName());
	}
}
