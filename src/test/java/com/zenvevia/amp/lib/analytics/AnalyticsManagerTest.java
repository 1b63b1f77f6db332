/*
 * Sets up the application's analytics manager, logs one page view and then searches Robolectric's
 * captured log for the lines each of the two trackers wrote.
 */
package com.zenvevia.amp.lib.analytics;

import static org.junit.Assert.assertTrue;

import com.zenvevia.amp.lib.LibraryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	/**
	 * Returns true as soon as any captured message under the tag contains the text as a substring;
	 * a tag with no captured logs yields false.
	 */
	private boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPageViewReachesTheTrackers() {
		LibraryApplication app = (LibraryApplication) RuntimeEnvironment.getApplication();
		AnalyticsManager analyticsManager = app.getAnalyticsManager();
		analyticsManager.setup();

		analyticsManager.logPageView(app, "Jazz night", "Event");

		// The global tracker names the screen after the action title, Flurry times the page.
		assertTrue(logged("GoogleAnalytics", "&cd=Event"));
		assertTrue(logged("FlurryAgent", "event Jazz night"));
	}
}
