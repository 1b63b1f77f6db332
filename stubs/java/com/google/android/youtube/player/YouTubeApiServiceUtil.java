// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeApiServiceUtil:
// the player service is the YouTube app, so it is there when that app is installed.
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {
	private YouTubeApiServiceUtil() {
	}

	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		return YouTubeIntents.isYouTubeInstalled(context)
				? YouTubeInitializationResult.SUCCESS
				: YouTubeInitializationResult.SERVICE_MISSING;
	}
}
