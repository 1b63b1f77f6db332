// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeStandalonePlayer:
// builds the intent that starts the YouTube app's standalone player for a video.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;

public final class YouTubeStandalonePlayer {
	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Context context, String developerKey, String videoId) {
		return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
				.setPackage(YouTubeIntents.YOUTUBE_PACKAGE)
				.putExtra("developer_key", developerKey)
				.putExtra("video_id", videoId)
				.putExtra("app_package", context.getPackageName());
	}
}
