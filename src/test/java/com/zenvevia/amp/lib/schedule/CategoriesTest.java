/*
 * Checks a schedule item grouped by keywords. Before each test it clears app settings and the
 * topic flag, and stores schedule 7500 with groupby=keywords and scheduletype=List. It adds two
 * keywords and three events starting tomorrow, each tagged with one keyword. The test opens
 * CategoriesActivity through the navigation manager, expects one row per keyword in use, taps the
 * Jazz row and checks the started intent names that keyword.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** A schedule grouped by keywords first lists the keywords of its coming events, and a keyword opens its events. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/**
	 * Arguments alternate column name and value, and each value is stored as its String.valueOf
	 * text. An odd count makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
	 */
	private static void insert(DatabaseService db, String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		db.insert(table, cv);
	}

	/**
	 * Writes four rows for one event: the item; its ItemSubItem link under 7500 with path
	 * /7500/id/ and rank equal to id; an Event row with id + 100 starting one day from now in
	 * /Date(ms+0000)/ form; and its ItemKeywords link.
	 */
	private static void event(DatabaseService db, int id, String name, int keywordId) {
		insert(db, "Item", "_id", id, "ItemType", "event", "Name", name);
		insert(db, "ItemSubItem", "_id", id, "ChildId", id, "ParentId", 7500, "Rank", id, "Path", "/7500/" + id + "/");
		Calendar start = Calendar.getInstance();
		// A start one day ahead makes every event a coming one whatever time the test runs.
		start.add(Calendar.DATE, 1);
		insert(db, "Event", "_id", id + 100, "ItemId", id, "LocationIds", "[]",
				"StartTimeWithOffsetDateTime", "/Date(" + start.getTimeInMillis() + "+0000)/", "StartTimeWithOffsetOffsetMinutes", 0);
		insert(db, "ItemKeywords", "_id", id, "ItemId", id, "KeywordId", keywordId);
	}

	@Before
	public void content() {
		// an app without settings or topics: an earlier test in this JVM may have launched the sample, a topic app
		LibraryApplication.getAppDomainSettings().clear();
		LibraryApplication.IS_TOPIC_APP = false;
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			insert(db, "Item", "_id", 7500, "ItemType", "Schedule", "Name", "Festival");
			insert(db, "ItemExtraProperties", "ItemId", 7500, "PropertyName", "groupby", "Value", "keywords");
			insert(db, "ItemExtraProperties", "ItemId", 7500, "PropertyName", "scheduletype", "Value", "List");
			insert(db, "Keywords", "_id", 31, "Keyword", "jazz");
			// Stored with a leading dollar sign and in lower case, yet the list is expected to
			// show it as "Blues", just as "jazz" shows as "Jazz".
			insert(db, "Keywords", "_id", 32, "Keyword", "$blues");
			event(db, 7501, "Late set", 31);
			event(db, 7502, "Delta night", 32);
			event(db, 7503, "Jam", 31);
		} finally {
			db.unlock();
		}
		// AsyncTasks started by the activity then run on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@Test
	public void theKeywordsOfComingEventsAreListedAndOneOpensItsEvents() {
		Item schedule = ItemManager.getItemForId(7500);
		Intent intent = LibraryApplication.getNavigationManager().getScheduleForCategory(schedule, 7500, false, null, -1);
		assertEquals(CategoriesActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Polls every 20 ms for up to 150 rounds (three seconds) until both keyword rows exist; an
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

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Item) list.getAdapter().getItem(i)).getName());
		}
		// Three events carry only two keywords, and jazz, used twice, gives a single row; Blues
		// comes before Jazz.
		assertEquals(Arrays.asList("Blues", "Jazz"), names);

		// a tap on the Jazz row as a device gives it: to the row's own click listener, else to the list's item click
		shadowOf(list).populateItems();
		// Child 1 is the Jazz row once the items are laid out; performClick returns false when the
		// row has no click listener, which triggers the fallback.
		View row = list.getChildAt(1);
		if (!row.performClick()) {
			list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// 31 is the id of the jazz keyword inserted above, so the opened screen is filtered to
		// that keyword.
		assertEquals(31, next.getIntExtra("CategoryId", 0));
		assertEquals("Jazz", next.getStringExtra("Name"));
	}
}
