package com.zenvevia.amp.lib.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zenvevia.amp.lib.LoadingActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The launch: the loading screen syncs the content and moves on to the app's main screen; Sync
 * now brings the loading screen back with a forced sync.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		AbstractContentSyncer.newContentSyncStarted = false;
	}

	/** Runs the loading screen until it starts the next screen, and returns that intent. */
	private static Intent load(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(LoadingActivity.class, intent).setup();
		Intent next = null;
		for (int i = 0; i < 1200 && next == null; i++) {
			// the loading screen's timers run on the main looper's clock
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(app).getNextStartedActivity();
			Thread.sleep(50);
		}
		return next;
	}

	private static void answerFirstPrompts() {
		Application app = RuntimeEnvironment.getApplication();
		// the privacy prompt and the licence were answered before
		app.getSharedPreferences("gdpr", 0).edit().putBoolean("gdprFirstTimePrompt", false).commit();
		app.getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).commit();
	}

	@Test
	public void theFirstLaunchSyncsTheContentAndOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		answerFirstPrompts();
		assertTrue(ItemManager.getRootItems().isEmpty());

		Intent next = load(new Intent(app, LoadingActivity.class));

		assertNotNull(next);
		assertFalse(ItemManager.getRootItems().isEmpty());
		assertFalse(app.getSharedPreferences(AbstractContentSyncer.PREFS_SYNC_LAST_MOD, 0).getBoolean(AbstractContentSyncer.PREFS_SYNC_LAST_HAS_MORE, true));
	}

	@Test
	public void syncNowRestartsTheLoadingScreenWithAForcedSync() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		answerFirstPrompts();
		assertNotNull(load(new Intent(app, LoadingActivity.class)));
		// the main database loses its content; the forced sync's migration brings it back
		DatabaseService main = DatabaseManager.getMainDatabase();
		main.lock();
		try {
			main.deleteAll("Item");
		} finally {
			main.unlock();
		}
		assertTrue(ItemManager.getRootItems().isEmpty());

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		SyncNowHelper.showSyncAlert(screen);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent restart = shadowOf(screen).getNextStartedActivity();
		assertTrue(restart.getBooleanExtra(LoadingActivity.FORCE_SYNC_EXTRA, false));
		assertTrue(screen.isFinishing());

		assertNotNull(load(restart));
		assertFalse(ItemManager.getRootItems().isEmpty());
	}

	@Test
	public void aLaterLaunchShowsTheCachedContentWithoutWaitingForASync() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		answerFirstPrompts();
		assertNotNull(load(new Intent(app, LoadingActivity.class)));
		server.stop();
		server = null;

		// with the server gone, the next screen still comes, on the cached content
		assertNotNull(load(new Intent(app, LoadingActivity.class)));
		assertFalse(ItemManager.getRootItems().isEmpty());
	}
}
