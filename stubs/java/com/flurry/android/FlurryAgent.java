// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent: writes the sessions and events to the log
// instead of sending them to Flurry's servers.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static FlurryAgentListener listener;
	private static int sessions;
	private static final Map<String, Long> timedEvents = new HashMap<>();

	private FlurryAgent() {
	}

	public static void init(Context context, String apiKey) {
		Log.d(TAG, "init " + apiKey);
	}

	public static void onStartSession(Context context, String apiKey) {
		if (sessions++ == 0 && listener != null) {
			listener.onSessionStarted();
		}
	}

	public static void onEndSession(Context context) {
		if (sessions > 0) {
			sessions--;
		}
	}

	public static void onPageView() {
		Log.d(TAG, "page view");
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.d(TAG, "event " + eventId);
		if (timed) {
			timedEvents.put(eventId, System.currentTimeMillis());
		}
	}

	public static void endTimedEvent(String eventId) {
		Long start = timedEvents.remove(eventId);
		if (start != null) {
			Log.d(TAG, "event " + eventId + " took " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	public static void onEvent(String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "event " + eventId + " " + parameters);
	}

	public static class Builder {
		private FlurryAgentListener builderListener;

		/**
		 * The flag is ignored here; in Flurry it turns Flurry's own log output on or off.
		 */
		public Builder withLogEnabled(boolean enabled) {
			return this;
		}

		public Builder withListener(FlurryAgentListener l) {
			builderListener = l;
			return this;
		}

		public void build(Context context, String apiKey) {
			listener = builderListener;
			init(context, apiKey);
		}
	}
}
