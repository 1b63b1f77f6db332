/*
 * Checks the subscription filter screens against a small topic tree written to the main database
 * in @Before. The tree is manager 7600 with topics News (7601), Alerts (7602) and Tips (7603),
 * plus schedules 7611 and 7612. All three topics are subscribed, only Alerts is event-filtered,
 * and 7600 is set as the primary subscription manager in the app domain settings, which @After
 * removes again. The tests open CalendarActivity, FilterEventsActivity and FilterRSSActivity, and
 * wait until their list adapters fill before checking which topics appear and which rows are
 * checked. The menu tests build a menu and call the activity's panel callbacks by hand.
 */
package com.zenvevia.amp.lib.subscriptions;

import static com.zenvevia.amp.lib.ContentRows.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Window;
import android.widget.ListView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.CalendarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A topic schedule's Filter opens the event filters; event and news filters list the subscribed topics that have a schedule or a feed, with the filtered ones checked; the event filters offer their search. */
@RunWith(RobolectricTestRunner.class)
public class FilterEventsTest {

	/**
	 * Runs before each test, so the rows and subscription flags below are in place for every test
	 * here.
	 */
	@Before
	public void content() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Tips (7603) gets no schedule here, and the event filter test expects it to be left
			// out of the list.
			item(db, 7600, "subscriptionmanager", "Notifications", 0);
			item(db, 7601, "subscriptiontopic", "News", 7600);
			item(db, 7602, "subscriptiontopic", "Alerts", 7600);
			item(db, 7603, "subscriptiontopic", "Tips", 7600);
			item(db, 7611, "schedule", "News talks", 7601);
			item(db, 7612, "schedule", "Alert drills", 7602);
		} finally {
			db.unlock();
		}
		// Stored as a string in the shared app domain settings, so @After must remove it or it
		// would carry into other tests.
		LibraryApplication.getAppDomainSettings().put("primarysubscriptionmanagementitemid", "7600");
		ItemManager.setSubscribed(7601, true);
		ItemManager.setSubscribed(7602, true);
		ItemManager.setSubscribed(7603, true);
		// Only Alerts is event-filtered, and it is the row the event list test expects to be
		// checked.
		ItemManager.setFilteredEvents(7602, true);
		// Runs AsyncTasks on the calling thread, so the lists' loading work does not wait on a
		// background pool.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void settings() {
		LibraryApplication.getAppDomainSettings().remove("primarysubscriptionmanagementitemid");
	}

	@Test
	public void aTopicSchedulesMenuOffersItsFilterWhichOpensTheEventFilters() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Item 7630 belongs to this test only; its FilterOption property of location is
			// written with an explicit _id.
			item(db, 7630, "subscriptionschedule", "Topic events", 0);
			ContentValues cv = new ContentValues();
			cv.put("_id", 7631);
			cv.put("ItemId", 7630);
			cv.put("PropertyName", "FilterOption");
			cv.put("Value", "location");
			db.insert("ItemExtraProperties", cv);
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7630));
		Activity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The options menu is driven by hand: onCreatePanelMenu fills the RoboMenu and
		// onPreparePanel then sets each item's visibility, so only the visible items' titles are
		// collected.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				titles.add(String.valueOf(menu.getItem(i).getTitle()));
			}
		}
		// no Locations or Share entry that would do nothing here
		assertEquals(Arrays.asList("My Schedule", "Filter"), titles);

		// Selecting the Filter item must start FilterEventsActivity.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menuitem_filter));
		assertEquals(FilterEventsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void subscribedTopicsWithASchedulesAreListedAndTheFilteredOneIsChecked() throws Exception {
		// Opened directly with the manager's Id 7600 and a Name extra, not through the navigation
		// manager.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterEventsActivity.class).putExtra("Id", 7600).putExtra("Name", "Filters");
		Activity activity = Robolectric.buildActivity(FilterEventsActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Polls at most 150 times, idling the looper and sleeping 20 ms each time, until the
		// adapter holds two rows; that is about 150 × 20 ms = 3 s. The idle after the loop flushes
		// whatever the last load posted.
		for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();

		// Only the two topics with a schedule are listed: Alerts first and checked, since it was
		// event-filtered in @Before, then News unchecked.
		assertEquals(2, list.getAdapter().getCount());
		TopicEvent first = (TopicEvent) list.getAdapter().getItem(0);
		TopicEvent second = (TopicEvent) list.getAdapter().getItem(1);
		assertEquals(7602, first.topic.getId());
		assertTrue(first.isChecked());
		assertEquals(7601, second.topic.getId());
		assertFalse(second.isChecked());
	}

	@Test
	public void theEventFiltersOfferTheirSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterEventsActivity.class).putExtra("Id", 7600).putExtra("Name", "Filters");
		Activity activity = Robolectric.buildActivity(FilterEventsActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// the app's own menu, which makes the search entry's field
		MenuBuilder menu = new MenuBuilder(activity);
		// Only the presence of the menu_search item is asserted, not its visibility or its field.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertNotNull(menu.findItem(R.id.menu_search));
	}

	@Test
	public void subscribedTopicsWithAFeedAreListedAndTheFilteredOneIsChecked() throws Exception {
		// Feeds are added for News and Tips only, and Tips is marked RSS-filtered, so Alerts,
		// which has no feed, must not be listed.
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7621, "rssfeed", "News feed", 7601);
			item(db, 7623, "rssfeed", "Tips feed", 7603);
		} finally {
			db.unlock();
		}
		ItemManager.setFilteredRSS(7603, true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterRSSActivity.class).putExtra("Id", 7600).putExtra("Name", "Filters");
		Activity activity = Robolectric.buildActivity(FilterRSSActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, list.getAdapter().getCount());
		// The row order is not asserted here: each of the two rows must be News or Tips, and a row
		// is checked exactly when it is Tips.
		for (int i = 0; i < 2; i++) {
			TopicRSS row = (TopicRSS) list.getAdapter().getItem(i);
			assertTrue(row.topic.getId() == 7601 || row.topic.getId() == 7603);
			assertEquals(row.topic.getId() == 7603, row.isChecked());
		}
	}
}
