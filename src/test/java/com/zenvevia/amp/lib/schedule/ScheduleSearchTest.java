/*
 * Tests the path from the search screen to the schedule search results. The @Before step stores
 * schedule 7500 with three events whose names and Content text differ, and runs tasks directly.
 * The test types jazz, taps search, takes the intent SearchActivity started and builds the results
 * activity from it, so it checks the extras that screen sends as well as the matching. The
 * expected list shows a match on the name (Jazz brunch, despite its capital J) and on the Content
 * text (Late set), while Poetry slam is left out.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The search screen's text opens the schedule search results, which list only matching events. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSearchTest {

	/**
	 * Pairs alternate a column name and a value, and each value is stored as its String.valueOf
	 * text.
	 */
	private static void insert(DatabaseService db, String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		db.insert(table, cv);
	}

	/**
	 * Item rows here carry Content, the text that the second match (Late set) is found by.
	 */
	private static void event(DatabaseService db, int id, String name, String content) {
		insert(db, "Item", "_id", id, "ItemType", "event", "Name", name, "Content", content);
		insert(db, "ItemSubItem", "_id", id, "ChildId", id, "ParentId", 7500, "Rank", id, "Path", "/7500/" + id + "/");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 1);
		// Each event starts id - 7500 hours after this time tomorrow (7501 at +1 h, 7503 at +3 h),
		// so the expected order Jazz brunch then Late set is also their time order.
		start.add(Calendar.HOUR_OF_DAY, id - 7500);
		insert(db, "Event", "_id", id + 100, "ItemId", id, "LocationIds", "[]",
				"StartTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(start.getTime()),
				"StartTimeWithOffsetDateTime", "/Date(" + start.getTimeInMillis() + "+0000)/", "StartTimeWithOffsetOffsetMinutes", 0);
	}

	@Before
	public void content() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			insert(db, "Item", "_id", 7500, "ItemType", "Schedule", "Name", "Festival");
			event(db, 7501, "Jazz brunch", "Trio");
			event(db, 7502, "Poetry slam", "Open mic");
			event(db, 7503, "Late set", "A jazz quartet");
		} finally {
			db.unlock();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@Test
	public void theResultsListTheEventsWhoseNameOrTextMatches() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("Name", "Search");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
		((EditText) search.findViewById(R.id.search_text)).setText("jazz");
		search.findViewById(R.id.searchme).performClick();
		// The intent that SearchActivity started, with its query extras, is what the results
		// activity is built from.
		Intent next = shadowOf(search).getNextStartedActivity();

		Activity results = Robolectric.buildActivity(ScheduleSearchResultsActivity.class, next).setup().get();
		ListView list = (ListView) results.findViewById(android.R.id.list);
		// Waits up to 150 passes of 20 ms for the two expected matches to reach the adapter; an
		// interrupt ends the wait early.
		for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without a name field are skipped, so only event rows are collected.
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		assertEquals(Arrays.asList("Jazz brunch", "Late set"), names);
	}
}
