/*
 * Drives the live-stream screen and the player service it binds to. An unreachable stream shows
 * the off-air container. A reachable one starts the service with the stream URL and plays on the
 * surface view. Leaving the screen and returning leaves the service's player with one listener.
 * open builds the activity from item extras, and playerService creates, starts and registers the
 * service for binding so the screen binds to that same instance; the playing tests call it before
 * open.
 */
package com.zenvevia.amp.lib.livestream3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.exoplayer.DemoUtil;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivestreamActivity3Test {

	private static ActivityController<LivestreamActivity3> open(String streamUrl) {
		// Runs AsyncTask work at once on the calling thread, so background steps such as the
		// availability check finish before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// The extras mirror an item of type livestreaming: streamurl is the address checked and
		// played, and Content holds an img with the alt text Off air.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivestreamActivity3.class)
				.putExtra("Id", 8801).putExtra("Name", "Live radio").putExtra("ItemType", "livestreaming")
				.putExtra("streamurl", streamUrl)
				.putExtra("Content", "<p><img alt=\"Off air\" src='https://media.venue.example/offair.png'></p>");
		ActivityController<LivestreamActivity3> controller = Robolectric.buildActivity(LivestreamActivity3.class, intent).setup();
		// setup() runs create through resume, and idling the main looper then delivers posted
		// callbacks, such as the service connection, before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The player service as the device runs it: started with the stream, bound by the screen. */
	private static ServiceController<LivestreamService3> playerService(String stream) {
		Context app = RuntimeEnvironment.getApplication();
		ServiceController<LivestreamService3> service = Robolectric.buildService(LivestreamService3.class).create();
		// startCommand hands the service the stream before any screen binds, as onStartCommand
		// would on a device.
		service.withIntent(new Intent().putExtra("streamUrl", stream)).startCommand(0, 1);
		// Registers this service's own binder, so a bindService call from the screen connects to
		// this instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, LivestreamService3.class), service.get().onBind(null));
		return service;
	}

	@Test
	public void aStreamThatCannotBeReachedShowsTheOffAirImage() {
		// No such host: the availability check fails.
		LivestreamActivity3 activity = open("https://off-air.invalid/live/master.m3u8").get();

		assertEquals(View.GONE, activity.findViewById(R.id.surface_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.exoplayer_off_air_image_scroll_container).getVisibility());
	}

	@Test
	public void aReachableStreamPlaysOnTheScreensSurface() throws Exception {
		// the sample's Main Stage Live stream
		String stream = "https://media.venue.example/live/stage.m3u8";
		Context app = RuntimeEnvironment.getApplication();
		// The media info key must match the URL and headers the player is given, User-Agent
		// included, or the shadow player finds no entry for the stream.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(stream),
				Collections.singletonMap("User-Agent", DemoUtil.getUserAgent(app))), new ShadowMediaPlayer.MediaInfo(0, 0));
		ServiceController<LivestreamService3> service = playerService(stream);
		// StubServer serves files from the directory named by the stubs.data property, defaulting
		// to stubs/data. It is stopped in finally so a failed assertion does not leave it running.
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			LivestreamActivity3 activity = open(stream).get();

			// Other services may have been started first, so the loop skips queued starts until it
			// reaches LivestreamService3. If none is queued, getNextStartedService returns null
			// and the loop ends the test with an exception.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			while (started.getComponent() == null || !started.getComponent().getClassName().equals(LivestreamService3.class.getName())) {
				started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			}
			assertEquals(stream, started.getStringExtra("streamUrl"));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.surface_view).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.exoplayer_off_air_image_scroll_container).getVisibility());
			// Playback is read from the player field of the service instance the screen was bound
			// to.
			assertTrue(service.get().player.getPlayerControl().isPlaying());
		} finally {
			server.stop();
			// destroy runs the service's onDestroy even when an assertion above failed.
			service.destroy();
		}
	}

	@Test
	public void aScreenStartedAgainListensToTheServicesPlayerOnce() throws Exception {
		String stream = "https://media.venue.example/live/stage.m3u8";
		ServiceController<LivestreamService3> service = playerService(stream);
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			// the user leaves the screen for another app and comes back, while the service plays on
			open(stream).pause().stop().restart().start().resume();
			shadowOf(Looper.getMainLooper()).idle();

			// Reads the player's private listeners list by reflection. Exactly one entry means the
			// screen's earlier listener was not left behind.
			assertEquals(1, ((List<?>) ReflectionHelpers.getField(service.get().player, "listeners")).size());
		} finally {
			server.stop();
			service.destroy();
		}
	}
}
