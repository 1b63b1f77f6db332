/*
 * Tests three schedule layouts chosen by the schedule's scheduletype property: day tabs, a list of
 * locations and a one-day view. Each test calls content with a type, checks that the navigation
 * manager's intent for item 7500 targets the matching activity, builds that activity and reads its
 * list. content seeds two locations and three events at 20:00 tomorrow and the day after, and some
 * tests add one event for today. settle waits for a row count and renders the rows, and names
 * reads their name fields.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The one-day view shows today's events; the day tabs show one day's events per tab; the location view lists the places with events and opens one's events. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleViewsTest {

	private static void insert(DatabaseService db, String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		db.insert(table, cv);
	}

	/**
	 * The start is daysAhead days from now with the hour set to 20, leaving minutes and seconds as
	 * they are, and the end is 3,600,000 ms (one hour) later.
	 */
	private static void event(DatabaseService db, int id, String name, int daysAhead, int locationItemId) {
		insert(db, "Item", "_id", id, "ItemType", "event", "Name", name);
		insert(db, "ItemSubItem", "_id", id, "ChildId", id, "ParentId", 7500, "Rank", id, "Path", "/7500/" + id + "/");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, daysAhead);
		start.set(Calendar.HOUR_OF_DAY, 20);
		// LocationIds holds the location's item id (7520 or 7521), not its Location row id (7530
		// or 7531).
		insert(db, "Event", "_id", id + 100, "ItemId", id, "LocationIds", "[" + locationItemId + "]",
				"StartTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(start.getTime()),
				"StartTimeWithOffsetDateTime", "/Date(" + start.getTimeInMillis() + "+0000)/", "StartTimeWithOffsetOffsetMinutes", 0,
				"EndTimeWithOffsetDateTime", "/Date(" + (start.getTimeInMillis() + 3600000L) + "+0000)/", "EndTimeWithOffsetOffsetMinutes", 0);
	}

	private static void content(String scheduleType) {
		// an app without settings or topics: an earlier test in this JVM may have launched the sample, a topic app
		LibraryApplication.getAppDomainSettings().clear();
		LibraryApplication.IS_TOPIC_APP = false;
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			insert(db, "Item", "_id", 7500, "ItemType", "Schedule", "Name", "Festival");
			insert(db, "ItemExtraProperties", "ItemId", 7500, "PropertyName", "scheduletype", "Value", scheduleType);
			insert(db, "Item", "_id", 7520, "ItemType", "Location", "Name", "Lake Stage");
			insert(db, "Location", "_id", 7530, "ItemId", 7520, "Name", "Lake Stage", "Latitude", 38.89, "Longitude", -77.03);
			insert(db, "Item", "_id", 7521, "ItemType", "Location", "Name", "Barn");
			insert(db, "Location", "_id", 7531, "ItemId", 7521, "Name", "Barn", "Latitude", 38.88, "Longitude", -77.02);
			event(db, 7501, "Sunset set", 1, 7520);
			event(db, 7502, "Barn dance", 2, 7521);
			event(db, 7503, "Lake finale", 2, 7520);
		} finally {
			db.unlock();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	/**
	 * Polls up to 150 passes of 20 ms until the adapter holds at least rows entries, then idles
	 * once more and builds the child views that names reads.
	 */
	private static void settle(ListView list, int rows) {
		for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() < rows); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void aDayTabShowsThatDaysEvents() {
		content("DailyTabs");
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		assertEquals(DailyTabsActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(DailyTabsActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.dailytabs_static_lv);
		settle(list, 1);
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.menu_holder);
		// The events fall on two days (tomorrow and the day after), so two tabs are expected, and
		// the first shows only tomorrow's event.
		assertEquals(2, tabs.getChildCount());
		assertEquals(java.util.Arrays.asList("Sunset set"), names(list));

		// Tab 1 is the day after tomorrow; its two events both start at 20:00, so they are checked
		// with contains rather than in an order.
		tabs.getChildAt(1).performClick();
		settle(list, 2);
		List<String> secondDay = names(list);
		assertTrue(secondDay.toString(), secondDay.contains("Barn dance") && secondDay.contains("Lake finale"));
		assertFalse(secondDay.contains("Sunset set"));
	}

	@Test
	public void dayTabsUnderAHeaderRowShowTodaysEventsAgainWhenTheirViewIsRebuilt() {
		content("DailyTabs");
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			insert(db, "Item", "_id", 7510, "ItemType", "header", "Name", "Welcome", "Content", "<p>Welcome</p>");
			insert(db, "ItemSubItem", "_id", 7510, "ChildId", 7510, "ParentId", 7500, "Rank", 0, "Path", "/7500/7510/");
			// daysAhead 0 puts this event today, at 20:00.
			event(db, 7504, "Morning yoga", 0, 7521);
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		DailyTabsActivity activity = Robolectric.buildActivity(DailyTabsActivity.class, intent).setup().get();
		// With a header row the day list is dailytabs_nonstatic_lv, not the dailytabs_static_lv
		// that the first test reads.
		settle((ListView) activity.findViewById(R.id.dailytabs_nonstatic_lv), 1);
		// the same fragment makes its view again, as on a return from the back stack
		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment tabs = null;
		for (Fragment f : fragments.getFragments()) {
			if (f instanceof DailyTabsFragment) {
				tabs = f;
			}
		}
		// Detaching and then attaching with commitNow destroys and rebuilds the fragment's view at
		// once, and the list is then looked up again because the old view is gone.
		fragments.beginTransaction().detach(tabs).commitNow();
		fragments.beginTransaction().attach(tabs).commitNow();
		ListView list = (ListView) activity.findViewById(R.id.dailytabs_nonstatic_lv);
		settle(list, 1);
		// A hidden progress container and today's single event show that the rebuilt view loaded
		// its rows again.
		assertEquals(View.GONE, activity.findViewById(R.id.progressContainer).getVisibility());
		assertEquals(java.util.Arrays.asList("Morning yoga"), names(list));
	}

	@Test
	public void theLocationsWithEventsAreListedAndOneOpensItsEvents() {
		content("locations");
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		assertEquals(EventLocationActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(EventLocationActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		settle(list, 2);
		List<String> places = new ArrayList<String>();
		// Reads the Item objects from the adapter rather than the rendered rows, and expects both
		// locations that have events, Barn first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			places.add(((Item) list.getAdapter().getItem(i)).getName());
		}
		assertEquals(java.util.Arrays.asList("Barn", "Lake Stage"), places);

		// a tap on the Lake Stage row as a device gives it: to the row's own click listener, else to the list's item click
		View lake = list.getChildAt(list.getHeaderViewsCount() + 1);
		if (!lake.performClick()) {
			list.performItemClick(lake, list.getHeaderViewsCount() + 1, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(activity).getNextStartedActivity();
		// The started intent carries the location's item id, 7520, as LocationId.
		assertEquals(7520, open.getIntExtra("LocationId", 0));
		// The schedule opened for that location must list both Lake Stage events and not the Barn
		// one.
		Activity schedule = Robolectric.buildActivity(ScheduleActivity.class, open).setup().get();
		ListView events = (ListView) schedule.findViewById(android.R.id.list);
		settle(events, 2);
		List<String> atLake = names(events);
		assertTrue(atLake.toString(), atLake.contains("Sunset set") && atLake.contains("Lake finale"));
		assertFalse(atLake.contains("Barn dance"));
	}

	@Test
	public void theOneDayViewShowsOnlyTodaysEvents() {
		content("daily");
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Adds an event today next to those tomorrow and the day after, and the daily view
			// must list it alone.
			event(db, 7504, "Morning yoga", 0, 7521);
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		assertEquals(DayEventActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(DayEventActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		settle(list, 1);
		assertEquals(java.util.Arrays.asList("Morning yoga"), names(list));
	}
}
