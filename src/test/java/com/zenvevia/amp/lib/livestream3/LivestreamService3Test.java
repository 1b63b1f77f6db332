/*
 * Checks the live-stream player service on its own. Started with a stream URL, it plays and posts
 * notification 5678 with a PAUSE action. Started again with ACTION_PAUSE, it posts the same
 * notification offering PLAY. startWith sends each start command to one service instance and reads
 * the notification back.
 */
package com.zenvevia.amp.lib.livestream3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.zenvevia.amp.lib.exoplayer.DemoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LivestreamService3Test {

	private static final String STREAM = "https://live.example/radio/master.m3u8";

	private Notification startWith(ServiceController<LivestreamService3> controller, String action) {
		Intent intent = new Intent().putExtra("streamUrl", STREAM).setAction(action);
		controller.withIntent(intent).startCommand(0, 1);
		// Idles the main looper so work the service posts runs before the notification is read.
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null if the service posted nothing under id 5678, which assertNotNull then
		// catches.
		return shadowOf(nm).getNotification(5678);
	}

	@Test
	public void startPlaysTheStreamAndThePauseActionOffersPlay() {
		Context context = RuntimeEnvironment.getApplication();
		// Without media info for this exact URL and User-Agent header, Robolectric's media player
		// has no entry to prepare the stream from.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(STREAM),
				Collections.singletonMap("User-Agent", DemoUtil.getUserAgent(context))), new ShadowMediaPlayer.MediaInfo(0, 0));
		ServiceController<LivestreamService3> controller = Robolectric.buildService(LivestreamService3.class).create();

		Notification playing = startWith(controller, null);
		assertNotNull(playing);
		assertTrue(controller.get().player.getPlayerControl().isPlaying());
		assertEquals("PAUSE", playing.actions[0].title.toString());

		Notification paused = startWith(controller, LivestreamService3.ACTION_PAUSE);
		assertEquals("PLAY", paused.actions[0].title.toString());
	}
}
