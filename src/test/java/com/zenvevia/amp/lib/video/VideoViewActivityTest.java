/*
 * Starts VideoViewActivity with content and media extras and checks, through Robolectric's
 * VideoView shadow, which URI it plays, that a playback error brings up the video error alert, and
 * that a recreate keeps the playback position.
 */
package com.zenvevia.amp.lib.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

	/**
	 * Sets the target class on an intent that holds only extras and builds the activity through
	 * setup.
	 */
	private VideoViewActivity start(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
		return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
	}

	@Test
	public void anMp3ItemWithoutMediaUrlPlaysItsContent() {
		VideoViewActivity activity = start(new Intent()
				.putExtra("Content", "https://media.example/episode.mp3")
				.putExtra("Name", "Episode"));

		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
		// With no MediaUrl extra, the Content value is what the player is given.
		assertEquals("https://media.example/episode.mp3", video.getVideoURIString());
	}

	@Test
	public void aVideoThatFailsShowsTheVideoAlert() {
		VideoViewActivity activity = start(new Intent()
				.putExtra("Content", "https://media.example/clip.mp4")
				.putExtra("MediaUrl", "https://media.example/clip.mp4")
				.putExtra("MediaType", "video"));

		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
		// Calls the listener the activity set on the view, as a failing player would; what is 1,
		// extra is 0, and no MediaPlayer is passed.
		video.getOnErrorListener().onError(null, 1, 0);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		// The message is compared with the app's string resource rather than fixed text.
		assertEquals(activity.getString(R.string.video_error_message), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void turningTheDeviceGoesOnFromWhereTheVideoWas() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
				.putExtra("Content", "https://media.example/clip.mp4")
				.putExtra("MediaUrl", "https://media.example/clip.mp4")
				.putExtra("MediaType", "video");
		ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
		((VideoView) controller.get().findViewById(R.id.video_view)).seekTo(42000);

		// recreate runs the save and restore path as turning the device would; the new activity
		// must report the 42000 ms set before.
		VideoViewActivity turned = controller.recreate().get();

		assertEquals(42000, ((VideoView) turned.findViewById(R.id.video_view)).getCurrentPosition());
	}
}
