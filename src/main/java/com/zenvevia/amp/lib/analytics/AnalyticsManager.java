/*
 * Sends app analytics to three backends: Firebase gets AmpEvent bundles, Google Analytics gets
 * hits through one global tracker plus one tracker per configured code, and Flurry gets page views
 * and simple named events. The constructor must run first: setup builds the shared static
 * trackers, then the Google Analytics and Firebase event configurations are parsed from app domain
 * settings, and then Firebase collection is switched on or off. Most logging methods look up a
 * configuration key twice. The Google Analytics JSON can override category and action or disable
 * the event, and the Firebase JSON can supply a configured AmpEvent, with a hard-coded event used
 * when none is found. Google Analytics event hits are skipped whenever the
 * FirebaseAnalyticsEnabled setting is true, but the screen views sent by logPageView are not.
 */
package com.zenvevia.amp.lib.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.event.AmpEvent;
import com.zenvevia.amp.lib.analytics.event.AmpEventConfig;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.messaging.AWSPinPointCustomAttributes;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.sponsor.AdItem;
import com.zenvevia.amp.lib.util.Utils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every instance shares the static trackers, so constructing a second manager runs setup again and
 * replaces the global tracker for all callers.
 */
public class AnalyticsManager {
    private static final String TAG = AnalyticsManager.class.getName();
    // Page View
    public static final String PAGE_TITLE = "Page Title";
    /**
     * logEndPageView ends a Flurry timed event under this name as well as under the page title.
     */
    public static final String PAGE_VIEW_EVENT = "Page View";

    // Location Launch Event
    public static final String LOCATION_LAUNCH_EVENT = "LocationLaunch";
    /**
     * Flurry attribute key whose value logLaunchLocation sets to either "InBounds" or
     * "OutOfBounds".
     */
    public static final String USER_LOCATION = "User Location";

    // Favorites/MySchedule Event
    public static final String MY_SCHEDULE_EVENT = "Event added to Schedule";
    public static final String MY_SCHEDULE_REMOVE_EVENT = "Event removed from Schedule";
    /**
     * Flurry attribute key holding Event.getName() for the add and remove schedule events.
     */
    public static final String EVENT_NAME = "Event Name";

    // Follow Friend Event
    public static final String FOLLOW_FRIEND_EVENT = "New Friend Being Followed";
    // Create Pin Event
    public static final String CREATE_PIN_EVENT = "User Requested a PIN";
    // Near Me Pressed Event
    public static final String NEAR_ME_EVENT = "Near Me Pressed";

    // Parking Lot selected Event
    public static final String PARKING_LOT_SELECTED_EVENT = "Parking Lot Selected";
    /**
     * Flurry attribute key holding the parking lot name passed to selectParkingLot.
     */
    public static final String LOT_NAME = "Lot Name";

    // Post to Social Network Event
    public static final String POST_TO_SOCIAL_NETWORK_EVENT = "Social Network Post Made";

    // Post a Photo To Facebook Event
    public static final String FACEBOOK_PHOTO_POST_EVENT = "Facebook Photo Post";

    public static final String FACEBOOK_LOGIN_EVENT = "User Logged into Facebook";

    public static final String TWITTER_LOGIN_EVENT = "User Logged into Twitter";

    public static final String FACEBOOK_LOGIN_INTERACTION_BAR_EVENT = "User Logged into Facebook via InteractionBar";

    public static final String TWITTER_LOGIN_INTERACTION_BAR_EVENT = "User Logged into Twitter via InteractionBar";

    /**
     * The CONFIGURATION_ keys are looked up exactly as spelled in both the Google Analytics and
     * the Firebase configuration JSON, and they are the eventType values that logEvent(String,
     * String) matches case-insensitively.
     */
    public static final String CONFIGURATION_FAVORITES_ADD = "Favorites_Add";
    public static final String CONFIGURATION_FAVORITES_REMOVE = "Favorites_Remove";
    public static final String CONFIGURATION_MAP_DROP_PIN = "Map_DropPin";
    public static final String CONFIGURATION_MAP_CATEGORY_ON = "Map_Category_On";
    public static final String CONFIGURATION_MAP_CATEGORY_OFF = "Map_Category_Off";
    public static final String CONFIGURATION_MAP_SELECT_PIN = "Map_SelectPin";
    public static final String CONFIGURATION_MAP_SELECT_PIN_INFO = "Map_SelectPinInfo";
    public static final String CONFIGURATION_MESSAGES_SELECT_INBOX = "Messages_SelectInbox";
    public static final String CONFIGURATION_MESSAGES_NAVIGATE_APP = "Messages_NavigateApp";
    public static final String CONFIGURATION_BEACON_DETECTION = "Beacon_Detection";

    public static final String CONFIGURATION_SCHEDULE_ADD = "Schedule_Add";
    public static final String CONFIGURATION_SCHEDULE_REMOVE = "Schedule_Remove";
    public static final String CONFIGURATION_SCHEDULE_SET_ALARM = "Schedule_SetAlarm";
    public static final String CONFIGURATION_SCHEDULE_SHARE = "Schedule_Share";
    public static final String CONFIGURATION_SCHEDULE_SELECT_DAY = "Schedule_SelectDay";
    public static final String CONFIGURATION_SCHEDULE_SELECT_FILTER = "Schedule_SelectFilter";
    public static final String CONFIGURATION_SIDE_MENU_OPEN = "SideMenu_Open";
    public static final String CONFIGURATION_SIDE_MENU_SELECT_ITEM = "SideMenu_SelectItem";
    public static final String CONFIGURATION_WEBVIEW_VIEW_WEBSITE = "WebView_ViewWebsite";

    public static final String CONFIGURATION_SPONSORS_BANNER_CLICK = "Sponsors_BannerClick";
    public static final String CONFIGURATION_SPONSORS_BANNER_IMPRESSION = "Sponsors_BannerImpression";
    public static final String CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK = "Sponsors_InterstitialClick";
    public static final String CONFIGURATION_SPONSORS_INTERSTITIAL_IMPRESSION = "Sponsors_InterstitialImpression";

