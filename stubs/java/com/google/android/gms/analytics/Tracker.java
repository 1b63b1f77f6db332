// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: adds its own fields (tracking id,
// app name and version, screen name) to each hit and writes the hit to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {
	private final Map<String, String> fields = new HashMap<>();
	private long sessionTimeout = 30;

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public void setAppName(String name) {
		fields.put("&an", name);
	}

	public void setAppVersion(String version) {
		fields.put("&av", version);
	}

	public void setScreenName(String name) {
		fields.put("&cd", name);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		fields.put("&ate", enabled ? "1" : "0");
	}

	public void setSessionTimeout(long seconds) {
		sessionTimeout = seconds;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(fields);
		hit.putAll(params);
		Log.d("GoogleAnalytics", "hit " + hit);
	}
}
