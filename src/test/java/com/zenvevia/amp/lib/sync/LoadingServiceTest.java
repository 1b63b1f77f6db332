/*
 * Robolectric tests of LoadingService, CheckRevisionTask and BackgroundSyncService against a stub
 * server. The server is started from the stubs data folder before each test and stopped after it.
 * The static AbstractContentSyncer.newContentSyncStarted is also set back to false after each
 * test, so a flag left set by one test's sync does not carry into the next. getTablesToUpdate and
 * calculateEventValues read rows the test writes into the main database first. The revision check
 * and the background job are started and then waited for by idling the main looper.
 */
package com.zenvevia.amp.lib.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.zenvevia.amp.lib.BackgroundSyncService;
import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.TableRevision;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * The revision check that decides what syncs, and the sync run in the background job.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingServiceTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
	}

	/**
	 * No test here stops the server early or clears the field, so unlike the other sync tests
	 * there is no null check before stop.
	 */
	@After
	public void stopServer() {
		server.stop();
		AbstractContentSyncer.newContentSyncStarted = false;
	}

	/**
	 * Writes one MaxRevisionNumbers row into the main database under its lock; the test then hands
	 * that same database to LoadingService through setDatabase.
	 */
	private static void storeLocalRevision(String table, int revision) {
		DatabaseService main = DatabaseManager.getMainDatabase();
		ContentValues values = new ContentValues();
		values.put("TableName", table);
		values.put("MaxRevision", revision);
		main.lock();
		try {
			main.insert("MaxRevisionNumbers", values);
		} finally {
			main.unlock();
		}
	}

	@Test
	public void onlyTablesWhoseServerRevisionIsNewerThanTheLocalOneSync() {
		// A local revision of 1000 for keywords makes the server's keywords revision not newer, so
		// the table drops out; noneventitems gets no stored row here and so stays in.
		storeLocalRevision("keywords", 1000);

		LoadingService loadingService = new LoadingService();
		loadingService.setDatabase(DatabaseManager.getMainDatabase());
		Map<String, TableRevision> tables = loadingService.getTablesToUpdate(false);

		assertFalse(tables.containsKey("keywords"));
		assertTrue(tables.containsKey("noneventitems"));
		// event services only take part in a launch with events
		assertFalse(tables.containsKey("events"));
	}

	@Test
	public void aFloatingSyncAsksForTheFutureEventsFromTheLastCachedDay() {
		// events are cached up to ten days ahead, short of the thirty days to sync
		long tenDaysAhead = System.currentTimeMillis() + 10 * 86400000L;
		DatabaseService main = DatabaseManager.getMainDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", 7801);
		values.put("ItemId", 7800);
		// The start time is stored in the "/Date(millis+0000)/" form, built from the same
		// millisecond value the expected day is later formatted from.
		values.put("StartTimeWithOffsetDateTime", "/Date(" + tenDaysAhead + "+0000)/");
		main.lock();
		try {
			main.insert("Event", values);
		} finally {
			main.unlock();
		}

		LoadingService loadingService = new LoadingService();
		loadingService.calculateEventValues("Floating", 0, 30);

		// The expected string is the event's day in M/d/yyyy at GMT, matching the +0000 offset
		// written into the row.
		SimpleDateFormat day = new SimpleDateFormat("M/d/yyyy");
		day.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertEquals(day.format(new Date(tenDaysAhead)), loadingService.maxEventDateString);
	}

	@Test
	public void checkRevisionTaskReportsNewerContentOnTheServer() throws Exception {
		// A one-element array lets the anonymous listener store its result; it stays null if the
		// callback never comes.
		final Boolean[] outOfDate = new Boolean[1];
		CheckRevisionTask task = new CheckRevisionTask();
		task.setRevisionCheckListener(new CheckRevisionTask.RevisionCheckListener() {
			@Override
			public void revisionCheckComplete(boolean areDataOutOfDate) {
				outOfDate[0] = areDataOutOfDate;
			}
		});
		task.execute();
		// get() waits for the background part; the main looper is then idled so anything the task
		// posts to it, such as the callback, runs before the assertion.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();

		// Comparing with Boolean.TRUE fails both for a false result and for a callback that never
		// ran.
		assertEquals(Boolean.TRUE, outOfDate[0]);
	}

	@Test
	public void theBackgroundSyncJobMigratesAndBroadcastsCompletion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a later launch without the splash screen: the end of the sync is a background sync
		app.getSharedPreferences("LaunchPrefs", 0).edit()
				.putInt("FirstLaunch", 1)
				.putBoolean("showSplashScreen", false)
				.commit();
		assertTrue(ItemManager.getRootItems().isEmpty());

		Intent data = new Intent(app, BackgroundSyncService.class);
		data.putExtra("action", 1);
		BackgroundSyncService.startWork(app, data);

		boolean completed = false;
		// The job runs off the test thread, so this polls up to 1200 rounds of about 50 ms, idling
		// the main looper each round so posted work and broadcasts go out.
		for (int i = 0; i < 1200 && !completed; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				// Every sent broadcast is scanned each round, and the OR keeps the flag true once
				// the completion action has been seen.
				completed |= "com.zenvevia.amp.BackgroundSyncComplete".equals(sent.getAction());
			}
			Thread.sleep(50);
		}

		assertTrue(completed);
		assertFalse(ItemManager.getRootItems().isEmpty());
		// A LastSync time above zero shows the job stored when it synced, alongside the migrated
		// items and the loaded domain settings.
		assertTrue(app.getSharedPreferences("LaunchPrefs", 0).getLong("LastSync", 0) > 0);
		assertFalse(LibraryApplication.getAppDomainSettings().isEmpty());
	}
}
