/*
 * Robolectric tests for a schedule item whose scheduletype property is multipledays. Rows written
 * straight into the main database give it three events on two days. The navigation manager
 * resolves the item to MultipleDaysActivity, and the tests check how many days are listed and what
 * a tap on a row starts. Async tasks run on a direct executor, so loads happen on the calling
 * thread.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

/** A schedule of type "multipledays" lists the days that have events, and a day opens that day's events. */
@RunWith(RobolectricTestRunner.class)
public class ListOfDaysTest {

	/**
	 * Builds one row from alternating column name and value arguments, storing each value in its
	 * String.valueOf form, so pairs must hold an even count of entries.
	 */
	private static void insert(DatabaseService db, String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		db.insert(table, cv);
	}

	/**
	 * Writes an event as three linked rows: the item, its link under schedule 7500 with the id as
	 * rank, and the Event row with id+100. That row starts at noon daysAhead days from now, given
	 * both as a local timestamp and in the /Date(millis+0000)/ form.
	 */
	private static void event(DatabaseService db, int id, int daysAhead) {
		insert(db, "Item", "_id", id, "ItemType", "event", "Name", "Show " + id);
		insert(db, "ItemSubItem", "_id", id, "ChildId", id, "ParentId", 7500, "Rank", id, "Path", "/7500/" + id + "/");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, daysAhead);
		// Noon keeps the start on the intended calendar date whatever the current time, so 7501
		// and 7502 share one day and 7503 falls two days later.
		start.set(Calendar.HOUR_OF_DAY, 12);
		insert(db, "Event", "_id", id + 100, "ItemId", id, "LocationIds", "[]",
				"StartTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(start.getTime()),
				"StartTimeWithOffsetDateTime", "/Date(" + start.getTimeInMillis() + "+0000)/", "StartTimeWithOffsetOffsetMinutes", 0);
	}

	@Before
	public void content() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		// Inserts run between lock and unlock, with unlock in finally so that a failed insert
		// still releases the database.
		db.lock();
		try {
			insert(db, "Item", "_id", 7500, "ItemType", "Schedule", "Name", "Festival");
			insert(db, "ItemExtraProperties", "ItemId", 7500, "PropertyName", "scheduletype", "Value", "multipledays");
			event(db, 7501, 1);
			event(db, 7502, 1);
			event(db, 7503, 3);
		} finally {
			db.unlock();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@Test
	public void theDaysWithEventsAreListedAndADayOpensItsEvents() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		assertEquals(MultipleDaysActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(MultipleDaysActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Polls up to 150 rounds, idling the main looper and sleeping 20 ms each time (about three
		// seconds at most), until the adapter lists the two days.
		for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		// populateItems lays out the rows so getChildAt returns a view for the click.
		shadowOf(list).populateItems();
		// Position 1 is the second day, three days ahead, where event 7503 falls.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent day = shadowOf(activity).getNextStartedActivity();
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DATE, 3);
		Calendar date = (Calendar) day.getSerializableExtra("Date");
		// Only the day of the year is compared, since the time of day differs between the two
		// calendars.
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void tappingAScrollingHeaderOpensNoDay() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// A Header item with isStatic false, placed at rank 0 ahead of the events; the list
			// shows it as a header view, not as a day.
			insert(db, "Item", "_id", 7510, "ItemType", "Header", "Name", "Welcome", "Content", "<p>Welcome</p>");
			insert(db, "ItemSubItem", "_id", 7510, "ChildId", 7510, "ParentId", 7500, "Rank", 0, "Path", "/7500/7510/");
			insert(db, "ItemExtraProperties", "ItemId", 7510, "PropertyName", "isStatic", "Value", "false");
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		Activity activity = Robolectric.buildActivity(MultipleDaysActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(1, list.getHeaderViewsCount());

		shadowOf(list).populateItems();
		// Position 0 is the header row, so the click must start nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
