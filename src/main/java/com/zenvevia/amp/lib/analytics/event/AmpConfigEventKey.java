/*
 * A catalogue of analytics event keys. Nearly every key is an area prefix, an underscore and an
 * action, such as Schedule_Add or Sponsors_BannerClick. The annotation has SOURCE retention, so it
 * only holds these compile-time constants. Callers get the values inlined, and nothing about the
 * annotation can be found by reflection at runtime.
 */
package com.zenvevia.amp.lib.analytics.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AmpConfigEventKey {

	/**
	 * The AutoAdd keys cover both kinds of adding, automatic and bulk, as well as the feature
	 * being switched off or on.
	 */
	String AUTOADD_AUTOADDEDTOMYSCHEDULE = "AutoAdd_AutoAddedToMySchedule";
	String AUTOADD_BULKADDEDTOMYSCHEDULE = "AutoAdd_BulkAddedToMySchedule";
	String AUTOADD_DISABLED = "AutoAdd_Disabled";
	String AUTOADD_ENABLED = "AutoAdd_Enabled";
	String BEACON_DETECTION = "Beacon_Detection";
	String CHALLENGES_BACK = "Challenges_Back";
	String CHALLENGES_CONTINUE = "Challenges_Continue";
	String CHALLENGES_CORRECT = "Challenges_Correct";
	String CHALLENGES_HINT = "Challenges_Hint";
	String CHALLENGES_INSTRUCTIONS = "Challenges_Instructions";
	String CHALLENGES_QUIT = "Challenges_Quit";
	String CHALLENGES_RETAKE = "Challenges_Retake";
	String CHALLENGES_SKIPUDC = "Challenges_SkipUDC";
	String CHALLENGES_UNLOCKLOC = "Challenges_UnlockLoc";
	String CHALLENGES_WRONG = "Challenges_Wrong";
	String FAVORITES_ADD = "Favorites_Add";
	String FAVORITES_REMOVE = "Favorites_Remove";
	String FRIENDFINDER_FOLLOWFRIENDS = "FriendFinder_FollowFriends";
	String FRIENDFINDER_GETMYPIN = "FriendFinder_GetMyPIN";
	String FRIENDFINDER_RELEASEMYPIN = "FriendFinder_ReleaseMyPIN";
	String FRIENDFINDER_REMOVEFRIENDS = "FriendFinder_RemoveFriends";
	String HEADER_IMAGECLICK = "Header_ImageClick";
	/**
	 * Map_Category_Off/On and the two Media_PlayTrack keys have two underscores, so splitting them
	 * on the underscore gives three parts, for example Map, Category and On.
	 */
	String MAP_CATEGORY_OFF = "Map_Category_Off";
	String MAP_CATEGORY_ON = "Map_Category_On";
	String MAP_DROPPIN = "Map_DropPin";
	String MAP_SELECTPIN = "Map_SelectPin";
	String MAP_SELECTPININFO = "Map_SelectPinInfo";
	String MEDIA_PLAYTRACK_SOUNDCLOUD = "Media_PlayTrack_SoundCloud";
	String MEDIA_PLAYTRACK_SPOTIFY = "Media_PlayTrack_Spotify";
	String MESSAGES_NAVIGATEAPP = "Messages_NavigateApp";
	String MESSAGES_SELECTINBOX = "Messages_SelectInbox";
	/**
	 * Pinpoint is the only key with no underscore, so splitting it on the underscore gives a
	 * single part.
	 */
	String PINPOINT = "Pinpoint";
	String POSTCARD_ROTATECAMERA = "Postcard_RotateCamera";
	String POSTCARD_SAVEPICTURE = "Postcard_SavePicture";
	String POSTCARD_SHAREPICTURE = "Postcard_SharePicture";
	String POSTCARD_TAKEPICTURE = "Postcard_TakePicture";
	String SCHEDULE_ADD = "Schedule_Add";
	String SCHEDULE_REMOVE = "Schedule_Remove";
	String SCHEDULE_SELECTDAY = "Schedule_SelectDay";
	String SCHEDULE_SELECTFILTER = "Schedule_SelectFilter";
	String SCHEDULE_SETALARM = "Schedule_SetAlarm";
	String SCHEDULE_SHARE = "Schedule_Share";
	String SIDEMENU_OPEN = "SideMenu_Open";
	String SIDEMENU_SELECTITEM = "SideMenu_SelectItem";
	/**
	 * The sponsor keys come in click/impression pairs, one pair for banners and one for
	 * interstitials.
	 */
	String SPONSORS_BANNERCLICK = "Sponsors_BannerClick";
	String SPONSORS_BANNERIMPRESSION = "Sponsors_BannerImpression";
	String SPONSORS_INTERSTITIALCLICK = "Sponsors_InterstitialClick";
	String SPONSORS_INTERSTITIALIMPRESSION = "Sponsors_InterstitialImpression";
	String USERDATACOLLECTION_CONTINUE = "UserDataCollection_Continue";
	String USERDATACOLLECTION_SKIP = "UserDataCollection_Skip";
	String WEBVIEW_VIEWWEBSITE = "WebView_ViewWebsite";
}
