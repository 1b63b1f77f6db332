/*
 * Drives the message inbox screen from messages rows written straight to the user database.
 * `inboxItem` stores inbox item 7400 before each test and makes `AsyncTask` work run inline.
 * `open` resolves that item through the navigation manager and waits for the list adapter. `rows`
 * reads the text of each laid-out row. The tests cover ordering by timestamp, a tap that opens
 * `NotificationLandingActivity` and marks the message read, an internal link shown as the landing
 * button, a border width drawn from app settings, the empty placeholder, a swipe that deletes, and
 * the history download from a stub server.
 */
package com.zenvevia.amp.lib.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The message inbox lists the stored messages newest first, opens one on a tap (its link as the
 * screen's button) and deletes one swiped aside; the message history download fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {

	/**
	 * Each write takes the database lock and releases it in finally, so a failing insert cannot
	 * leave the lock held.
	 */
	@Before
	public void inboxItem() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7400, "messageinbox", "Messages");
		} finally {
			db.unlock();
		}
		// With a direct executor, `AsyncTask` bodies run on the calling thread, so the inbox loads
		// its messages without a real background thread.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	/**
	 * Overload for messages without a link; the path is stored as an empty string.
	 */
	private static void message(String id, String text, long timestamp, String status) {
		message(id, text, timestamp, status, "");
	}

	/**
	 * Writes one row into the Message table of the user database, not the main one, keyed by
	 * MessageId. Timestamp decides list order, and Status is stored as plain text such as "new",
	 * "read" or "unread".
	 */
	private static void message(String id, String text, long timestamp, String status, String path) {
		DatabaseService db = DatabaseManager.getUserDatabase();
		db.lock();
		try {
			ContentValues cv = new ContentValues();
			cv.put("MessageId", id);
			cv.put("Message", text);
			cv.put("Path", path);
			cv.put("Timestamp", timestamp);
			cv.put("Status", status);
			db.insert("Message", cv);
		} finally {
			db.unlock();
		}
	}

	/**
	 * The resolved screen is checked first, so a routing change fails here rather than later with
	 * a confusing cast error.
	 */
	private Activity open() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7400));
		assertEquals(MessageInboxActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(MessageInboxActivity.class, intent).setup().get();
		// The adapter may be set only after the load finishes. This polls up to 100 times with 20
		// ms sleeps, about 2 s in all, idling the main looper each round. An interrupt ends the
		// wait early.
		for (int i = 0; i < 100 && ((ListView) activity.findViewById(android.R.id.list)).getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		// One more idle after the loop lets any work posted by the adapter setup run before rows
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static List<String> rows(Activity activity, int textId) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// `populateItems` makes the list create its child views, without which `getChildCount`
		// would stay 0.
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(textId);
			// Rows that lack the given view id, such as the empty placeholder when reading
			// R.id.message, are skipped rather than failing.
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void theHistoryOfTheBroadcastAndOfATopicIsDownloadedAndTheDeletedMessagesDropped() throws Exception {
		// sent earlier and since deleted on the server
		message("9003", "Parking lot B is closed.", 1000000L, "read");
		// The stub server serves files from the directory named by the stubs.data system property,
		// defaulting to stubs/data, and is stopped in finally.
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			DownloadMessagesCallable download = new DownloadMessagesCallable();
			// `init(null)` selects the broadcast history; the second `init` with a topic name
			// reuses the same callable for that topic.
			download.init(null);
			download.call();
			// a subscribed topic, as its subscription starts the download
			download.init("customtopic/food");
			download.call();
		} finally {
			server.stop();
		}

		// Message 9003, stored before the download, is absent from the result. So the download
		// removes local messages the server no longer lists.
		assertEquals(java.util.Arrays.asList("Food tasting starts at noon.", "Gates open at 6 pm tonight.", "Welcome to Sample Venue!"),
				rows(open(), R.id.message));
	}

	@Test
	public void messagesAreListedNewestFirstAndATapOpensAndMarksOneRead() {
		// Timestamps 3000000 > 2000000 > 1000000 give the expected order m2, m3, m1, whatever the
		// insert order or status.
		message("m1", "Gates open at 6", 1000000L, "read");
		message("m2", "Parking lot B is full", 3000000L, "new");
		message("m3", "Rain delay", 2000000L, "unread");
		Activity activity = open();

		assertEquals(java.util.Arrays.asList("Parking lot B is full", "Rain delay", "Gates open at 6"), rows(activity, R.id.message));

		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Position 1 in the newest-first list is "Rain delay".
		shadowOf(list).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(NotificationLandingActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Rain delay", opened.getStringExtra(Messaging.EXTRA_MESSAGE));
		// Index 1 of `getMessages` is expected to be the same "Rain delay" message, now with
		// status READ.
		assertEquals(MessageManager.Message.Status.READ, new MessageManager().getMessages().get(1).getStatus());
	}

	@Test
	public void aMessagesInternalLinkIsTheButtonOfItsScreen() {
		// the link names the tree node (ItemSubItem) of the inbox item itself
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentValues node = new ContentValues();
			// Node 7401 places item 7400 under parent 1; the link below names this node id, not
			// the item id.
			node.put("_id", 7401);
			node.put("ChildId", 7400);
			node.put("ParentId", 1);
			db.insert("ItemSubItem", node);
		} finally {
			db.unlock();
		}
		message("m1", "Gates open at 6", 1000000L, "new", "internal://7401");
		Activity inbox = open();
		// Reading the rows lays out the list children, which `performItemClick` needs.
		rows(inbox, R.id.message);
		shadowOf((ListView) inbox.findViewById(android.R.id.list)).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();

		// The landing screen is built from the exact intent the inbox tried to start.
		Activity landing = Robolectric.buildActivity(NotificationLandingActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
		TextView button = (TextView) landing.findViewById(R.id.notification_action_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		// The button takes the linked item's name, "Messages", and clicking it opens that item's
		// inbox screen.
		assertEquals("Messages", button.getText().toString());
		button.performClick();
		assertEquals(MessageInboxActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aButtonBorderSetForTheAppIsDrawn() {
		// The settings map is shared app state, so the finally block removes the three keys to
		// keep other tests unaffected.
		Map<String, String> settings = LibraryApplication.getAppDomainSettings();
		settings.put(AmpButton.BUTTON_COLOR_ADS, "0,102,204,1.0");
		settings.put(AmpButton.BUTTON_BORDER_WIDTH_ADS, "4");
		settings.put(AmpButton.BUTTON_BORDER_COLOR_ADS, String.valueOf(Color.RED));
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationLandingActivity.class)
					.putExtra(Messaging.EXTRA_MESSAGE, "Gates open at 6");
			Activity landing = Robolectric.buildActivity(NotificationLandingActivity.class, intent).setup().get();

			// `getCurrent` unwraps the state-list background to the drawable in use, and its last
			// layer carries the border stroke.
			LayerDrawable button = (LayerDrawable) landing.findViewById(R.id.notification_action_button).getBackground().getCurrent();
			Drawable border = button.getDrawable(button.getNumberOfLayers() - 1);
			// The stroke width is read by reflection from the drawable's constant state; the
			// setting "4" should arrive as exactly 4.
			assertEquals(4, (int) ReflectionHelpers.getField(border.getConstantState(), "mStrokeWidth"));
		} finally {
			settings.remove(AmpButton.BUTTON_COLOR_ADS);
			settings.remove(AmpButton.BUTTON_BORDER_WIDTH_ADS);
			settings.remove(AmpButton.BUTTON_BORDER_COLOR_ADS);
		}
	}

	@Test
	public void anEmptyInboxShowsThePlaceholderRow() {
		Activity activity = open();
		// The placeholder row uses R.id.name, not R.id.message, and shows the
		// `empty_message_inbox` string.
		assertEquals(java.util.Arrays.asList(activity.getString(R.string.empty_message_inbox)), rows(activity, R.id.name));
	}

	@Test
	public void aRowSwipedAsideIsDeleted() {
		message("m1", "Gates open at 6", 1000000L, "read");
		message("m2", "Parking lot B is full", 3000000L, "new");
		Activity activity = open();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		rows(activity, R.id.message);

		// Row 0 is the newest message, "Parking lot B is full", which is the one the swipe should
		// remove.
		View row = list.getChildAt(0);
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		// The gesture starts 10 px in from the row's left edge at its vertical middle. It moves
		// right by a third of the list width and lifts at three quarters, far enough to count as a
		// swipe.
		float y = at[1] + row.getHeight() / 2f;
		float x = at[0] + 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x + list.getWidth() / 3f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x + list.getWidth() * 0.75f, y, 0));
		// Idling for one second of looper time lets the swipe's delayed work finish before the
		// list and database are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(java.util.Arrays.asList("Gates open at 6"), rows(activity, R.id.message));
		// Both the visible list and the stored messages are checked, so the delete must reach the
		// database and not only the adapter.
		assertEquals(1, new MessageManager().getMessages().size());
		assertEquals("Gates open at 6", new MessageManager().getMessages().get(0).getMessage());
	}
}
