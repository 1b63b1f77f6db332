/*
 * Holds string keys shared across the library. They cover setting names for banner ads,
 * sponsorship, the floating button and app settings, plus preference keys for GDPR consent. Keys
 * written as plain literals are compile-time constants. Those built with toLowerCase are computed
 * when the interface is initialised.
 */
package com.zenvevia.amp.lib;

public interface Constants {
	
	public static final String BANNER_AD_UNIT_ID = "BannerAdUnitId";
	public static final String BANNER_AD_UNIT_INHERITANCE = "BannerAdUnitInheritance";
	public static final String BANNER_AD_OFFLINE_URL = "BannerAdOfflineUrl";
	public static final String SPONSORSHIP_SYSTEM_SUPPORT = "SponsorshipSystemSupport";
	public static final String ITEM_TYPE = "itemtype";
	public static final String FLOATING_BUTTON_DISPLAY = "ShowFloatingButton";
	public static final String FLOATING_BUTTON_ITEM_ID = "FloatingButtonItemId";

	public static final String PREF_GDPR_CONSENT = "gdprConsent";
	public static final String PREF_GDPR = "gdpr";
	public static final String PREF_GDPR_FIRST_TIME_PROMPT = "gdprFirstTimePrompt";

	/**
	 * Lowercased at initialisation to "appsettingsscreenenabled", so that like the other ADS_ keys
	 * the value is all lowercase.
	 */
	public static final String ADS_APP_SETTINGS_SCREEN_ENABLED = "AppSettingsScreenEnabled".toLowerCase();
	public static final String ADS_APP_SETTINGS_FUNCTIONS = "AppSettingsFunctions".toLowerCase();
	public static final String ADS_PRIMARY_SUBSCRIPTION_ITEM_ID = "primarysubscriptionmanagementitemid";
	public static final String ADS_ENABLE_TOPIC_SUBSCRIPTION = "enabletopicsubscription";
	public static final String ADS_FACEBOOK_APP_ID = "facebookappid";
	public static final String ADS_DELETE_OLD_EVENTS = "deletepastevents";
	public static final String ADS_INCLUDE_SYNC_NOW = "IncludeSyncNow".toLowerCase();
}
