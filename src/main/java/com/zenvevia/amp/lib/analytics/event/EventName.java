/*
 * Source-only holder for top-level analytics event names, such as PageView or AdClick, kept as
 * compile-time string constants.
 */
package com.zenvevia.amp.lib.analytics.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EventName {

	String AD_CLICK = "AdClick";
	String AD_VIEW = "AdView";
	String AUTO_ADD = "AutoAdd";
	String EVENT_FAVORITED = "EventFavorited";
	String EVENT_UNFAVORITED = "EventUnfavorited";
	String PAGE_VIEW = "PageView";
}
