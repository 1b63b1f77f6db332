/*
 * Checks how SearchActivity turns its form into the intent that starts
 * ScheduleSearchResultsActivity. The first test uses only the text box: the query arrives trimmed,
 * and no DistanceFilter or Keywords extra is added when no filter is chosen. The second test
 * writes a small item tree into the database, picks entries in the region and category spinners,
 * and expects the names of the picked entries as the Keywords array. The insert helper turns
 * alternating name and value arguments into one row.
 */
package com.zenvevia.amp.lib.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void theTextGoesTrimmedToTheResultsWithNoFilterLeftOnAny() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("Name", "Search");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();

		((EditText) activity.findViewById(R.id.search_text)).setText("  jazz ");
		activity.findViewById(R.id.searchme).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScheduleSearchResultsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("jazz", next.getStringExtra("SearchQuery"));
		assertFalse(next.hasExtra("DistanceFilter"));
		assertFalse(next.hasExtra("Keywords"));
	}

	/**
	 * Values come as alternating column name and value, so their count must be even; an odd count
	 * throws at values[i + 1]. Each value is stored as its string form, so 8050 becomes "8050".
	 */
	private static void insert(DatabaseService db, String table, Object... values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < values.length; i += 2) {
			cv.put((String) values[i], String.valueOf(values[i + 1]));
		}
		db.insert(table, cv);
	}

	@Test
	public void theRegionAndCategoryPickedAreSearchedAsKeywords() throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		// The lock is held around all the inserts and released in finally, even if an insert
		// throws.
		db.lock();
		try {
			// Search item 8050 points, through its extra properties, at 8051 as its region list
			// and at 8054 as its category list.
			insert(db, "Item", "_id", 8050, "ItemType", "search", "Name", "Search");
			insert(db, "ItemExtraProperties", "_id", 8050, "ItemId", 8050, "PropertyName", "regionitemid", "Value", 8051);
			insert(db, "ItemExtraProperties", "_id", 8051, "ItemId", 8050, "PropertyName", "categoryitemid", "Value", 8054);
			String[] names = {"Regions", "Main Stage", "Food Court", "Types", "Music", "Food"};
			for (int i = 0; i < names.length; i++) {
				// Positions 0 and 3 become the menus 8051 Regions and 8054 Types; the others
				// become pages. Each page hangs under 8051 + i / 3 * 3, so i = 1 and 2 go under
				// 8051, and i = 4 and 5 go under 8054, ranked by i.
				insert(db, "Item", "_id", 8051 + i, "ItemType", i % 3 == 0 ? "menu" : "page", "Name", names[i]);
				if (i % 3 != 0) {
					insert(db, "ItemSubItem", "_id", 8051 + i, "ChildId", 8051 + i, "ParentId", 8051 + i / 3 * 3, "Rank", i);
				}
			}
		} finally {
			db.unlock();
		}
		// The Id extra lets the activity load item 8050 and, through it, both lists.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("Id", 8050).putExtra("Name", "Search");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();

		// each list starts with Any
		((Spinner) activity.findViewById(R.id.region_spinner)).setSelection(2);
		((Spinner) activity.findViewById(R.id.category_spinner)).setSelection(2);
		activity.findViewById(R.id.searchme).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		// Position 2 in each list is Any, then Main Stage or Music, then Food Court or Food, so
		// the keywords are those two names.
		assertArrayEquals(new String[] {"Food Court", "Food"}, next.getStringArrayExtra("Keywords"));
	}
}
