/*
 * Exercises the beacon notification and alert activities, and the launch-time upload of cached
 * beacon sightings, under Robolectric. The first test seeds a content item and checks that the
 * notification activity forwards to that item's screen and finishes. It then checks that the
 * positive button of the alert lands on the same screen. The second test puts a sighting in the
 * cache, runs the loading activity against a StubServer, and polls until the server's beacon log
 * holds the sighting and the cache is empty.
 */
package com.zenvevia.amp.lib.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.messaging.BLEPreLollipopAlertActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** A beacon notification opens its item or alerts with a link to it; cached sightings go up at launch. */
@RunWith(RobolectricTestRunner.class)
public class BeaconNotificationTest {

	/**
	 * Inserts an item row plus an ItemSubItem row placing it under parent 1 with path /1/<id>/.
	 * The relation's _id is id + 50, so 7700 gets 7750. The database stays locked for both inserts
	 * and is unlocked in finally even if an insert throws.
	 */
	private static void item(int id, String type, String name) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, id, type, name);
			ContentValues rel = new ContentValues();
			rel.put("_id", id + 50);
			rel.put("ChildId", id);
			rel.put("ParentId", 1);
			rel.put("Path", "/1/" + id + "/");
			db.insert("ItemSubItem", rel);
		} finally {
			db.unlock();
		}
	}

	@Test
	public void theNotificationOpensItsItemAndTheAlertsViewButtonFollowsTheLink() throws Exception {
		item(7700, "Text", "Welcome booth");
		// ItemIdToLoad names the item that the notification should open.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity2.class).putExtra("ItemIdToLoad", 7700);
		NotificationActivity2 notification = Robolectric.buildActivity(NotificationActivity2.class, open).setup().get();
		// getNextStartedActivity pops the intent the activity started during setup. Its component
		// must match the one the navigation manager builds for the same id.
		Intent next = shadowOf(notification).getNextStartedActivity();
		assertEquals(LibraryApplication.getNavigationManager().getIntentForItemId(7700).getComponent(), next.getComponent());
		assertTrue(notification.isFinishing());

		Intent alert = new Intent(RuntimeEnvironment.getApplication(), BLEPreLollipopAlertActivity.class)
				.putExtra("Title", "Near the stage").putExtra("Description", "Show starts soon").putExtra("url", "internal://7750");
		BLEPreLollipopAlertActivity activity = Robolectric.buildActivity(BLEPreLollipopAlertActivity.class, alert).setup().get();
		// The alert activity shows a support-library AlertDialog during setup, and getLatestDialog
		// returns it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the navigation builds the item's intent on a thread of its own
		Intent viewed = null;
		// Polls up to 50 times at 50 ms each, about 2.5 s. If nothing is started, viewed stays
		// null and the assert below throws.
		for (int i = 0; i < 50 && viewed == null; i++) {
			Thread.sleep(50);
			viewed = shadowOf(activity).getNextStartedActivity();
		}
		// The link must lead to the same screen component that the notification opened.
		assertEquals(next.getComponent(), viewed.getComponent());
	}

	@Test
	public void cachedSightingsAreUploadedAtLaunchAndTheCacheEmptied() throws Exception {
		// The stubs.data system property picks the stub data directory, and stubs/data is the
		// default.
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			// One cached sighting with major 7 and device id device-1; the final asserts look for
			// exactly these values in the server's log.
			BeaconCacheDBManager.insertValuesIntoBeaconAnalyticsTable("f7826da6-cached", 7, 11, "device-1", "2026-12-15T10:00:00", "near");
			LoadingActivity launch = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			// Starts as an empty string so the loop condition has something to search before the
			// first fetch.
			String logs = "";
			// the launch's sync runs on until it opens the next screen; it ends here, or it would replace the database of the next test
			Intent next = null;
			// Runs up to 150 rounds of about 100 ms each, roughly 15 s. It stops early only when
			// the next screen has started, the log holds the cached uuid and the cache table is
			// empty.
			for (int i = 0; i < 150 && (next == null || !(logs.contains("f7826da6-cached") && BeaconCacheDBManager.getValuesFromBeaconCacheTable().isEmpty())); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				// Any alert that the launch shows is accepted with its positive button, so the
				// launch flow can carry on.
				for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d instanceof android.app.AlertDialog) {
						((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					}
				}
				Thread.sleep(100);
				// Fetches the beacon log from the stub server anew each round.
				logs = get("https://api.example/uat/app/262/beacons/logging");
				// Keeps the first started intent, because getNextStartedActivity pops it and a
				// later poll would return null.
				next = next == null ? shadowOf(launch).getNextStartedActivity() : next;
			}
			// logs doubles as the failure message, so a failed assert prints the whole log.
			assertTrue(logs, logs.contains("\"major\":7") && logs.contains("\"deviceid\":\"device-1\""));
			assertTrue(BeaconCacheDBManager.getValuesFromBeaconCacheTable().isEmpty());
		} finally {
			server.stop();
		}
	}

	/**
	 * The \A delimiter (start of input) makes next() return the whole body as one token; an empty
	 * body would make next() throw. The stream is closed in finally.
	 */
	private static String get(String address) throws Exception {
		InputStream in = new URL(address).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
