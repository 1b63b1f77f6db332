package com.zenvevia.amp.lib.debug;

import android.util.Log;

/**
 * Wrapper on Log that only logs when debug() is true.
 *
 */
public class MyLog {
	
	public static void d(String tag, String msg) {
		if (debug()) {
			Log.d(tag, msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (debug()) {
			Log.w(tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (debug()) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Always returns true, so all three methods always log. Changing this one line silences them
	 * all.
	 */
	public static boolean debug() {
		return true;
	}

}
