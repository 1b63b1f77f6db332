/*
 * Robolectric tests of selecting an event in a schedule and of My Schedule, run against a stub
 * server that is started before each test and stopped after it. Setup writes schedule 7500 into
 * the main database with two one-hour events tomorrow, at 18:00 and 21:00, and async tasks run on
 * a direct executor. Tests open ScheduleActivity through the navigation manager, wait with settle
 * until the list has its rows, find a row by its name and click it. They then follow the started
 * intent into EventActivity or MyScheduleActivity.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

/**
 * Selecting an event in a schedule opens EventActivity (unless the schedule overrides selection);
 * its "Add to My Schedule" action checks the list row, stores the event and posts the favorite to
 * the user data API; My Schedule then lists it and shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {

	/**
	 * Started in content and stopped in stop, so each test has its own server.
	 */
	private StubServer server;

	private static void insert(DatabaseService db, String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		db.insert(table, cv);
	}

	/**
	 * Writes the item, its link under 7500, and Event row id+100 starting tomorrow at the given
	 * hour with minute 0 and ending 3,600,000 ms (one hour) later; 7502 gives Event 7602 at 21:00
	 * to 22:00.
	 */
	private static void event(DatabaseService db, int id, String name, int hour) {
		insert(db, "Item", "_id", id, "ItemType", "event", "Name", name);
		insert(db, "ItemSubItem", "_id", id, "ChildId", id, "ParentId", 7500, "Rank", id, "Path", "/7500/" + id + "/");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 1);
		start.set(Calendar.HOUR_OF_DAY, hour);
		start.set(Calendar.MINUTE, 0);
		long end = start.getTimeInMillis() + 3600000L;
		insert(db, "Event", "_id", id + 100, "ItemId", id, "LocationIds", "[]",
				"StartTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(start.getTime()),
				"StartTimeWithOffsetDateTime", "/Date(" + start.getTimeInMillis() + "+0000)/", "StartTimeWithOffsetOffsetMinutes", 0,
				"EndTimeWithOffsetDateTime", "/Date(" + end + "+0000)/", "EndTimeWithOffsetOffsetMinutes", 0);
	}

	@Before
	public void content() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			insert(db, "Item", "_id", 7500, "ItemType", "Schedule", "Name", "Festival");
			event(db, 7501, "Opening act", 18);
			event(db, 7502, "Headliner", 21);
		} finally {
			db.unlock();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Polls up to 150 rounds of 20 ms until the adapter holds at least rows entries, then idles
	 * once more and lays out the rows so getChildAt works; an interrupt ends the wait early.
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

	/**
	 * Searches only laid-out children by the text of their name view, skipping rows without one,
	 * and returns null when no row matches.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			android.widget.TextView text = (android.widget.TextView) row.findViewById(R.id.name);
			if (text != null && text.getText().toString().equals(name)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Reads the favorites the stub server holds for this app domain and device id; the \A
	 * delimiter makes the Scanner return the whole body as one token.
	 */
	private static String favorites() throws Exception {
		URL url = new URL("https://user-data.example/app/" + AppDomain.getAppDomainID() + "/devices/" + Messaging.getGcmDeviceId() + "/favorites");
		InputStream in = url.openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void aSelectedEventIsAddedToMyScheduleListedAndShared() throws Exception {
		Intent scheduleIntent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		Activity schedule = Robolectric.buildActivity(ScheduleActivity.class, scheduleIntent).setup().get();
		ListView list = (ListView) schedule.findViewById(android.R.id.list);
		settle(list, 2);

		View row = row(list, "Headliner");
		// The position is looked up from the view, so the click does not depend on row order.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, 0);
		Intent open = shadowOf(schedule).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), open.getComponent().getClassName());
		// The intent carries the Event row id 7602, not the item id 7502.
		assertEquals(7602, open.getIntExtra("EventId", 0));

		ActivityController<EventActivity> eventScreen = Robolectric.buildActivity(EventActivity.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		EventFragment page = null;
		// The last EventFragment among the activity's fragments is the page whose menu is
		// prepared.
		for (android.support.v4.app.Fragment f : eventScreen.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof EventFragment) {
				page = (EventFragment) f;
			}
		}
		RoboMenu menu = new RoboMenu(eventScreen.get());
		page.onPrepareOptionsMenu(menu);
		// Menu item id 4 is the add action, selected through the activity as a tap would.
		assertEquals("Add to My Schedule", menu.findItem(4).getTitle().toString());
		eventScreen.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(4));
		shadowOf(Looper.getMainLooper()).idle();
		// The toggle in the schedule's Headliner row is checked by the add.
		assertTrue(((ToggleButton) row.findViewById(R.id.nextarrow)).isChecked());
		assertTrue(new EventManager(schedule).getMySchedule(7602));
		String posted = "";
		// Polls the server every 50 ms, up to 100 times (about five seconds), until the posted
		// list names 7502; favorites holds item ids, where the intent held the Event id.
		for (int i = 0; i < 100 && !posted.contains("7502"); i++) {
			Thread.sleep(50);
			posted = favorites();
		}
		assertEquals("[7502]", posted);

		// Keeps the schedule intent's extras but targets MyScheduleActivity.
		Intent mine = new Intent(scheduleIntent).setClass(schedule, MyScheduleActivity.class);
		Activity mySchedule = Robolectric.buildActivity(MyScheduleActivity.class, mine).setup().get();
		ListView myList = (ListView) mySchedule.findViewById(android.R.id.list);
		settle(myList, 1);
		assertTrue(row(myList, "Headliner") != null);
		assertNull(row(myList, "Opening act"));

		// Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent.
		shadowOf(mySchedule).clickMenuItem(R.id.menuitem_share);
		Intent chooser = shadowOf(mySchedule).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// The line breaks around the name check that it stands on a line of its own; the body is
		// the message shown on failure.
		assertTrue(body, body.contains("\nHeadliner\n"));
		assertTrue(body, !body.contains("Opening act"));
	}

	@Test
	public void anOpenEventThatASyncRemovedClosesWhenTheSyncEnds() {
		Intent scheduleIntent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class, scheduleIntent).setup();
		ListView list = (ListView) schedule.get().findViewById(android.R.id.list);
		settle(list, 2);
		View row = row(list, "Headliner");
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent open = shadowOf(schedule.get()).getNextStartedActivity();
		// The schedule pauses and stops as it would when the event screen covers it.
		schedule.pause().stop();
		Activity event = Robolectric.buildActivity(EventActivity.class, open).setup().get();

		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Removes item 7502 as a sync would, before the complete-sync broadcast is sent.
			db.execSQL("DELETE FROM Item WHERE _id = 7502");
		} finally {
			db.unlock();
		}
		event.sendBroadcast(new Intent(SlideMenuFragment.BACKGROUND_COMPLETE_SYNC_FILTER));
		shadowOf(Looper.getMainLooper()).idle();
		// The event screen closes itself and starts no other screen.
		assertTrue(event.isFinishing());
		assertNull(shadowOf(event).getNextStartedActivity());
	}

	@Test
	public void aScheduleThatOverridesSelectionOpensNothing() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// The value none for overrideeventselectionbehavior makes a tap on an event start
			// nothing.
			insert(db, "ItemExtraProperties", "ItemId", 7500, "PropertyName", "overrideeventselectionbehavior", "Value", "none");
		} finally {
			db.unlock();
		}
		Intent scheduleIntent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7500));
		Activity schedule = Robolectric.buildActivity(ScheduleActivity.class, scheduleIntent).setup().get();
		ListView list = (ListView) schedule.findViewById(android.R.id.list);
		settle(list, 2);
		View row = row(list, "Headliner");
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertNull(shadowOf(schedule).getNextStartedActivity());
	}
}
