// Stand-in for Splunk Mint (com.splunk.mint.Mint), the crash reporter: keeps the extra data and the
// breadcrumbs a crash report would carry, and writes them to the log.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Mint {
	private static final String TAG = "Mint";
	private static final Map<String, String> extraData = new LinkedHashMap<>();

	private Mint() {
	}

	public static void initAndStartSession(Application application, String apiKey) {
		Log.d(TAG, "session started " + apiKey);
	}

	public static void addExtraData(String key, String value) {
		extraData.put(key, value);
		Log.d(TAG, "extra data " + extraData);
	}

	public static void leaveBreadcrumb(String crumb) {
		Log.d(TAG, "breadcrumb " + crumb);
	}
}
