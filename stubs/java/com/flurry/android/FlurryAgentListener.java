// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgentListener (called when a session starts).
package com.flurry.android;

public interface FlurryAgentListener {
	void onSessionStarted();
}
