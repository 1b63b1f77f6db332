/*
 * Holds the fixed lowercase strings that name item types, plus one check that tells whether a
 * given name belongs to the accepted subset. isValidType lowercases its input and compares it
 * against a hand-picked list of these constants, so callers can pass mixed-case names. Not every
 * constant is in that list: for example "challenge", "weather", "tutorial" and "messageinbox" are
 * declared here but the check returns false for them.
 */
package com.zenvevia.amp.lib.item;

import java.util.Locale;

public class ItemType
{
	// Type constants
	public static final String APP_LAUNCH = "applaunch";
	public static final String CHALLENGE = "challenge";
	public static final String CHALLENGEOBJECTIVE = "challengeobjective";
	public static final String CUSTOM_CONTENT_POINTER = "customcontentpointer";
	public static final String EVENT = "event";
	public static final String FRIEND_FINDER = "friendfinder";
	public static final String KEYWORD_GROUP = "keywordgroup";
	public static final String LOCATION = "location";
	public static final String LOGIN_SCREEN = "loginscreen";
	public static final String MAP = "map";
	public static final String MEDIA = "media";
	public static final String MEMBER_CARD = "membercard";
	public static final String MENU = "menu";
	public static final String MIXEDMENU = "mixedmenu";
	public static final String MY_SCHEDULE = "myschedule";
	public static final String PAGE = "page";
	public static final String POINT_OF_INTEREST = "pointofinterest";
	public static final String POSTCARD = "postcard";
	public static final String PROFILE = "profile";
	public static final String QR_CODE_SCANNER = "qrcodescanner";
	public static final String RSS_FEED = "rssfeed";
	public static final String SCHEDULE = "schedule";
	public static final String SCHEDULE_VIEW = "scheduleview";
	public static final String SCORE_CARD = "scorecard";
	public static final String SEARCH = "search";
	public static final String SETTINGS = "settings";
	public static final String SUBSCRIPTION_RSS_FEED = "subscriptionrssfeed";
	public static final String SURVEY = "survey";
	public static final String TOUR = "tour";
	public static final String TWITTER = "twitter";
	public static final String URL = "url";
	public static final String USER_DATA_COLLECTION = "userdatacollection";
	public static final String HEADER = "header";
	public static final String NEAREST_LOCATION_FINDER = "nearestlocationfinder";
	public static final String FORM = "form";
	public static final String WEATHER = "weather";
	public static final String TUTORIAL = "tutorial";
	public static final String MESSAGEINBOX = "messageinbox";

	

	public ItemType()
	{
	}

	/**
	 * Returns true only for the 30 constants compared below; any other string returns false.
	 * Matching is case-insensitive because the input is lowercased first, so "Page" becomes "page"
	 * and returns true, while "Weather" becomes "weather" and returns false. A null argument
	 * throws NullPointerException at the lowercasing call, before any comparison.
	 */
	public static boolean isValidType(String navType)
	{
		// Locale.ROOT keeps the result the same on every device locale, so a name such as
		// "MIXEDMENU" always lowers to "mixedmenu" and never to a locale-specific letter form.
		navType = navType.toLowerCase(Locale.ROOT);
		if(navType.equals(APP_LAUNCH))return true;
		if(navType.equals(CUSTOM_CONTENT_POINTER))return true;
		if(navType.equals(EVENT))return true;
		if(navType.equals(FORM))return true;
		if(navType.equals(FRIEND_FINDER))return true;		
		if(navType.equals(HEADER))return true;
		if(navType.equals(KEYWORD_GROUP))return true;		
		if(navType.equals(LOCATION))return true;		
		if(navType.equals(LOGIN_SCREEN))return true;		
		if(navType.equals(MAP))return true;		
		if(navType.equals(MEMBER_CARD))return true;		
		if(navType.equals(MEDIA))return true;
		if(navType.equals(MENU))return true;		
		if(navType.equals(MY_SCHEDULE))return true;
		if(navType.equals(PAGE))return true;		
		if(navType.equals(POINT_OF_INTEREST))return true;		
		if(navType.equals(POSTCARD))return true;
		if(navType.equals(PROFILE))return true;
		if(navType.equals(QR_CODE_SCANNER))return true;
		if(navType.equals(RSS_FEED))return true;
		if(navType.equals(SCHEDULE))return true;
		if(navType.equals(SCHEDULE_VIEW))return true;
		if(navType.equals(SCORE_CARD))return true;
		if(navType.equals(SEARCH))return true;
		if(navType.equals(SETTINGS))return true;
		if(navType.equals(SURVEY))return true;
		if(navType.equals(TOUR))return true;
		if(navType.equals(TWITTER))return true;
		if(navType.equals(URL))return true;
		if(navType.equals(MIXEDMENU))return true;
		return false;
	}
}
