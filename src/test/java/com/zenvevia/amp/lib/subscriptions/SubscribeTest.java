/*
 * Exercises SubscribeActivity against a StubServer. @Before writes manager 7600 with two optional
 * topics, News (7601) and Alerts (7602, marked autosubscribe), each with a messaging topic id. It
 * also stores a device id and a registration token in the c2dm shared preferences. The first test
 * marks a first launch and expects only Alerts to be subscribed; it then flips News by its switch
 * and by its row, reading the device's topics back from the push notification service after each
 * change. The second test finds the consent row in the general settings list and expects the
 * privacy dialog.
 */
package com.zenvevia.amp.lib.subscriptions;

import static com.zenvevia.amp.lib.ContentRows.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The subscription manager subscribes on first launch and posts each switch (or its row's tap) to the topic service; its settings' consent row opens the privacy prompt. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	/**
	 * The messaging topic ids stored on the two topics; the device's topic list from the server is
	 * searched for them as plain substrings.
	 */
	private static final String NEWS = "arn:aws:sns:us-east-1:1:amp-messaging-558-customtopics-news";
	private static final String ALERTS = "arn:aws:sns:us-east-1:1:amp-messaging-558-customtopics-alerts";
	private StubServer server;

	/**
	 * Adds one ItemExtraProperties row for itemId; id becomes the row's _id, so each call needs a
	 * distinct one.
	 */
	private static void property(DatabaseService db, int id, int itemId, String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemId", itemId);
		cv.put("PropertyName", name);
		cv.put("Value", value);
		db.insert("ItemExtraProperties", cv);
	}

	@Before
	public void content() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7600, "subscriptionmanager", "Notifications", 0);
			item(db, 7601, "subscriptiontopic", "News", 7600);
			property(db, 7701, 7601, "subscriptiontype", "optional");
			property(db, 7702, 7601, "messagingtopicid-gcm", NEWS);
			item(db, 7602, "subscriptiontopic", "Alerts", 7600);
			property(db, 7703, 7602, "subscriptiontype", "optional");
			// Only Alerts carries autosubscribe, so a first launch should subscribe Alerts and
			// leave News off.
			property(db, 7704, 7602, "autosubscribe", "true");
			property(db, 7705, 7602, "messagingtopicid-gcm", ALERTS);
		} finally {
			db.unlock();
		}
		// The device id must match the device-7600 path that topicsOfDevice queries; commit writes
		// the preferences before the activity reads them.
		LibraryApplication.context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit()
				.putString("DeviceId", "device-7600").putString("GcmRegistration", "token-7600").commit();
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns the whole response body: the \A delimiter matches only at the start of input, so
	 * next() yields everything. Scanner.next throws if the body is empty.
	 */
	private static String topicsOfDevice() throws Exception {
		InputStream in = new URL("https://data.venue.example/PushNotifications.svc/topic/device/device-7600").openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void firstLaunchSubscribesAutoTopicsAndASwitchPostsTheSubscription() throws Exception {
		// Marks this as the first launch, which is when the assertions below expect autosubscribe
		// topics to be subscribed.
		LibraryApplication.IS_FIRST_LAUNCH = true;
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7600));
		Activity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Polls for at most about 3 s (150 × 20 ms), until the adapter lists both topics.
		for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(TopicUtils.getSubscribed().contains(7602));
		assertFalse(TopicUtils.getSubscribed().contains(7601));

		// populateItems lays out the rows so that getChildAt can reach their switches; after the
		// first launch, the only unchecked switch is News.
		shadowOf(list).populateItems();
		Switch news = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			Switch sw = (Switch) list.getChildAt(i).findViewById(R.id.sw);
			if (sw != null && !sw.isChecked()) {
				news = sw;
			}
		}
		news.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Both the local subscribed set and the server's topic list for the device must show News
		// after the click.
		assertTrue(TopicUtils.getSubscribed().contains(7601));
		assertTrue(topicsOfDevice().contains(NEWS));

		// a tap on the topic's row toggles its switch too
		((View) news.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second toggle, through the row, reverses all three: the switch, the local subscribed
		// set and the server's topics.
		assertFalse(news.isChecked());
		assertFalse(TopicUtils.getSubscribed().contains(7601));
		assertFalse(topicsOfDevice().contains(NEWS));
	}

	@Test
	public void theSettingsConsentRowOpensThePrivacyPrompt() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7600));
		Activity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// R.id.mlist is the general settings list, separate from the android.R.id.list of topics;
		// the loop walks its rows until the consent label appears.
		ListView general = (ListView) activity.findViewById(R.id.mlist);
		int row = 0;
		while (!"GDPR Consent: No".equals(general.getAdapter().getItem(row))) {
			row++;
		}
		// performItemClick with a null view still calls the list's item click listener for that
		// position.
		general.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		// The latest dialog's title must be the privacy prompt's title string.
		assertEquals(activity.getString(R.string.gdpr_modal_dialog_title), shadowOf(prompt).getTitle().toString());
	}
}
