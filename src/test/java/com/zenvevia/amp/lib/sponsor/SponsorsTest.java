/*
 * Drives the sponsor feature end to end under Robolectric. The @Before method starts a StubServer
 * and runs the content sync and then the sponsor sync. It migrates data after each sync and adds a
 * grid menu item, 7700, that has no sponsor rows of its own. The test opens 7700 and then item 71
 * through the navigation manager, and advances the main looper's clock to watch the banner
 * rotation through the imageIndex preference. The click is checked twice: by the started
 * activity's data, and by reading back what the sponsor service received. AsyncTasks run on a
 * direct executor, so background work started in @Before finishes on the calling thread.
 */
package com.zenvevia.amp.lib.sponsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sponsors synced from the stand-in: a menu without a sponsor of its own rotates the SponsorOrder
 * banners, the Grid Menu (ItemSubItem 121) shows its static sponsor and its full-screen sponsor,
 * and a banner's click is posted to the sponsor service.
 */
@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {

	/**
	 * Started before and stopped after each test, so the HTTP calls made by both syncs and by the
	 * click post go to it.
	 */
	private StubServer server;

	@Before
	public void syncSample() throws Exception {
		// The data directory comes from the stubs.data system property and falls back to
		// stubs/data, relative to the working directory.
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// With a direct executor, AsyncTasks run on the thread that starts them instead of a pool,
		// so their results exist by the next line.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		LibraryApplication app = (LibraryApplication) RuntimeEnvironment.getApplication();
		// This static flag is cleared by hand because a static field keeps its value between tests
		// in the same process.
		AbstractContentSyncer.newContentSyncStarted = false;
		app.getComponent().contentSyncer().syncNewWSWithoutRecursion();
		// Each migration is asserted true, so a failed migration stops the setup here instead of
		// surfacing later as missing sponsors.
		assertTrue(DatabaseManager.migrateData());
		// the sample turns AMP sponsorship on (SponsorshipSystemSupport, sponsorshipEnabled)
		LibraryApplication.populateAppDomainSettings();

		// the sponsor sync that PostLaunchTask starts
		SponsorLoadingService loader = new SponsorLoadingService();
		// The loader is built with new rather than injected, so its three collaborators must be
		// set by hand before launchSponsorshipSync reads them.
		loader.hostProvider = new HostProvider();
		loader.serviceToTableMap = new ServiceToTableMap();
		loader.callableSvc = new SyncCallableService();
		// The listener counts this latch down; the await below blocks the test thread for at most
		// 20 seconds, and assertTrue fails the setup on a timeout.
		final CountDownLatch loaded = new CountDownLatch(1);
		loader.launchSponsorshipSync(new SponsorLoadingService.SponsorsLoadedListener() {
			public void onSponsorsLoaded() {
				loaded.countDown();
			}
		});
		assertTrue(loaded.await(20, TimeUnit.SECONDS));
		// This 200 ms pause lets work that goes on after the listener fires settle before the
		// second migration.
		Thread.sleep(200);
		assertTrue(DatabaseManager.migrateData());

		// The menu rows are written under the database lock, and unlock sits in finally so a
		// failed insert cannot leave the database locked.
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7700, "menu", "Sponsored grid");
			// Gives item 7700 the grid menu type as an ItemExtraProperties row, keyed by ItemId.
			ContentValues type = new ContentValues();
			type.put("ItemId", 7700);
			type.put("PropertyName", "menutype");
			type.put("Value", "grid");
			db.insert("ItemExtraProperties", type);
		} finally {
			db.unlock();
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Opens an item the way the app does: the navigation manager builds the intent, the intent
	 * component's class is loaded by name (hence the unchecked cast from Class<?>), and the
	 * activity is set up. The main looper is then idled so that work posted during setup runs
	 * before the caller looks at views.
	 */
	@SuppressWarnings("unchecked")
	private static Activity open(int itemId) throws Exception {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(itemId));
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Reads the rotation position from the AMP_Prefz preferences, with -1 when nothing is stored
	 * yet. The test only expects the values 0 and 1, which means two banners in the order.
	 */
	private static int imageIndex() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("AMP_Prefz", 0).getInt("imageIndex", -1);
	}

	@Test
	public void bannersRotateAndTheGridMenuShowsItsOwnSponsors() throws Exception {
		// Item 7700 has no sponsor of its own, so its sponsor bar must show the rotating banners
		// and be visible.
		Activity rotating = open(7700);
		View bar = rotating.findViewById(R.id.sponsor_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		int shown = imageIndex();
		// after the banner's DisplayTime (8 s) the next one of SponsorOrder comes up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// With two banners the index wraps: 0 becomes 1, and 1 becomes (1 + 1) % 2 = 0.
		assertEquals((shown + 1) % 2, imageIndex());

		// the food court banner links out: its click is counted and posted to the sponsor service
		while (imageIndex() != 0) {
			// Advances 8 s at a time until banner 0 shows. The index is already known to be 0 or
			// 1, so this takes at most one step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		}
		// Clicking the bar must open the banner's link, which is read back as the data string of
		// the next started activity.
		bar.performClick();
		assertEquals("https://www.example.com/sponsors/food", shadowOf(rotating).getNextStartedActivity().getDataString());
		// The click post is not awaited, so the test waits 500 ms before reading the submits back.
		Thread.sleep(500);
		// Reads back the list of sponsor actions from the same SponsorService.svc/submit path the
		// app posts to.
		JSONArray posted = new JSONArray(new HttpAmpService(new HostProvider().getDataServiceUrl() + "SponsorService.svc/submit").getString());
		boolean clicked = false;
		for (int i = 0; i < posted.length(); i++) {
			// The flag ends up true if any entry has the action Clicked for sponsor id 1.
			clicked |= posted.getJSONObject(i).getString("SponsorActionName").equals("Clicked") && posted.getJSONObject(i).getInt("SponsorId") == 1;
		}
		assertTrue(clicked);
		// Finished so that the next started intent read below belongs to the grid activity.
		rotating.finish();

		// Grid Menu: its static banner and, first, its full-screen sponsor
		Activity grid = open(71);
		// Opening item 71 starts the full-screen sponsor before anything else, so it is the next
		// started activity, and its image arrives in the AD_IMAGE_URL extra.
		Intent full = shadowOf(grid).getNextStartedActivity();
		assertNotNull(full);
		assertEquals(FullScreenSponsorActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("https://media.venue.example/images/event.png", full.getStringExtra("AD_IMAGE_URL"));
		// The Grid Menu's static banner shows in its own sponsor bar, alongside the full-screen
		// sponsor.
		assertEquals(View.VISIBLE, grid.findViewById(R.id.sponsor_bar).getVisibility());
	}
}
