package com.zenvevia.amp.lib.exoplayer;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

/**
 * Utility methods for the player.
 */
public class DemoUtil {

	/**
	 * The user agent of the player's requests: the app's package and version, and the Android
	 * release.
	 */
	public static String getUserAgent(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			versionName = "?";
		}
		return context.getPackageName() + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
	}
}
