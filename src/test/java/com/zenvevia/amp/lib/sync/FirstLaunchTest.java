package com.zenvevia.amp.lib.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The launch: the loading screen syncs the content and moves on to the app's main screen.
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
		server.stop();
		AbstractContentSyncer.newContentSyncStarted = false;
	}

	@Test
	public void theFirstLaunchSyncsTheContentAndOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the privacy prompt was answered before
		app.getSharedPreferences("gdpr", 0).edit().putBoolean("gdprFirstTimePrompt", false).commit();
		assertTrue(ItemManager.getRootItems().isEmpty());

		Robolectric.buildActivity(LoadingActivity.class).setup();

		Intent next = null;
		for (int i = 0; i < 1200 && next == null; i++) {
			// the loading screen's timers run on the main looper's clock
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(app).getNextStartedActivity();
			Thread.sleep(50);
		}

		assertNotNull(next);
		assertFalse(ItemManager.getRootItems().isEmpty());
		assertFalse(app.getSharedPreferences(AbstractContentSyncer.PREFS_SYNC_LAST_MOD, 0).getBoolean(AbstractContentSyncer.PREFS_SYNC_LAST_HAS_MORE, true));
	}
}
