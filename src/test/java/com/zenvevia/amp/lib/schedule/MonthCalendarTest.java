/*
 * Robolectric tests for the month calendar of a schedule item with scheduletype calendar. They
 * cover its start and end date properties, the filter menu, month paging with no network, ending
 * the activity while day loads are pending, the CalendarAdapter's day cells, and downloading a
 * later month's events from a stub server. Most tests write item 7600 into the main database and
 * open CalendarActivity through the navigation manager. Where timing matters, async tasks are
 * queued in a list instead of run, so a test can move the activity through its lifecycle first and
 * then run the queued loads with finish.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

	/**
	 * Gives the download test a fresh folder for its copy of the sample data, removed after each
	 * test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Appends a row to a table of the copied sample data. */
	private static void row(File data, String table, JSONObject row) throws Exception {
		// The table file must already exist and hold a JSON array; the whole array is read,
		// extended by one object and written back.
		File file = new File(data, "tables/" + table + ".json");
		JSONArray rows = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		rows.put(row);
		Files.write(file.toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The shifted calendar's adapter over April 2026's 35-day grid, the grid cells at the given
	 * positions marked as days with events. April 2026 starts on a Wednesday, so the grid starts on
	 * Sunday, March 29.
	 */
	private static CalendarAdapter aprilAdapter(Activity activity, int... daysWithEvents) {
		// 35 cells are five weeks of seven days counted from March 29; each starts without events,
		// and the listed positions are then marked.
		List<CalendarEventStatus> days = new ArrayList<CalendarEventStatus>();
		for (int i = 0; i < 35; i++) {
			// A new calendar each round gives each cell its own instance; position i is March 29
			// plus i days, so 1 is March 30 and 12 is April 10.
			Calendar day = new GregorianCalendar(2026, Calendar.MARCH, 29);
			day.add(Calendar.DATE, i);
			days.add(new CalendarEventStatus(day, false));
		}
		for (int position : daysWithEvents) {
			days.get(position).setEventStatus(true);
		}
		// The month's bounds are April 1 and April 30, so cells outside them belong to other
		// months.
		CalendarAdapter adapter = new CalendarAdapter(activity, Calendar.getInstance(),
				new GregorianCalendar(2026, Calendar.APRIL, 1), new GregorianCalendar(2026, Calendar.APRIL, 30), days);
		adapter.fragment = new ShiftedCalendarFragment();
		return adapter;
	}

	/** The month calendar 7600 with the given extra properties (name, value pairs), opened on a device without a network. */
	private static ActivityController<CalendarActivity> calendar(String... properties) {
		// Properties arrive as name, value pairs and are stored after the scheduletype row.
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7600, "Schedule", "Calendar");
			ContentRows.property(db, 7600, "scheduletype", "calendar");
			for (int i = 0; i < properties.length; i += 2) {
				ContentRows.property(db, 7600, properties[i], properties[i + 1]);
			}
		} finally {
			db.unlock();
		}
		// Clearing the active network info makes the device report no connection.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7600));
		// Returns the controller unstarted, so each test picks which lifecycle steps to run.
		return Robolectric.buildActivity(CalendarActivity.class, intent);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.monthTitleTV)).getText().toString();
	}

	/** Runs the loads held so far, then what they left for the main thread. */
	private static void finish(List<Runnable> loads) {
		// Iterates over a copy because a load may queue further loads into the same list; loads
		// queued during this pass are cleared with the rest and not run.
		for (Runnable load : new ArrayList<>(loads)) {
			load.run();
		}
		loads.clear();
		// Idling then runs the work the loads posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aStartDateWithoutFractionalSecondsOpensOnItsMonth() {
		// The start date has no fractional seconds, and the title still shows its month.
		Activity activity = calendar("StartCalendarDate", "2030-03-01T00:00:00").setup().get();
		assertEquals("March 2030", title(activity));
	}

	@Test
	public void anEndDateOfAnotherFormIsLeftOutAndTheCalendarOpens() {
		Activity activity = calendar("EndCalendarDate", "03/01/2030").setup().get();
		// 03/01/2030 is not in the timestamp form, so the end date is dropped and the calendar
		// opens on the current month.
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), title(activity));
	}

	@Test
	public void anEventWithoutAPlaceBeforeOneAtAPlaceLeavesTheLocationFilterOnTheMenu() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// A location and a keyword shared by two events under 7600. Event 7601 has an empty
			// location list and 7602 lists location 7605, so the event without a place comes
			// first.
			db.execSQL("INSERT INTO Location (ItemId, Name) VALUES (7605, 'Main Stage')");
			db.execSQL("INSERT INTO Keywords (_id, Keyword) VALUES (7606, 'music')");
			String[] places = { "[]", "[7605]" };
			for (int i = 0; i < 2; i++) {
				ContentRows.item(db, 7601 + i, "event", "Event " + i, 7600);
				db.getDatabase().execSQL("INSERT INTO Event (ItemId, LocationIds) VALUES (?, ?)", new Object[] { 7601 + i, places[i] });
				db.getDatabase().execSQL("INSERT INTO ItemKeywords (ItemId, KeywordId) VALUES (?, 7606)", new Object[] { 7601 + i });
			}
		} finally {
			db.unlock();
		}
		Activity activity = calendar("FilterOption", "location").setup().get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The filter item stays visible even though the first event has no place.
		assertTrue(menu.findItem(R.id.menuitem_filter).isVisible());
	}

	@Test
	public void offlineTheNextMonthButtonShowsTheNextMonth() {
		// With a direct executor, loads finish within performClick and the idle that follows.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		Activity activity = calendar().setup().get();
		activity.findViewById(R.id.nextMonthBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Expected title: the first day of next month, formatted like the title.
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(next.getTime()), title(activity));
		// The latest dialog shown must be closed once the next month is on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingTheCalendarBeforeItsDaysLoadEndsQuietly() {
		List<Runnable> loads = new ArrayList<>();
		// Queues async tasks without running them, so the activity is destroyed while its first
		// day load is still pending.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		calendar().setup().pause().stop().destroy();

		// At least one load was queued; running it after destroy must end without an exception.
		assertFalse(loads.isEmpty());
		finish(loads);
	}

	@Test
	public void aKeywordFilterAppliedBeforeTheDaysLoadMarksTheGridFiltered() {
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		// With keyword filtering configured, the test ticks the first keyword in the filter dialog
		// and confirms it before any queued day load has run.
		Activity activity = calendar("FilterOption", "keyword", "FilterOptionKeywords", "Music").setup().get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menuitem_filter));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView keywords = (ListView) dialog.findViewById(R.id.filter_list);
		// populateItems creates the row views so the first row's checkbox can be clicked.
		shadowOf(keywords).populateItems();
		keywords.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		finish(loads);
		// After the queued loads run, the grid's adapter must carry the filtered flag from the
		// filter applied earlier.
		assertTrue(((CalendarAdapter) ((GridView) activity.findViewById(R.id.monthGridview)).getAdapter()).filtered);
	}

	@Test
	public void leavingTheAppWhileTheNextMonthLoadsEndsQuietly() {
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<CalendarActivity> controller = calendar().setup();
		// The opening loads run first, so only the next month's load is pending when the activity
		// pauses and stops.
		finish(loads);
		// the next month, then the home key while its days load
		controller.get().findViewById(R.id.nextMonthBtn).performClick();
		controller.pause().stop();
		// Running that pending load after stop must end without an exception.
		finish(loads);
	}

	@Test
	public void daysWithEventsGetTheDotAndDaysOfOtherMonthsNoNumber() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Position 12 is April 10, the only cell marked as having events.
		CalendarAdapter adapter = aprilAdapter(activity, 12);
		FrameLayout parent = new FrameLayout(activity);

		View april10 = adapter.getView(12, null, parent);
		assertEquals("10", ((TextView) april10.findViewById(R.id.date_cell)).getText().toString());
		assertEquals(View.VISIBLE, april10.findViewById(R.id.cal_dot).getVisibility());

		View april11 = adapter.getView(13, null, parent);
		// April 11 has no events, so its dot is GONE and takes no space.
		assertEquals(View.GONE, april11.findViewById(R.id.cal_dot).getVisibility());

		View march30 = adapter.getView(1, null, parent);
		// March 30 is outside April, so its number is INVISIBLE but keeps its place in the grid.
		assertEquals(View.INVISIBLE, march30.findViewById(R.id.date_cell).getVisibility());
	}

	@Test
	public void aCellLastShowingAnotherMonthsDayShowsTheNumberOfADayOfTheMonth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CalendarAdapter adapter = aprilAdapter(activity);
		FrameLayout parent = new FrameLayout(activity);

		// the grid hands the cell of March 30 back for April 10
		View cell = adapter.getView(1, null, parent);
		// The view handed back had its number hidden for March 30; reused for April 10 it must be
		// visible again, so getView sets visibility on every call.
		View april10 = adapter.getView(12, cell, parent);
		assertEquals("10", ((TextView) april10.findViewById(R.id.date_cell)).getText().toString());
		assertEquals(View.VISIBLE, april10.findViewById(R.id.date_cell).getVisibility());
	}

	@Test
	public void goingToALaterMonthDownloadsItsDays() throws Exception {
		// the server holds an event on the 20th of the month after next, past the days loaded on opening
		File data = new File(System.getProperty("stubs.data", "stubs/data"));
		File copy = folder.newFolder("data");
		new File(copy, "tables").mkdirs();
		// Copies only the plain files of the top folder and of its tables folder, keeping their
		// relative paths, so the rows added below change the copy and not the shared data.
		for (File dir : new File[] { data, new File(data, "tables") }) {
			for (File f : dir.listFiles()) {
				if (f.isFile()) {
					Files.copy(f.toPath(), new File(copy, data.toPath().relativize(f.toPath()).toString()).toPath());
				}
			}
		}
		// The 20th of the month after next; for example, opened in January the event falls on
		// March 20 from 18:00 to 19:00, the end made by swapping T18: for T19:.
		Calendar later = Calendar.getInstance();
		later.set(Calendar.DAY_OF_MONTH, 1);
		later.add(Calendar.MONTH, 2);
		later.set(Calendar.DAY_OF_MONTH, 20);
		String start = new SimpleDateFormat("yyyy-MM-dd'T'18:00:00").format(later.getTime());
		// Three rows at revision 5 link event 7611 to item 7610 under calendar 7600.
		row(copy, "items", new JSONObject().put("Id", 7610).put("Revision", 5).put("ItemType", "event").put("Name", "Lantern Parade")
				.put("Content", "").put("ImageId", "").put("ImageFileName", "").put("ImageFolderName", "").put("ImageUrl", ""));
		row(copy, "itemrelationships", new JSONObject().put("Id", 7610).put("Revision", 5).put("ChildId", 7610).put("ParentId", 7600)
				.put("Rank", 1).put("Path", "/7600/7610/"));
		row(copy, "events", new JSONObject().put("Id", 7611).put("Revision", 5).put("ItemId", 7610).put("LocationIds", new JSONArray())
				.put("StartTime", start).put("EndTime", start.replace("T18:", "T19:")));
		StubServer server = StubServer.start(copy);
		try {
			DatabaseService db = DatabaseManager.getMainDatabase();
			db.lock();
			try {
				// Locally only the calendar item and its scheduletype exist; the event is held
				// only by the server.
				ContentValues cv = new ContentValues();
				cv.put("_id", 7600);
				cv.put("ItemType", "Schedule");
				cv.put("Name", "Calendar");
				db.insert("Item", cv);
				cv = new ContentValues();
				cv.put("ItemId", 7600);
				cv.put("PropertyName", "scheduletype");
				cv.put("Value", "calendar");
				db.insert("ItemExtraProperties", cv);
			} finally {
				db.unlock();
			}
			ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
			Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7600));
			assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// Two presses of next month reach the month after next, past what opening loaded.
			activity.findViewById(R.id.nextMonthBtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			activity.findViewById(R.id.nextMonthBtn).performClick();

			// the download goes to the sync database, which the next launch's migration copies in
			boolean downloaded = false;
			// Polls up to 250 rounds of 20 ms (about five seconds), idling the main looper each
			// time, until event 7611 in that database points to item 7610.
			for (int i = 0; i < 250 && !downloaded; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				DatabaseService sync = DatabaseManager.getMainTempDatabase();
				sync.lock();
				try {
					Cursor c = sync.rawQuery("SELECT ItemId FROM Event WHERE _id = 7611");
					downloaded = c.moveToNext() && c.getInt(0) == 7610;
					// The cursor is closed before unlock, inside the locked section.
					c.close();
				} finally {
					sync.unlock();
				}
				Thread.sleep(20);
			}
			assertTrue(downloaded);
		} finally {
			// The stub server stops in finally, even when the download is never seen.
			server.stop();
		}
	}
}