    public static final String CONFIGURATION_FRIEND_FINDER_GETMYPIN = "FriendFinder_GetMyPIN";
    public static final String CONFIGURATION_FRIEND_FINDER_RELEASE_MY_PIN = "FriendFinder_ReleaseMyPIN";
    public static final String CONFIGURATION_FRIEND_FINDER_FOLLOW_FRIENDS = "FriendFinder_FollowFriends";
    public static final String CONFIGURATION_FRIEND_FINDER_REMOVE_FRIENDS = "FriendFinder_RemoveFriends";
    public static final String CONFIGURATION_POSTCARD_ROTATE_CAMERA = "Postcard_RotateCamera";
    public static final String CONFIGURATION_POSTCARD_SAVE = "Postcard_SavePicture";
    public static final String CONFIGURATION_POSTCARD_SHARE_PICTURE = "Postcard_SharePicture";
    public static final String CONFIGURATION_POSTCARD_TAKE_PICTURE = "Postcard_TakePicture";
    public static final String CONFIGURATION_USER_DATA_COLLECTION_CONTINUE = "UserDataCollection_Continue";
    public static final String CONFIGURATION_USER_DATA_COLLECTION_SKIP = "UserDataCollection_Skip";

    public static final String CONFIGURATION_CHALLENGE_INSTRUCTIONS = "Challenges_Instructions";
    public static final String CONFIGURATION_CHALLENGE_HINT = "Challenges_Hint";
    public static final String CONFIGURATION_CHALLENGE_CORRECT = "Challenges_Correct";
    public static final String CONFIGURATION_CHALLENGE_WRONG = "Challenges_Wrong";
    public static final String CONFIGURATION_CHALLENGE_RETAKE = "Challenges_Retake";
    public static final String CONFIGURATION_CHALLENGE_CONTINUE = "Challenges_Continue";
    public static final String CONFIGURATION_CHALLENGE_BACK = "Challenges_Back";
    public static final String CONFIGURATION_CHALLENGE_UNLOCK_LOCATION = "Challenges_UnlockLoc";
    public static final String CONFIGURATION_CHALLENGE_SKIP_UDC = "Challenges_SkipUDC";
    public static final String CONFIGURATION_CHALLENGE_QUIT = "Challenges_Quit";

    public static final String CONFIGURATION_HEADER_CLICK = "Header_ImageClick";
    public static final String CONFIGURATION_SPOTIFY_TRACK = "Media_PlayTrack_Spotify";
    public static final String CONFIGURATION_SOUNDCLOUD_TRACK = "Media_PlayTrack_SoundCloud";

    private static final String GLOBAL_TRACKER_ID = "Global";
    /**
     * Firebase category given to every page view logged by logPageView.
     */
    private static final String TEMPLATE_VIEW_EVENT_CATEGORY = "TemplateAction";
    private static final String MAP_EVENT_CATEGORY = "Map";
    private static final String FRIEND_FINDER_EVENT_CATEGORY = "FriendFinder";
    private static final String LOCATION_EVENT_CATEGORY = "Location";
    private static final String SOCIAL_NETWORK_EVENT_CATEGORY = "SocialNetwork";
    private static final String SCHEDULE_EVENT_CATEGORY = "Schedule";

    /**
     * Gains one entry per logPageView and loses one per logEndPageView; since it is a list, a
     * title logged twice stays until it has been ended twice.
     */
    protected List<String> waitingPageViews = new ArrayList<String>();

    /**
     * Static and shared by all instances; stays null until setup runs, and every sender checks it
     * for null before use.
     */
    private static Tracker globalTracker = null;
    /**
     * Keyed by tracker code, so a code listed twice in the setting keeps only its last tracker; an
     * empty map makes the senders call initializeTrackers again.
     */
    private static Map<String, Tracker> trackers = new HashMap<String, Tracker>();
    /**
     * Null when the setting is empty or malformed; getConfiguration parses the setting again on
     * each call while this stays null.
     */
    private JSONObject gaEventsConfigurationJson;
    /**
     * Stays null if parsing failed in the constructor, and then getEventConfig returns null for
     * every key.
     */
    private JSONObject firebaseEventsConfigurationJson;

