/*
 * String constants naming the Firebase Analytics enabled flag and its event configuration. The
 * annotation itself is dropped after compiling.
 */
package com.zenvevia.amp.lib.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnalyticsADS {

	String FIREBASE_ANALYTICS_ENABLED = "FirebaseAnalyticsEnabled";
	String FIREBASE_EVENTS_CONFIG_ADS = "FirebaseAnalyticsEventConfiguration";
}
