/*
 * Tests for the schedule list screen that seed a schedule and its events into the main database,
 * open the schedule through the navigation manager's intent for the item, and check what the list
 * shows and what its controls do. The @Before step stores schedule 7500 with three events tomorrow
 * at 21:00, 18:00 and 10:00 under the database lock, and makes AsyncTask work run at once on the
 * calling thread. open waits until the list's adapter holds at least three rows, and rows and
 * names read back the rendered child views that have a name field. Some tests add extra properties
 * before opening, while the sample tests sync content from a stub server and open item 4 instead.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A schedule lists its events in time order, its Order By spinner orders them by name, and the row check puts an event in My Schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListTest {

	/**
	 * Writes the item row through ContentRows and, only when parentId is positive, an ItemSubItem
	 * link whose _id is the child id and whose path has the form /parent/child/; for example,
	 * child 7501 under 7500 gets path /7500/7501/. The schedule itself is passed parentId 0 and so
	 * gets no link.
	 */
	private static void item(DatabaseService db, int id, String type, String name, int parentId, int rank) {
		ContentRows.item(db, id, type, name);
		if (parentId > 0) {
			ContentValues rel = new ContentValues();
			rel.put("_id", id);
			rel.put("ChildId", id);
			rel.put("ParentId", parentId);
			rel.put("Rank", rank);
			rel.put("Path", "/" + parentId + "/" + id + "/");
			db.insert("ItemSubItem", rel);
		}
	}

	private static void event(DatabaseService db, int id, String name, int hour) {
		// Rank is the event id, so the events rank 7501, 7502, 7503, which is the reverse of their
		// start-time order; the first test's expected order therefore shows that time, not rank,
		// decides the list.
		item(db, id, "event", name, 7500, id);
		// The start is tomorrow at the given whole hour, with minutes, seconds and milliseconds
		// cleared, so it lies ahead of the run's clock whenever the run starts.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 1);
		start.set(Calendar.HOUR_OF_DAY, hour);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		// StartTime and EndTime are zone-less wall-clock text, while the WithOffset columns carry
		// epoch milliseconds in a /Date(millis+0000)/ form with a zero offset; hour 21 gives a
		// StartTime ending in T21:00:00 and an EndTime ending in T22:00:00.
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		ContentValues cv = new ContentValues();
		// The event row id is the item id plus 100, so 7502 gets event row 7602, which the first
		// test reads back from UserEvent.
		cv.put("_id", id + 100);
		cv.put("ItemId", id);
		cv.put("LocationIds", "[]");
		cv.put("StartTime", local.format(start.getTime()));
		cv.put("EndTime", local.format(end.getTime()));
		cv.put("StartTimeWithOffsetDateTime", "/Date(" + start.getTimeInMillis() + "+0000)/");
		cv.put("StartTimeWithOffsetOffsetMinutes", 0);
		cv.put("EndTimeWithOffsetDateTime", "/Date(" + end.getTimeInMillis() + "+0000)/");
		cv.put("EndTimeWithOffsetOffsetMinutes", 0);
		db.insert("Event", cv);
	}

	@Before
	public void content() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7500, "Schedule", "Festival", 0, 0);
			event(db, 7501, "Headliner", 21);
			event(db, 7502, "Opening act", 18);
			event(db, 7503, "Workshop", 10);
		} finally {
			db.unlock();
		}
		// With a direct executor, each AsyncTask's background work runs synchronously, so loaders
		// finish within the looper idles below.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	/** ItemExtraProperties rows, given as ItemId, PropertyName, Value triples. */
	private static void extraProperties(DatabaseService db, String... props) {
		// Values are read in groups of three, so an incomplete last triple throws
		// ArrayIndexOutOfBoundsException at props[i + 1] or props[i + 2].
		for (int i = 0; i < props.length; i += 3) {
			ContentValues cv = new ContentValues();
			cv.put("ItemId", props[i]);
			cv.put("PropertyName", props[i + 1]);
			cv.put("Value", props[i + 2]);
			db.insert("ItemExtraProperties", cv);
		}
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private Activity open(int scheduleId) {
		// Uses the same item-to-intent routing as the app, so the schedule's extra properties can
		// affect how it opens.
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(scheduleId));
		Activity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
		// Polls up to 150 times, idling the main looper and sleeping 20 ms each pass (about 3 s at
		// most), until the list exists with an adapter of at least three rows; an interrupt ends
		// the wait early, and the final idle runs work posted by the last pass.
		for (int i = 0; i < 150 && (list(activity) == null || list(activity).getAdapter() == null || list(activity).getAdapter().getCount() < 3); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static List<View> rows(Activity activity) {
		ListView list = list(activity);
		// populateItems makes the ListView build its child views from the adapter; children
		// without a name field, such as header views, are left out of the result.
		shadowOf(list).populateItems();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.name) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(activity)) {
			names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	@Test
	public void eventsAreListedInTimeOrderAndTheRowCheckAddsToMySchedule() {
		Activity activity = open(7500);
		assertEquals(Arrays.asList("Workshop", "Opening act", "Headliner"), names(activity));

		// After time ordering, row 1 is Opening act (item 7502); its nextarrow view is the
		// ToggleButton that acts as the row's check.
		ToggleButton check = (ToggleButton) rows(activity).get(1).findViewById(R.id.nextarrow);
		check.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// My Schedule rows are kept in the user database, which is separate from the main content
		// database and has its own lock.
		DatabaseService user = DatabaseManager.getUserDatabase();
		user.lock();
		try {
			Cursor c = user.rawQuery("SELECT _id FROM UserEvent");
			assertTrue(c.moveToNext());
			assertEquals(7602, c.getInt(0));
		} finally {
			user.unlock();
		}
	}

	@Test
	public void theIconOfAnEventWhoseSpotifyTrackIsNotFoundShowsTheAlertAndComesBack() throws Exception {
		// The stub server reads its responses from the stubs/data directory unless the stubs.data
		// system property names another.
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			DatabaseService db = DatabaseManager.getMainDatabase();
			db.lock();
			try {
				ContentRows.item(db, 7510, "streamingmedia", "Workshop playlist");
				// Three triples: event 7503 points to media item 7510 through
				// StreamingMediaItemId, and 7510 carries a track id and the media type.
				extraProperties(db, "7503", "StreamingMediaItemId", "7510", "7510", "SpotifyTrackId", "spotify:track:0000000000000000000000", "7510", "StreamingMediaType", "Spotify");
			} finally {
				db.unlock();
			}
			Activity activity = open(7500);
			// Row 0 is Workshop (7503), the earliest event and the only one linked to the media
			// item.
			ImageView icon = (ImageView) rows(activity).get(0).findViewById(R.id.image);
			icon.performClick();
			shadowOf(Looper.getMainLooper()).idle();

			// The alert must carry the error-message string resource, and the icon's alpha must be
			// back at 1 once the failure is handled.
			assertEquals(activity.getString(R.string.soundcloud_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(1f, icon.getAlpha(), 0f);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aScheduleWithAlphabeticalSectionsListsItsEventsByName() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// With this property set, the expected order is by name (Headliner, Opening act,
			// Workshop) rather than the time order the first test expects.
			extraProperties(db, "7500", "hasalphabeticalsections", "true");
		} finally {
			db.unlock();
		}
		assertEquals(Arrays.asList("Headliner", "Opening act", "Workshop"), names(open(7500)));
	}

	@Test
	public void underAScrollingHeaderATappedRowOpensItsOwnEvent() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Header 7510 is linked under the schedule with rank 0, and its Content is then set to
			// HTML by an update, because item() writes no content.
			item(db, 7510, "Header", "Welcome", 7500, 0);
			ContentValues html = new ContentValues();
			html.put("Content", "<p>Welcome</p>");
			db.update("Item", html, "_id=?", "7510");
			extraProperties(db, "7500", "scheduletype", "full", "7510", "isStatic", "false");
		} finally {
			db.unlock();
		}
		Activity activity = open(7500);
		ListView list = list(activity);
		assertEquals(1, list.getHeaderViewsCount());
		// Position 1 is used because the header view takes position 0; the first event row is
		// Workshop, so the started activity must carry Id 7503.
		list.performItemClick(rows(activity).get(0), 1, 0);
		assertEquals(7503, shadowOf(activity).getNextStartedActivity().getIntExtra("Id", 0));
	}

	@Test
	public void aKeywordScheduleWithoutAnEventLimitListsAllItsEvents() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// An auto filter on the keyword music means the schedule lists the events tagged with
			// keyword 7690 rather than only its three linked children.
			extraProperties(db, "7500", "FilterOption", "auto", "7500", "filterkeywords", "music");
			db.execSQL("INSERT INTO Keywords (_id, Keyword) VALUES (7690, 'music')");
			// Ids 7700 through 7951 make 252 events, all starting at 20:00 tomorrow and all tagged
			// music.
			for (int id = 7700; id < 7952; id++) {
				event(db, id, "Set " + id, 20);
				db.getDatabase().execSQL("INSERT INTO ItemKeywords (ItemId, KeywordId) VALUES (?, 7690)", new Object[] { id });
			}
		} finally {
			db.unlock();
		}
		// The expected count of 252 equals the tagged events alone, so the three untagged events
		// from @Before must not be listed.
		assertEquals(252, list(open(7500)).getAdapter().getCount());
	}

	private static void syncSample() throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			// The static newContentSyncStarted flag is cleared before the sync, and migrateData
			// must then report success before the server stops.
			AbstractContentSyncer.newContentSyncStarted = false;
			((LibraryApplication) RuntimeEnvironment.getApplication()).getComponent().contentSyncer().syncNewWSWithoutRecursion();
			assertTrue(DatabaseManager.migrateData());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theSampleSchedulesEventsAreListedOnAnyDayOfTheRun() throws Exception {
		// the sample's event days count from the day of the run
		syncSample();
		// Item 4 is the sample's schedule, which the expected list shows has three events, in this
		// order.
		assertEquals(Arrays.asList("Opening Concert", "Street Food Tasting", "Closing Fireworks"), names(open(4)));
	}

	@Test
	public void theLocationFilterOfTheMenuListsOnlyTheChosenLocationsEvents() throws Exception {
		// the sample's Schedule has FilterOption location
		syncSample();
		Activity activity = open(4);
		// The options menu is filled the way the framework does it, through onCreatePanelMenu, and
		// LocationFilter is then looked up by its title.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem filter = menu.findMenuItem("LocationFilter");
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filter);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView locations = (ListView) dialog.findViewById(R.id.filter_list);
		shadowOf(locations).populateItems();
		List<String> offered = new ArrayList<String>();
		// Each row of the dialog's list is a CheckBox labelled with a location; only Food Court is
		// ticked.
		for (int i = 0; i < locations.getChildCount(); i++) {
			CheckBox location = (CheckBox) locations.getChildAt(i).findViewById(R.id.checkBox1);
			offered.add(location.getText().toString());
			if (location.getText().toString().equals("Food Court")) {
				location.performClick();
			}
		}
		// The offered names are sorted before comparison because the dialog's order is not part of
		// what is checked.
		Collections.sort(offered);
		assertEquals(Arrays.asList("Food Court", "Main Stage"), offered);
		// The positive button applies the chosen locations, leaving only the Food Court event
		// listed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("Street Food Tasting"), names(activity));
	}

	/**
	 * Searches the view tree depth-first and returns the first Spinner it meets, or null if there
	 * is none; the loop condition stops at once for views that are not ViewGroups.
	 */
	private static Spinner spinner(View view) {
		if (view instanceof Spinner) {
			return (Spinner) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Spinner found = spinner(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theOrderBySpinnerOfTheActionBarOrdersTheEventsByName() throws Exception {
		// the sample's Schedule has usesortfilter true
		syncSample();
		Activity activity = open(4);
		// The search starts from the decor view so that it covers the action bar, where the Order
		// By spinner is placed.
		Spinner orderBy = spinner(activity.getWindow().getDecorView());

		// Entry 1 of the spinner orders by name, giving the alphabetical list asserted next.
		orderBy.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Closing Fireworks", "Opening Concert", "Street Food Tasting"), names(activity));
	}
}