    /**
     * The order matters: setup creates the trackers, the Google Analytics configuration is then
     * read for getConfiguration, and the Firebase configuration is read for getEventConfig before
     * the collection flag is applied.
     */
    public AnalyticsManager() {
        setup();
        parseGoogleAnalyticsEventConfigurationADS();
        try {
            firebaseEventsConfigurationJson = parseFirebaseEventConfigurationADS();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collection defaults to enabled when the FirebaseAnalyticsEnabled setting is absent, the
        // same default that sendGoogleAnalyticEvent uses to skip Google Analytics.
        FirebaseAnalytics.getInstance(LibraryApplication.context).setAnalyticsCollectionEnabled(isFirebaseAnalyticsEnabled());
    }

    private boolean isFirebaseAnalyticsEnabled() {
        // Defaults to true, so Firebase is the active backend unless the app domain turns it off.
        return LibraryApplication.getAppDomainSettingBoolean("FirebaseAnalyticsEnabled", true);
    }

    private JSONObject parseFirebaseEventConfigurationADS() throws Exception {
        // Throws when the setting is not valid JSON; only the constructor calls this, and it
        // catches the exception.
        return new JSONObject(LibraryApplication.getAppDomainSetting("FirebaseAnalyticsEventConfiguration"));
    }

    /**
     * The event is first normalized, and that normalized event supplies both the Firebase event
     * name and the bundle contents.
     */
    public <T extends AmpEvent> void logEvent(@NonNull T event) {
        Log.d(TAG, "logEvent() called with: event = [" + event + "]");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(LibraryApplication.context);
        AmpEvent normalizedEvent = event.getNormalizeEvent();
        firebaseAnalytics.logEvent(normalizedEvent.getName(), buildPayload(normalizedEvent));
    }

    /**
     * For category "Map", action "DropPin" and label "Gate A", the bundle holds Category=Map,
     * Action=DropPin and Label=Gate A, plus any extras.
     */
    private Bundle buildPayload(@NonNull AmpEvent event) {
        Bundle payload = new Bundle();
        payload.putString(PayloadField.CATEGORY, event.getCategory());
        payload.putString(PayloadField.ACTION, event.getAction());
        payload.putString(PayloadField.LABEL, event.getLabel());
        // Extras are added after the three standard fields, so an extra keyed "Category", "Action"
        // or "Label" replaces the standard value.
        if (event.hasExtras()) {
            addExtrasToPayload(payload, event.getPayloadExtraFields());
        }
        return payload;
    }

    private void addExtrasToPayload(Bundle payload, Map<String, String> extras) {
        // Each extra goes in as a string; Bundle.putString replaces any earlier value under the
        // same key.
        for (String key : extras.keySet()) {
            payload.putString(key, extras.get(key));
        }
    }

    @Nullable
    protected AmpEvent buildEventUsingConfig(@Nullable AmpEventConfig config, @Nullable String adItemName) {
        // Shorthand for the three-argument form with no extra payload fields.
        return buildEventUsingConfig(config, adItemName, null);
    }

    @Nullable
    protected AmpEvent buildEventUsingConfig(@Nullable AmpEventConfig config, @Nullable String adItemName, @Nullable Map<String, String> payloadExtraFields) {
        if (config != null && config.isEnabled()) {
            return new AmpEvent.Builder(config).setLabel(adItemName).setPayloadExtraFields(payloadExtraFields).build();
        }
        return null;
    }

    @Nullable
    protected AmpEventConfig getEventConfig(String eventKey) {
        if (firebaseEventsConfigurationJson != null) {
            try {
                return new AmpEventConfig(firebaseEventsConfigurationJson.getJSONObject(eventKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Deprecated
    public void setup() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(LibraryApplication.context);
        // The local dispatch period is 120 seconds unless GoogleAnalyticsManualDispatch is set to
        // false; otherwise the library default stays.
        if (LibraryApplication.getAppDomainSettingBoolean("GoogleAnalyticsManualDispatch", true)) {
            analytics.setLocalDispatchPeriod(120);
        }
        globalTracker = analytics.newTracker(LibraryApplication.context.getString(R.string.google_analytics_global_key));
        globalTracker.setAppName(LibraryApplication.context.getString(R.string.app_name));
        globalTracker.enableAdvertisingIdCollection(true);
        // Manual session management is the default, and in that mode the session timeout is set to
        // 0.
        if (LibraryApplication.getAppDomainSetting("GoogleAnalyticsSessionManagement", "ManualSessionManagement").equalsIgnoreCase(
                "ManualSessionManagement")) {
            globalTracker.setSessionTimeout(0);
        }
        try {
            // If the package lookup fails, the version is not set and initializeTrackers is
            // skipped, so the per-code trackers are built later, on the first send or page view
            // that finds the map empty.
            String versionName = LibraryApplication.context.getPackageManager().getPackageInfo(LibraryApplication.context.getPackageName(), 0).versionName;
            globalTracker.setAppVersion(versionName);
            initializeTrackers();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs an ad impression to Firebase and Google Analytics; the label joins the ad name and
     * ImageFinder's image name with " - ", e.g. "Acme - " followed by that image name.
     */
    public void logAdView(AdItem item) {
        String name = item.getAdName() + " - " + ImageFinder.getImageName(item.getImageUrl());
        String action = null;
        String category = null;
        String globalAction = null;
        AmpEvent ampEvent;
        // Full-screen ads use the interstitial keys and the FullScreen actions; every other ad
        // type is treated as a banner.
        if (item.getAdType() == AdItem.AdType.FULL_SCREEN) {
            action = "FullScreenImpression";
            globalAction = action;
            // A Google Analytics configuration overrides the default category and action. Without
            // one, the category is "Sponsors" and the action stays at its default.
            String[] configuration = getConfiguration(CONFIGURATION_SPONSORS_INTERSTITIAL_IMPRESSION);
            if (configuration != null && configuration.length > 0) {
                category = configuration[0];
                action = configuration[1];
                String enabled = "true";
                // The enabled value is read only when it is present and non-empty, and only a
                // case-insensitive "false" stops the method before anything is logged to any
                // backend.
                if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                    enabled = configuration[2];
                    Log.d(TAG, "getConfiguration enabled=" + enabled);
                    if (enabled.equalsIgnoreCase("false")) {
                        return;
                    }
                }
            } else {
                category = "Sponsors";
            }
            // The Firebase configuration is looked up under the same key; a null result means the
            // fallback "AdView" event below is used.
            ampEvent = buildEventUsingConfig(getEventConfig(CONFIGURATION_SPONSORS_INTERSTITIAL_IMPRESSION), name);
        } else {
            action = "BannerImpression";
            globalAction = action;
            String[] configuration = getConfiguration(CONFIGURATION_SPONSORS_BANNER_IMPRESSION);
            if (configuration != null && configuration.length > 0) {
                category = configuration[0];
                action = configuration[1];
                String enabled = "true";
                if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                    enabled = configuration[2];
                    Log.d(TAG, "getConfiguration enabled=" + enabled);
                    if (enabled.equalsIgnoreCase("false")) {
                        return;
                    }
                }
            } else {
                category = "Sponsors";
            }
            ampEvent = buildEventUsingConfig(getEventConfig(CONFIGURATION_SPONSORS_BANNER_IMPRESSION), name);
        }

        // The fallback event carries the category and action after any Google Analytics override,
        // so both backends report the same pair.
        if (ampEvent != null) {
            logEvent(ampEvent);
        } else {
            logEvent(new AmpEvent.Builder().setName("AdView").setCategory(category).setAction(action).setLabel(name).build());
        }
        // The per-code trackers get the possibly overridden category and action.
        Map<String, String> trackerHit = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(name).build();
        // The global tracker always gets category "Sponsors" and the default action, whatever the
        // configuration says.
        Map<String, String> globalHit = new HitBuilders.EventBuilder().setCategory("Sponsors").setAction(globalAction).setLabel(name).build();
        sendGoogleAnalyticEvent(trackerHit, globalHit);
    }

    /**
     * Follows the same flow as logAdView with click keys and actions and a fallback named
     * "AdClick", then also refreshes the sponsor names sent to Pinpoint.
     */
    public void logAdClick(AdItem item) {
        String name = item.getAdName() + " - " + ImageFinder.getImageName(item.getImageUrl());
        String action = null;
        String category = null;
        String globalAction = null;

        AmpEvent ampEvent;

        if (item.getAdType() == AdItem.AdType.FULL_SCREEN) {
            action = "FullScreenClick";
            globalAction = action;
            String[] configuration = getConfiguration(CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK);
            if (configuration != null && configuration.length > 0) {
                category = configuration[0];
                action = configuration[1];
                String enabled = "true";
                if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                    enabled = configuration[2];
                    Log.d(TAG, "getConfiguration enabled=" + enabled);
                    if (enabled.equalsIgnoreCase("false")) {
                        return;
                    }
                }
            } else {
                category = "Sponsors";
            }

            // A null Firebase configuration sends the fallback "AdClick" event below.
            ampEvent = buildEventUsingConfig(getEventConfig(CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK), name);

        } else {
            action = "BannerClick";
            globalAction = action;
            String[] configuration = getConfiguration(CONFIGURATION_SPONSORS_BANNER_CLICK);
            if (configuration != null && configuration.length > 0) {
                category = configuration[0];
                action = configuration[1];
                String enabled = "true";
                if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                    enabled = configuration[2];
                    Log.d(TAG, "getConfiguration enabled=" + enabled);
                    if (enabled.equalsIgnoreCase("false")) {
                        return;
                    }
                }
            } else {
                category = "Sponsors";
            }
            ampEvent = buildEventUsingConfig(getEventConfig(CONFIGURATION_SPONSORS_BANNER_CLICK), name);
        }

        if (ampEvent != null) {
            logEvent(ampEvent);
        } else {
            logEvent(new AmpEvent.Builder().setName("AdClick").setCategory(category).setAction(action).setLabel(name).build());
        }
        Map<String, String> trackerHit = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(name).build();
        Map<String, String> globalHit = new HitBuilders.EventBuilder().setCategory("Sponsors").setAction(globalAction).setLabel(name).build();
        sendGoogleAnalyticEvent(trackerHit, globalHit);
        // Runs even when the Google Analytics send was skipped; it reads every sponsor name from
        // the database on each click.
        AWSPinPointCustomAttributes.onAMPSponsorClickthrough(getAllSponsorNames());
    }

    /**
     * Same as logAdClick(AdItem) for callers that hold the ad's fields rather than an AdItem; the
     * label is built from the name and image URL the same way.
     */
    public void logAdClick(String adImageUrl, AdItem.AdType adType, String adName) {

        String name = adName + " - " + ImageFinder.getImageName(adImageUrl);
        String action = null;
        String category = null;
        String globalAction = null;
        AmpEvent ampEvent;

        if (adType == AdItem.AdType.FULL_SCREEN) {
            action = "FullScreenClick";
            globalAction = action;
            String[] configuration = getConfiguration(CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK);
            if (configuration != null && configuration.length > 0) {
                category = configuration[0];
                action = configuration[1];
                String enabled = "true";
                if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                    enabled = configuration[2];
                    Log.d(TAG, "getConfiguration enabled=" + enabled);
                    if (enabled.equalsIgnoreCase("false")) {
                        return;
                    }
                }
            } else {
                category = "Sponsors";
            }
            ampEvent = buildEventUsingConfig(getEventConfig(CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK), name);

        } else {
            action = "BannerClick";
            globalAction = action;
            String[] configuration = getConfiguration(CONFIGURATION_SPONSORS_BANNER_CLICK);
            if (configuration != null && configuration.length > 0) {
                category = configuration[0];
                action = configuration[1];
                String enabled = "true";
                if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                    enabled = configuration[2];
                    Log.d(TAG, "getConfiguration enabled=" + enabled);
                    if (enabled.equalsIgnoreCase("false")) {
                        return;
                    }
                }
            } else {
                category = "Sponsors";
            }
            ampEvent = buildEventUsingConfig(getEventConfig(CONFIGURATION_SPONSORS_BANNER_CLICK), name);
        }

        if (ampEvent != null) {
            logEvent(ampEvent);
        } else {
            logEvent(new AmpEvent.Builder().setName("AdClick").setCategory(category).setAction(action).setLabel(name).build());
        }

        Map<String, String> trackerHit = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(name).build();
        Map<String, String> globalHit = new HitBuilders.EventBuilder().setCategory("Sponsors").setAction(globalAction).setLabel(name).build();
        sendGoogleAnalyticEvent(trackerHit, globalHit);
        // As in the AdItem overload, the database is queried for every sponsor name on each click.
        AWSPinPointCustomAttributes.onAMPSponsorClickthrough(getAllSponsorNames());
    }

    /**
     * Logs a page view to Flurry, Google Analytics and Firebase.
     *
     * @param context     Not used.
     * @param pageTitle   The title of the page view.
     * @param actionTitle The screen name for the global tracker and the action of the event.
     */

    public void logPageView(Context context, String pageTitle, String actionTitle) {

        // This map is filled but not read again in this method.
        Map<String, String> map = new HashMap<>();
        map.put(PAGE_TITLE, pageTitle);

        // Flurry gets a page view count and then a timed event named after the page title, which
        // logEndPageView ends.
        FlurryAgent.onPageView();

        FlurryAgent.logEvent(pageTitle, true);
        // The global tracker gets a screen view named after actionTitle only when that title is
        // non-empty; this path ignores the FirebaseAnalyticsEnabled setting.
        if (globalTracker != null) {
            if (!Utils.isNullOrEmpty(actionTitle)) {
                globalTracker.setScreenName(actionTitle);
                globalTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }

        // An empty tracker map is rebuilt from settings here, so page views still reach the
        // per-code trackers after clearTrackers or a failed setup.
        if (trackers.size() == 0) {
            initializeTrackers();
        }

        // Each per-code tracker records the screen under pageTitle, unlike the global tracker,
        // which uses actionTitle.
        for (Tracker tracker : trackers.values()) {
            if (tracker != null) {
                tracker.setScreenName(pageTitle);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }

        // Recorded so that logEndPageView can remove the matching entry.
        waitingPageViews.add(pageTitle);

        // Firebase gets a "PageView" event with category TemplateAction, action actionTitle and
        // label pageTitle.
        logEvent(new AmpEvent.Builder()
                .setName("PageView")
                .setCategory(TEMPLATE_VIEW_EVENT_CATEGORY)
                .setAction(actionTitle)
                .setLabel(pageTitle)
                .build());

        Log.d(TAG, "logPageView itemType=" + actionTitle + "--pageTitle=" + pageTitle);
    }

    @Deprecated
    protected static void sendGoogleAnalyticEvent(Map<String, String> trackerHit, Map<String, String> globalHit) {
        // With FirebaseAnalyticsEnabled true (its default), nothing reaches Google Analytics
        // through this method.
        if (LibraryApplication.getAppDomainSettingBoolean("FirebaseAnalyticsEnabled", true)) return;
        if (globalTracker != null) {
            globalTracker.send(globalHit);
        }

        // An empty map is rebuilt first, so a send after clearTrackers still reaches the
        // configured codes.
        if (trackers.size() == 0) {
            initializeTrackers();
        }
        if (trackerHit != null) {
            for (Tracker tracker : trackers.values()) {
                if (tracker != null) {
                    tracker.send(trackerHit);
                }
            }
        }
    }

    /**
     * Ends the Flurry timed events and removes the title from the waiting list; this reports
     * nothing to Firebase or Google Analytics.
     */
    public void logEndPageView(String pageTitle) {
        Log.d("AdobeAnalytics", " flurry " + pageTitle);

        // Both timed events are ended: the shared page-view name and the per-page name that
        // logPageView started.
        FlurryAgent.endTimedEvent(PAGE_VIEW_EVENT);
        FlurryAgent.endTimedEvent(pageTitle);

        // List.remove(Object) removes only the first matching title, so each logPageView needs its
        // own logEndPageView.
        waitingPageViews.remove(pageTitle);
    }

    /**
     * Logs location launch information for flurry.
     *
     * @param latitude
     * @param longitude
     */
    public void logLaunchLocation(double latitude, double longitude) {
        //Flurry will log the user's location and if it was within bounds, if any
        double boundLatNE = LibraryApplication.getAppDomainSettingDouble("LocationBoundLatNE", 0.0);
        // Each bound defaults to 0.0 when its setting is absent, and the check below treats 0.0 as
        // unset.
        double boundLongNE = LibraryApplication.getAppDomainSettingDouble("LocationBoundLongNE", 0.0);
        double boundLatsW = LibraryApplication.getAppDomainSettingDouble("LocationBoundLatsW", 0.0);
        double boundLongsW = LibraryApplication.getAppDomainSettingDouble("LocationBoundLongsW", 0.0);

        // Nothing is logged when either corner has both coordinates at zero or the user is exactly
        // at (0, 0).
        if ((boundLatNE == 0.0 && boundLongNE == 0.0) || (latitude == 0 && longitude == 0) ||
                (boundLatsW == 0.0 && boundLongsW == 0.0)) {
            return;
        }

        String valid = "OutOfBounds";
        // The constructor takes the north-east latitude, south-west latitude, north-east longitude
        // and south-west longitude in that order; for example, NE (40.0, -73.0) and SW (39.0,
        // -74.0) give MapBounds(40.0, 39.0, -73.0, -74.0).
        if (new MapBounds(boundLatNE, boundLatsW, boundLongNE, boundLongsW).contains(new LatLngPair(latitude, longitude))) {
            valid = "InBounds";
        }
        Map<String, String> attributeName = new HashMap<String, String>();
        attributeName.put(USER_LOCATION, valid);
        // Only Flurry gets this event, with one attribute saying whether the launch point was
        // inside the bounds.
        FlurryAgent.onEvent(LOCATION_LAUNCH_EVENT, attributeName);
    }

    /**
     * Add a scheduled event entry for analytics.
     *
     * @param context The android application context.
     * @param ev      The current scheduled event being added.
     */
    public void addMyScheduleEvent(Context context, Event ev) {
        // The context is not used; only Flurry is told, with the event's name as the single
        // attribute.
        Map<String, String> attributeName = new HashMap<String, String>();
        attributeName.put(EVENT_NAME, ev.getName());
        FlurryAgent.onEvent(MY_SCHEDULE_EVENT, attributeName);
    }

    /**
     * Remove a scheduled event entry for analytics.
     *
     * @param ev The current scheduled event being removed.
     */
    public static void removeMyScheduleEvent(Event ev) {
        // Logs the same Flurry attribute as addMyScheduleEvent, under the removal event name.
        Map<String, String> attributeName = new HashMap<String, String>();
        attributeName.put(EVENT_NAME, ev.getName());
        FlurryAgent.onEvent(MY_SCHEDULE_REMOVE_EVENT, attributeName);
    }

    /**
     * Add a friend finder follow friend event for analytics
     */
    public static void followFriend() {
        // Like the other static helpers below, this needs no AnalyticsManager instance and reports
        // only to Flurry.
        FlurryAgent.onEvent(FOLLOW_FRIEND_EVENT);
    }

    public static void createPin() {
        FlurryAgent.onEvent(CREATE_PIN_EVENT);
    }

    public static void nearMePressed() {
        FlurryAgent.onEvent(NEAR_ME_EVENT);
    }

    public static void selectParkingLot(String parkingLotName) {
        // Sends the lot name under one attribute key; a null name is put into the map as it is.
        Map<String, String> attributeName = new HashMap<String, String>();
        attributeName.put(LOT_NAME, parkingLotName);
        FlurryAgent.onEvent(PARKING_LOT_SELECTED_EVENT, attributeName);
    }

    public static void snComment() {
        // Flurry-only, with no attributes and no configuration lookup.
        FlurryAgent.onEvent(POST_TO_SOCIAL_NETWORK_EVENT);
    }

    public static void snPhotoPosted() {
        FlurryAgent.onEvent(FACEBOOK_PHOTO_POST_EVENT);
    }

    public static void facebookLogin() {
        FlurryAgent.onEvent(FACEBOOK_LOGIN_EVENT);
    }

    public static void twitterLogin() {
        FlurryAgent.onEvent(TWITTER_LOGIN_EVENT);
    }

    public static void twitterLoginInteractionBar() {
        FlurryAgent.onEvent(TWITTER_LOGIN_INTERACTION_BAR_EVENT);
    }

    public static void facebookLoginInteractionBar() {
        FlurryAgent.onEvent(FACEBOOK_LOGIN_INTERACTION_BAR_EVENT);
    }

    /**
     * Sends the favorite to Firebase with event name, date, time and ID as extra payload fields,
     * and to Google Analytics with the same values as custom hit parameters.
     */
    public void logEventFavorited(Context context, Event ev) {
        Map<String, String> attributeName = new HashMap<String, String>();
        attributeName.put("Event name", ev.getName());
        attributeName.put("Event date", ev.getStartDateString());
        attributeName.put("Event time", ev.getStartTimeString());
        attributeName.put("Event ID", String.valueOf(ev.getEventId()));

        String action = "AddToFavorites";
        String category = "Favorites";
        String label = ev.getName();

        // The global hit is built before any configuration override, so it always reports category
        // "Favorites" and action "AddToFavorites".
        Map<String, String> globalHitParams = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .set("Event name", ev.getName())
                .set("Event date", ev.getStartDateString())
                .set("Event time", ev.getStartTimeString())
                .set("Event ID", String.valueOf(ev.getEventId()))
                .build();

        AmpEvent configuredEvent = null;

        // A Google Analytics configuration overrides category and action, and a "false" enabled
        // value stops the method before anything is logged.
        String[] configuration = getConfiguration(CONFIGURATION_FAVORITES_ADD);
        if (configuration != null && configuration.length > 0) {
            category = configuration[0];
            action = configuration[1];
            String enabled = "true";
            if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                enabled = configuration[2];
                Log.d(TAG, "getConfiguration enabled=" + enabled);
                if (enabled.equalsIgnoreCase("false")) {
                    return;
                }
            }
            // The Firebase configuration is consulted only when a Google Analytics configuration
            // exists; otherwise the fallback "EventFavorited" event is always used.
            configuredEvent = buildEventUsingConfig(getEventConfig(CONFIGURATION_FAVORITES_ADD), ev.getName(), attributeName);
        }

        // Either path attaches the same four extra fields to the Firebase payload.
        if (configuredEvent != null) {
            logEvent(configuredEvent);
        } else {
            logEvent(new AmpEvent.Builder()
                    .setName("EventFavorited")
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(ev.getName())
                    .setPayloadExtraFields(attributeName)
                    .build());
        }

        // The per-code tracker hit uses the category and action after any override, so it can
        // differ from the global hit built above.
        Map<String, String> childHitParams = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .set("Event name", ev.getName())
                .set("Event date", ev.getStartDateString())
                .set("Event time", ev.getStartTimeString())
                .set("Event ID", String.valueOf(ev.getEventId()))
                .build();

        // This reaches Google Analytics only when the FirebaseAnalyticsEnabled setting is false.
        sendGoogleAnalyticEvent(childHitParams, globalHitParams);
    }

    /**
     * Mirrors logEventFavorited with the remove key, a "RemoveFromFavorites" action and a fallback
     * named "EventUnfavorited".
     */
    public void logEventUnfavorited(Event ev) {

        Map<String, String> attributeName = new HashMap<String, String>();
        attributeName.put("Event name", ev.getName());
        attributeName.put("Event date", ev.getStartDateString());
        attributeName.put("Event time", ev.getStartTimeString());
        attributeName.put("Event ID", String.valueOf(ev.getEventId()));

        String action = "RemoveFromFavorites";
        String category = "Favorites";
        String label = ev.getName();

        // Built with the default category and action, before any override.
        Map<String, String> globalHitParams = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .set("Event name", ev.getName())
                .set("Event date", ev.getStartDateString())
                .set("Event time", ev.getStartTimeString())
                .set("Event ID", String.valueOf(ev.getEventId()))
                .build();

        AmpEvent configuredEvent = null;

        // As in logEventFavorited, the Firebase configuration is checked only when a Google
        // Analytics configuration exists for this key.
        String[] configuration = getConfiguration(CONFIGURATION_FAVORITES_REMOVE);
        if (configuration != null && configuration.length > 0) {
            category = configuration[0];
            action = configuration[1];
            String enabled = "true";
            if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                enabled = configuration[2];
                Log.d(TAG, "getConfiguration enabled=" + enabled);
                if (enabled.equalsIgnoreCase("false")) {
                    return;
                }
            }
            configuredEvent = buildEventUsingConfig(getEventConfig(CONFIGURATION_FAVORITES_REMOVE), ev.getName(), attributeName);
        }

        if (configuredEvent != null) {
            logEvent(configuredEvent);
        } else {
            logEvent(new AmpEvent.Builder()
                    .setName("EventUnfavorited")
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(ev.getName())
                    .setPayloadExtraFields(attributeName)
                    .build());
        }

        // Carries the overridden category and action when a configuration was found.
        Map<String, String> childHitParams = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .set("Event name", ev.getName())
                .set("Event date", ev.getStartDateString())
                .set("Event time", ev.getStartTimeString())
                .set("Event ID", String.valueOf(ev.getEventId()))
                .build();

        sendGoogleAnalyticEvent(childHitParams, globalHitParams);
    }

    // Beacon Service log

    public void trackBeaconDetected(Context context) {

    }

    /**
     * Writes one log line and reports nothing to any analytics backend.
     */
    public void trackBeaconDetected(Context context, String uuid, String identifier) {
        Log.e("Krux", "Library AnalyticsManager");
    }


    /**
     * Logs an "AutoAdd" event.
     * @param action the action of the event
     * @param label the label of the event
     */
    public void logAutoAddFavoriteToMySchedule(String action, String label) {
        // Sends a fixed "AutoAdd" category to Firebase and Google Analytics with no configuration
        // lookup, so no setting can rename or disable it.
        Log.d(TAG, "logAutoAddFavoriteToMySchedule action=" + action + "---label=" + label);
        String category = "AutoAdd";
        // The child and global hits are identical, so the global tracker and each per-code tracker
        // record the same category, action and label.
        Map<String, String> childHitParams = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();
        Map<String, String> globalHitParams = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();

        // Firebase always gets a hard-coded "AutoAdd" event here.
        logEvent(new AmpEvent.Builder()
                .setName("AutoAdd")
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
        sendGoogleAnalyticEvent(childHitParams, globalHitParams);
    }

    /**
     * Logs a tracked event to Firebase and Google Analytics.
     * @param name the label of the event
     * @param eventType the configuration key of the event (one of the CONFIGURATION_ constants)
     */
    public void logEvent(String name, String eventType) {
        // Category and action stay null for an eventType that matches no branch below; the label
        // starts as the name.
        String category = null;
        String action = null;
        AmpEvent ampEvent = null;
        String label = name;

        // Keys are compared case-insensitively, so "map_droppin" takes the same branch as
        // CONFIGURATION_MAP_DROP_PIN; the JSON lookups later still use eventType as passed.
        if (eventType.equalsIgnoreCase(CONFIGURATION_BEACON_DETECTION)) {
            // An empty or null name is replaced by the label "Beacon".
            if (Utils.isNullOrEmpty(name)) {
                category = "Beacon";
                action = "BeaconDetection";
                label = "Beacon";
            } else {
                category = "Beacon";
                action = "BeaconDetection";
                label = name;
            }
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_FAVORITES_ADD)) {
            category = "Favorites";
            action = "AddToFavorites";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_FAVORITES_REMOVE)) {
            category = "Favorites";
            action = "RemoveFromFavorites";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_MAP_DROP_PIN)) {
            category = "Map";
            action = "DropPin";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_MAP_CATEGORY_ON)) {
            category = "Map";
            action = "SelectCategoryOn";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_MAP_CATEGORY_OFF)) {
            category = "Map";
            action = "SelectCategoryOff";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_MAP_SELECT_PIN)) {
            category = "Map";
            action = "SelectPin";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_MAP_SELECT_PIN_INFO)) {
            category = "Map";
            action = "SelectPinInfo";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_MESSAGES_SELECT_INBOX)) {
            category = "Messsages";
            action = "SelectInBox";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_MESSAGES_NAVIGATE_APP)) {
            category = "Messsages";
            action = "ClickIntoApp";
            // An empty or null name is replaced by the label "None".
            if (Utils.isNullOrEmpty(name)) {
                label = "None";
            } else {
                label = name;
            }
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SCHEDULE_ADD)) {
            category = "Schedule";
            action = "AddToSchedule";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SCHEDULE_REMOVE)) {
            category = "Schedule";
            action = "RemoveFromSchedule";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SCHEDULE_SELECT_DAY)) {
            category = "Schedule";
            action = "SelectDay";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SCHEDULE_SELECT_FILTER)) {
            category = "Schedule";
            action = "SelectFilter";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SCHEDULE_SHARE)) {
            category = "Schedule";
            action = "ShareMySchedule";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SCHEDULE_SET_ALARM)) {
            category = "Schedule";
            action = "SetAlarm";
            label = name;
            // This is the only branch that swaps the caller's spelling for the constant, so the
            // JSON lookups below use the exact key even if the input differed in case.
            eventType = CONFIGURATION_SCHEDULE_SET_ALARM;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SIDE_MENU_OPEN)) {
            // Branches that don't set a label keep the name given at the start.
            category = "SideMenu";
            action = "OpenSideMenu";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SIDE_MENU_SELECT_ITEM)) {
            category = "SideMenu";
            action = "SelectMenuItem";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SPONSORS_BANNER_IMPRESSION)) {
            category = "Sponsors";
            action = "BannerImpression";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SPONSORS_BANNER_CLICK)) {
            category = "Sponsors";
            action = "BannerClick";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SPONSORS_INTERSTITIAL_IMPRESSION)) {
            category = "Sponsors";
            action = "InterstitialImpression";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK)) {
            category = "Sponsors";
            action = "InterstitialClick";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_WEBVIEW_VIEW_WEBSITE)) {
            // This exact resource-folder URL makes the method return before any backend is told.
            if (name.equalsIgnoreCase("file:///android_res/drawable/")) {
                return;
            }
            category = "WebView";
            action = "View";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_FRIEND_FINDER_GETMYPIN)) {
            category = "FriendFinder";
            action = "GetMyPIN";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_FRIEND_FINDER_RELEASE_MY_PIN)) {
            category = "FriendFinder";
            action = "ReleaseMyPIN";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_FRIEND_FINDER_FOLLOW_FRIENDS)) {
            category = "FriendFinder";
            action = "FollowFriends";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_FRIEND_FINDER_REMOVE_FRIENDS)) {
            category = "FriendFinder";
            action = "RemoveFriends";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_POSTCARD_ROTATE_CAMERA)) {
            category = "Postcard";
            action = "RotateCamera";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_POSTCARD_SAVE)) {
            category = "Postcard";
            action = "SavePicture";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_POSTCARD_SHARE_PICTURE)) {
            category = "Postcard";
            action = "SharePicture";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_POSTCARD_TAKE_PICTURE)) {
            category = "Postcard";
            action = "TakePicture";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_USER_DATA_COLLECTION_CONTINUE)) {
            category = "UserDataCollection";
            action = "Continue";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_USER_DATA_COLLECTION_SKIP)) {
            category = "UserDataCollection";
            action = "Skip";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_INSTRUCTIONS)) {
            category = "Challenges";
            action = "GetInstructions";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_HINT)) {
            category = "Challenges";
            action = "ViewQuestionHint";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_CORRECT)) {
            category = "Challenges";
            action = "CorrectAnswer";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_WRONG)) {
            category = "Challenges";
            action = "WrongAnswer";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_RETAKE)) {
            category = "Challenges";
            action = "RetakeButton";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_CONTINUE)) {
            category = "Challenges";
            action = "ContinueButton";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_BACK)) {
            category = "Challenges";
            action = "BackButton";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_UNLOCK_LOCATION)) {
            category = "Challenges";
            action = "UnlockLocation";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_SKIP_UDC)) {
            category = "Challenges";
            action = "SkipUDC";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_CHALLENGE_QUIT)) {
            category = "Challenges";
            action = "Quit";
            label = name;
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_HEADER_CLICK)) {
            category = "Header";
            action = "ImageClick";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SOUNDCLOUD_TRACK)) {
            category = "SoundCloud";
            action = "PlayTrack";
        } else if (eventType.equalsIgnoreCase(CONFIGURATION_SPOTIFY_TRACK)) {
            category = "Spotify";
            action = "PlayTrack";
        }
        // The Firebase configuration is looked up by eventType as given, so a key that differs in
        // case from the JSON falls through to the fallback.
        ampEvent = buildEventUsingConfig(getEventConfig(eventType), label);

        if (ampEvent != null) {
            logEvent(ampEvent);
        } else {
            // The fallback Firebase event is named after eventType itself, e.g. "Map_DropPin" with
            // category Map, action DropPin and label set to the name.
            logEvent(new AmpEvent.Builder().setName(eventType).setCategory(category).setAction(action).setLabel(label).build());
        }


        // Built from the hard-coded category and action before the Google Analytics configuration
        // is read.
        Map<String, String> childHitParams = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();

        // The global tracker keeps these default values, because the override below replaces only
        // childHitParams.
        Map<String, String> globalHitParams = childHitParams;

        // Here Firebase has already been sent, so a "false" enabled value below suppresses only
        // the Google Analytics hits.
        String[] configuration = getConfiguration(eventType);
        // The override is applied only when a label exists. For "Map_DropPin" with name "Gate A"
        // and configuration {"category":"MapUI","action":"Drop"}, the child hit becomes
        // MapUI/Drop/Gate A while the global hit stays Map/DropPin/Gate A.
        if (configuration != null && configuration.length > 0 && label != null) {
            String enabled = "true";

            // An empty configured category or action keeps the hard-coded value instead of
            // blanking it.
            if (!Utils.isNullOrEmpty(configuration[0])) {
                category = configuration[0];
            }

            if (!Utils.isNullOrEmpty(configuration[1])) {
                action = configuration[1];
            }

            // A case-insensitive "false" returns here, after the Firebase event but before any
            // Google Analytics hit.
            if (configuration.length > 2 && !Utils.isNullOrEmpty(configuration[2])) {
                enabled = configuration[2];
                Log.d(TAG, "getConfiguration enabled=" + enabled);
                if (enabled.equalsIgnoreCase("false")) {
                    return;
                }
            }

            // Category and action are set only when non-empty, so an unmatched eventType without
            // configured values produces a hit that has only a label.
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setLabel(label);

            if (!Utils.isNullOrEmpty(category)) {
                builder.setCategory(category);
            }

            if (!Utils.isNullOrEmpty(action)) {
                builder.setAction(action);
            }

            childHitParams = builder.build();
        }

        // Even with a configuration, the global tracker gets the defaults; both hits are skipped
        // while FirebaseAnalyticsEnabled is true.
        sendGoogleAnalyticEvent(childHitParams, globalHitParams);
    }

    /**
     * Reads the comma-separated tracker codes and adds one configured Tracker per code to the
     * shared map; if the setting is absent, the map stays empty and callers try again on their
     * next send.
     */
    @Deprecated
    private static void initializeTrackers() {
        try {
            String versionName = LibraryApplication.context.getPackageManager().getPackageInfo(LibraryApplication.context.getPackageName(), 0).versionName;
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(LibraryApplication.context);
            String gaSettings = LibraryApplication.getAppDomainSetting("GoogleAnalyticsSessionManagement", "ManualSessionManagement");
            // A null setting creates no trackers, so every later page view or send calls this
            // method again.
            String trackersList = LibraryApplication.getAppDomainSetting("googleanalyticsandroidcodes", null);
            if (trackersList != null) {
                // Codes are used exactly as split, with no trimming, so "A, B" yields a second
                // code that begins with a space.
                String[] trackerCodes = trackersList.split(",");
                for (String code : trackerCodes) {
                    Tracker tracker = analytics.newTracker(code);
                    tracker.setAppName(LibraryApplication.context.getString(R.string.app_name));
                    tracker.setAppVersion(versionName);
                    tracker.enableAdvertisingIdCollection(true);
                    // Each tracker gets the same session rule as the global tracker in setup.
                    if (gaSettings.equalsIgnoreCase("ManualSessionManagement")) {
                        tracker.setSessionTimeout(0);
                    }
                    // A code already in the map gets its tracker replaced, so repeated calls do
                    // not add duplicates.
                    trackers.put(code, tracker);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the distinct sponsor names from the Sponsor table in the order the cursor returns
     * them, for Pinpoint's custom attributes.
     */
    private List<String> getAllSponsorNames() {
        List<String> list = new ArrayList<String>();
        DatabaseService db = DatabaseManager.getMainDatabase();

        try {
            // The database lock is held for the whole read and released in finally, even if the
            // query throws.
            db.lock();

            Cursor c = db.rawQuery("SELECT * FROM Sponsor ");
            Log.i(TAG, "cursor count: " + c.getCount());

            while (c.moveToNext()) {
                String sponsorName = c.getString(c.getColumnIndex("sponsorName"));
                // Removes duplicates by a linear search of the list, so names from repeated rows
                // appear once.
                if (!list.contains(sponsorName)) {
                    list.add(sponsorName);
                }
            }

            c.close();
        } finally {
            // The lock is released only here, so it is never held past this method.
            db.unlock();
        }
        return list;
    }

    /**
     * Sets gaEventsConfigurationJson from the app domain setting; an empty setting or any parsing
     * failure leaves it null, and getConfiguration then calls this again.
     */
    @Deprecated
    public void parseGoogleAnalyticsEventConfigurationADS() {
        String data = LibraryApplication.getAppDomainSetting("googleanalyticseventconfiguration");
        // An empty or null setting means no Google Analytics overrides, and every logger keeps its
        // defaults.
        if (Utils.isNullOrEmpty(data)) {
            gaEventsConfigurationJson = null;
        } else {
            try {
                gaEventsConfigurationJson = new JSONObject(data);
            } catch (Throwable t) {
                // The bad setting is logged in full, and the configuration is treated as absent.
                Log.e(TAG, "Could not parse malformed JSON: \"" + data + "\"");
                gaEventsConfigurationJson = null;
            }
        }
    }

    /**
     * Returns a three-slot array of category, action and the optional enabled flag, or null when
     * there is no configuration or no entry for the key; the key match is case-sensitive.
     */
    @Deprecated
    protected String[] getConfiguration(String eventType) {
        String[] result = new String[3];
        if (gaEventsConfigurationJson == null) {
            parseGoogleAnalyticsEventConfigurationADS();
            // After a new parse, a missing configuration or key returns null at once.
            if (gaEventsConfigurationJson == null || !gaEventsConfigurationJson.has(eventType)) return null;
        }

        if (gaEventsConfigurationJson.has(eventType)) {
            try {
                JSONObject json = gaEventsConfigurationJson.getJSONObject(eventType);
                String category = json.getString("category");
                String action = json.getString("action");

                result[0] = category;
                result[1] = action;
                // The third slot stays null when "enabled" is absent, and callers then treat the
                // event as enabled.
                if (json.has("enabled")) {
                    result[2] = json.getString("enabled");
                }
            } catch (JSONException e) {
                // A missing "category" or "action" is only printed, and the array is still
                // returned with null in the slots that were not filled.
                e.printStackTrace();
            }

        } else {
            return null;
        }

        return result;
    }

    /**
     * Empties only the per-code trackers; the next page view or Google Analytics send rebuilds
     * them from settings, and the global tracker is untouched.
     */
    public void clearTrackers() {
        trackers.clear();
    }

    /**
     * Source-retention annotation type used only as a holder for the Firebase payload keys written
     * by buildPayload.
     */
    @Retention(RetentionPolicy.SOURCE)
    protected @interface PayloadField {
        String CATEGORY = "Category";
        String ACTION = "Action";
        String LABEL = "Label";
    }

}
