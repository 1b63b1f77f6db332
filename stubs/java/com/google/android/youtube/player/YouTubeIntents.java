// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeIntents: asks the
// package manager whether the YouTube app is there and builds the intents that open a video in it.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class YouTubeIntents {
	static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

	private YouTubeIntents() {
	}

	public static boolean isYouTubeInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean canResolvePlayVideoIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://"));
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static Intent createPlayVideoIntent(Context context, String videoId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId));
	}

	public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen, boolean finishOnEnd) {
		return createPlayVideoIntent(context, videoId)
				.putExtra("force_fullscreen", fullscreen)
				.putExtra("finish_on_ended", finishOnEnd);
	}
}
