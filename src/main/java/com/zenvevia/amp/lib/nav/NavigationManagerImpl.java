package com.zenvevia.amp.lib.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.zenvevia.amp.lib.DropinButton.DropinButtonActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsActivity;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.appdomainaccess.AppDomainAccessActivity;
import com.zenvevia.amp.lib.auth.AuthHandler;
import com.zenvevia.amp.lib.auth.LoginActivity;
import com.zenvevia.amp.lib.auth.LoginScreenHelper;
import com.zenvevia.amp.lib.auth.MemberCardActivity;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsActivity;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailActivity;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListActivity;
import com.zenvevia.amp.lib.crittercount.CritterCountActivity;
import com.zenvevia.amp.lib.datacollection.DataCollectionActivity;
import com.zenvevia.amp.lib.debug.MyLog;
import com.zenvevia.amp.lib.device.PackageInfo;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.ff.FriendFinderActivity;
import com.zenvevia.amp.lib.gallery.GalleryActivity;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.iep.LocationSelectionBehavior;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.livestream3.LivestreamActivity3;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.locations.NearestLocationActivity;
import com.zenvevia.amp.lib.locations.NearestLocationMenuActivity;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.StaticMapActivity;
import com.zenvevia.amp.lib.map.ar.ArMapActivity;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapActivity;
import com.zenvevia.amp.lib.map.gps_map.KindleMapActivity;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.parking.ExpressParkingMapActivity;
import com.zenvevia.amp.lib.map.parking.GpsParkingMapActivity;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity;
import com.zenvevia.amp.lib.media.ImageViewActivity;
import com.zenvevia.amp.lib.menu.CarouselMenuActivity;
import com.zenvevia.amp.lib.menu.FavoritableMenuActivity;
import com.zenvevia.amp.lib.menu.GridMenuActivity;
import com.zenvevia.amp.lib.menu.ImageMenuActivity;
import com.zenvevia.amp.lib.menu.KeywordGroupActivity;
import com.zenvevia.amp.lib.menu.KeywordGroupBannerActivity;
import com.zenvevia.amp.lib.menu.KeywordGroupTileActivity;
import com.zenvevia.amp.lib.menu.MenuActivity;
import com.zenvevia.amp.lib.menu.MixedMenuActivity;
import com.zenvevia.amp.lib.menu.MyFavoritesActivity;
import com.zenvevia.amp.lib.menu.RotatingBannerActivity;
import com.zenvevia.amp.lib.menu.RotatingImageMenuActivity;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuActivity;
import com.zenvevia.amp.lib.menu.navigation.NavigationMenuActivity;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileActivity;
import com.zenvevia.amp.lib.menu.tile.TileMenuActivity;
import com.zenvevia.amp.lib.messaging.MessageInboxActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.poi.StandardPoiActivity;
import com.zenvevia.amp.lib.postcard.PostcardActivity;
import com.zenvevia.amp.lib.qrcode.QrCaptureActivity;
import com.zenvevia.amp.lib.radio.AudioPlayerActivity;
import com.zenvevia.amp.lib.rss.LocalRssMenuActivity;
import com.zenvevia.amp.lib.schedule.CalendarActivity;
import com.zenvevia.amp.lib.schedule.CategoriesActivity;
import com.zenvevia.amp.lib.schedule.DailyTabsActivity;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventActivity;
import com.zenvevia.amp.lib.schedule.EventLocationActivity;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.schedule.MultipleDaysActivity;
import com.zenvevia.amp.lib.schedule.ShiftedCalendarActivity;
import com.zenvevia.amp.lib.score.ScorecardActivity;
import com.zenvevia.amp.lib.search.SearchActivity;
import com.zenvevia.amp.lib.sn.PbnProfileActivity;
import com.zenvevia.amp.lib.sn.ProfilePostModActivity;
import com.zenvevia.amp.lib.sn.twitter.TwitterActivity;
import com.zenvevia.amp.lib.sn.twitter.TwitterHashTagActivity;
import com.zenvevia.amp.lib.subscriptions.DeviceCodeActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.survey.SurveyActivity;
import com.zenvevia.amp.lib.tour.CustomTourActivity;
import com.zenvevia.amp.lib.tour.SocialTourIntroActivity;
import com.zenvevia.amp.lib.tour.TourActivity;
import com.zenvevia.amp.lib.tour.TourMenuActivity;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.video.VideoViewActivity;
import com.zenvevia.amp.lib.weather.WeatherActivity;
import com.zenvevia.amp.lib.web.PageActivity;
import com.zenvevia.amp.lib.web.UrlActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Extends NavigationManager with item-to-screen routing and implements AuthHandler so the login
 * helper can report back to it; subclasses can add item types through setupCustomIntentForItem and
 * setupCustomContentPointer.
 */
@SuppressWarnings("deprecation")
public class NavigationManagerImpl extends NavigationManager implements AuthHandler {

	/**
	 * Log tag built from the class name, giving "Head-NavigationManagerImpl".
	 */
	private static final String			TAG							= "Head-" + NavigationManagerImpl.class.getSimpleName();
	/**
	 * Static and mutable. getIntentForItem overwrites it only when a challenge item carries the
	 * ObjectiveCompletionOrderingRequired property, so otherwise the value from the last such
	 * challenge, or false, stays for any later reader.
	 */
	public static boolean				ObjectiveCompletionOrderingRequired	= false;
	public static final int				UPGRADE_RESULT				= 1;
	/**
	 * Used both as the extra-property key read for MemberCard items and as the extra name the
	 * value is put under, with "" when the property is absent.
	 */
	public static final String			IEP_MEMBER_CARD_YEAR_TEXT	= "memberyeartext";
	/**
	 * Per-item setting that overrides the bypass_location_page resource default in
	 * loadActivityHelper; when true, a Location item opens its map instead of its own page.
	 */
	public static final String			IEP_BYPASS_LOCATION_PAGE	= "BypassLocationPage";

	/**
	 * Property key read in the nearest-location-finder branch and copied to the intent under the
	 * same name.
	 */
	public static final String			IEP_KEYWORD_FILTER			= "keywordfilter";


	/**
	 * Static, so every instance shares one dialog reference; hideLoadingDialog dismisses whichever
	 * dialog showLoadingDialog stored last.
	 */
	private static ProgressDialog		progressDialog				= null;
	/**
	 * getItemTypes returns this same array instance; getIntentForItem chooses its branch by its
	 * own string comparisons, not by this list.
	 */
	private static String[]				itemTypes					= new String[] { "map", "nearestlocationfinder", "tour", "menu", "rssfeed", "scorecard", "keywordgroup", "postcard",
																			"myschedule", "schedule", "scheduleview", "location", "page", "event", "form", "twitter", "url", "media", "header", "profile",
																			"friendfinder", "survey", "weather", "accessopurchasemenu", "accessopurchaselookup", "pointofinterest", "loginscreen", "membercard", "search",
																			"qrcodescanner", "settings", "applaunch", "customcontentpointer", "tutorial", "messageinbox", "userdatacollection", "subscriptionmanager",
																			"subscriptiontopic", "subscriptionschedule", "subscriptionrssfeed", "livestreaming", "banner", "challenge", "challengeobjective", "mixedmenu",
																			"eventreminder", "myfavorites", "lemoninbox", "streamingmedia", "bestunionpurchase", "bestunionlookup", "button", "carousel", "appdomainaccess",
																			"selfiear", "nmharvestreport", "nmharvestsummary", "selfiear-imagemetrics" };

	/**
	 * handleAppLaunch appends the item's playstorepackagename property to one of these two
	 * prefixes, chosen by which store installed the app.
	 */
	private static final String			AMAZON_APP_STORE_URL		= "http://www.amazon.com/gp/mas/dl/android?p=";
	private static final String			PLAY_STORE_URL				= "http://play.google.com/store/apps/details?id=";

	/**
	 * Set by getIntentForItem or setupCustomContentPointer when an item resolves to the
	 * unknown-item page. PushActivityTask.onPostExecute then shows the update alert instead of
	 * starting the screen, and clears the flag.
	 */
	protected boolean					updateRequired				= false;

	/**
	 * Consulted only when the "purchasesenabled" app-domain setting is true.
	 */
	@Inject
	BillingManager						billingManager;

	/**
	 * Supplies the base topic RSS URL for subscriptionrssfeed items.
	 */
	@Inject
	protected HostProvider				hostProvider;

	/**
	 * Not injected; fetched from the application in the constructor.
	 */
	protected AnalyticsManager			analyticsManager;

	/**
	 * Replaces a plain item of type "event" with an Event before its intent is built.
	 */
	@Inject
	EventService		eventSvc;

	/**
	 * One-shot flag: when true, the location-selection branch of getIntentForItem uses the tree
	 * item id as is, then resets this to false.
	 */
	private boolean	loadTreeId;

	@Inject
	public NavigationManagerImpl() {
		((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();

	}

	public String[] getItemTypes() {
		return itemTypes;
	}

	/**
	 * Builds the map intent for a GPS map button under a given root item. When the root maps to a
	 * location id above zero, the map class is kept and the location's center, span and radius
	 * settings are added. Otherwise the whole intent is rebuilt from the advanced map item.
	 */
	public Intent getIntentForGpsMapButton(int rootId) {
		Intent intent = new Intent();
		intent = setGpsMapClass(intent);

		// <GpsLocation>
		int advancedMapId = 0;
		// Both paths use advancedMapId: as the mapId extra for a location, or as the item to open
		// otherwise.
		advancedMapId = LocationInfoManager.getAdvancedMapId();

		MyLog.d(TAG, "root id:" + rootId);
		// A location id above zero means the root item belongs to a location with its own map
		// settings.
		int locationId = LocationInfoManager.getLocationIdForId(rootId);
		MyLog.d(TAG, "location id: " + locationId);

		// Put even when the id is 0, so the receiver always finds a parkId extra.
		intent.putExtra("parkId", locationId);

		if (locationId > 0) {

			DatabaseService dbs = DatabaseManager.getMainDatabase();

			try {
				dbs.lock();

				// These settings are extra properties stored on the location item, read while the
				// lock is held.
				String latSetting = dbs.getItemExtraProperty(locationId, "latsetting");
				String lonSetting = dbs.getItemExtraProperty(locationId, "lonsetting");
				MyLog.d(TAG, "setting center:" + latSetting + "," + lonSetting);
				String spanSetting = dbs.getItemExtraProperty(locationId, "spansetting");
				String radiusSetting = dbs.getItemExtraProperty(locationId, "radiussetting");

				// A center needs both coordinates. A value that is not a number makes
				// Double.parseDouble throw NumberFormatException, which leaves this method after
				// the finally block unlocks the database.
				if (latSetting != null && lonSetting != null) {
					double lat = Double.parseDouble(latSetting);
					double lon = Double.parseDouble(lonSetting);

					intent.putExtra("centerLat", lat);
					intent.putExtra("centerLon", lon);
				}

				// One span value fills three extras; for example, a spansetting of "0.05" sets
				// latitudeRange, longitudeRange and span all to 0.05.
				if (spanSetting != null) {
					double span = Double.parseDouble(spanSetting);
					intent.putExtra("latitudeRange", span);
					intent.putExtra("longitudeRange", span);
					intent.putExtra("span", span);
				}

				if (radiusSetting != null) {
					double radius = Double.parseDouble(radiusSetting);
					intent.putExtra("radius", radius);
				}

				intent.putExtra("mapId", advancedMapId);
			} finally {
				dbs.unlock();
			}
		} else {
			// This path discards the intent built above, including its class and parkId, and uses
			// the advanced map item's own intent.
			Item item = ItemManager.getItemForId(advancedMapId);
			intent = getIntentForItem(item);

			// CLEAR_TOP with SINGLE_TOP brings an existing instance of the map activity to the
			// front and removes what sits above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// </GpsLocation>

		return intent;
	}

	// Used to capture Push activity for login if required
	private PushActivityTask	pushPendingAuth;
	// The load of a tapped item, held until its authorization check succeeds
	private Thread				pendingLoad;

	/**
	 * Defaults to no internal-link behavior and no caller extras.
	 */
	@Override
	public void handleItemClickAndLoadActivity(final Activity ctx, final int mapId, final Item item) {
		handleItemClickAndLoadActivity(ctx, mapId, item, false);
	}

	/**
	 * Will handle the loading of the activity
	 * 
	 * @param internalLinkBehaviorIEP
	 *            - will set landmark activities to top level when true.
	 */
	public void handleItemClickAndLoadActivity(final Activity ctx, final int mapId, final Item item, final boolean internalLinkBehaviorIEP) {
		// Same as the full overload, with no caller extras.
		handleItemClickAndLoadActivity(ctx, mapId, item, internalLinkBehaviorIEP, null);
	}

	/**
	 * Same as the full overload, with internalLinkBehaviorIEP false.
	 */
	public void handleItemClickAndLoadActivity(final Activity ctx, final int mapId, final Item item, final Bundle extras) {
		handleItemClickAndLoadActivity(ctx, mapId, item, false, extras);
	}

	/**
	 * Entry point for a tapped item. The purchase check runs first. Then the load is prepared as a
	 * thread and the authorization check runs; the thread starts only from onAuthSuccess, so
	 * nothing opens if authorization fails or never reports back.
	 */
	public void handleItemClickAndLoadActivity(final Activity ctx, final int mapId, final Item item, final boolean internalLinkBehaviorIEP,
			final Bundle extras) {
		// Requires a non-null item: its id is read here for the log before any check.
		Log.d(TAG, "onItemClick. id is " + item.getId());

		// The purchase flow needs both conditions to hold; it takes over completely and this
		// method loads nothing itself.
		if (LibraryApplication.getAppDomainSettingBoolean("purchasesenabled", false) && billingManager.requirePurchase(item)) {
			Log.d(TAG, "require purchase");
			billingManager.handlePurchaseRequired(ctx, mapId, item);
		} else {
			// Building the intent reads the database, so it runs on a separate thread and the
			// activity is started from that thread. The thread is held and started only once the
			// authorization check below succeeds.
			pendingLoad = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on the new thread. A null result, such as for a Header item or an
					// unresolvable link, means no screen is started.
					Intent intent = loadActivityHelper(ctx, mapId, item);
					if (intent != null) {
						// putExtras adds the caller's bundle on top, so a caller key replaces an
						// item extra of the same name.
						if (extras != null) {
							intent.putExtras(extras);
						}
						// For internal links that should become the new top level, CLEAR_TOP and
						// IsTopLevel are set, and finishAffinity closes ctx and the activities
						// below it in its task that share its affinity before the new screen
						// starts.
						if (internalLinkBehaviorIEP) {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("IsTopLevel", true);
							ctx.finishAffinity();
						}
						// startActivity is called from the worker thread, using ctx.
						ctx.startActivity(intent);
					}
				}
			});
			// Each call replaces pendingLoad, so a load still waiting for an earlier authorization
			// is dropped and only the latest one can start.
			LoginScreenHelper.handleAuthorization(ctx, item.getId(), this);

		}
	}

	/**
	 * Starts the held load at most once: pendingLoad is cleared right after start, and a Thread
	 * cannot be started twice. Also runs the push task, if one has been set.
	 */
	@Override
	public void onAuthSuccess() {
		if (pendingLoad != null) {
			pendingLoad.start();
			pendingLoad = null;
		}
		if (pushPendingAuth != null) {
			pushPendingAuth.execute();
		}
	}

	/**
	 * Drops the held load so it never starts; the push task is left as it is.
	 */
	@Override
	public void onAuthFailed() {
		pendingLoad = null;
	}

	/**
	 * Resolves an item to its intent without starting it. Returns null for an item with id 0 or no
	 * type, for a bypassed Location with no known map, or for any item whose intent comes back
	 * null. It reads the database, and both callers in this class run it off the main thread.
	 */
	@SuppressWarnings("unused")
	public Intent loadActivityHelper(final Activity ctx, final int mapId, final Item item) {

		Log.d(TAG + "-loadActivityHelper():", "item.getId()=" + item.getId());

		// An id of 0 is treated as no item.
		if (item == null || item.getId() == 0) {
			return null;
		}

		Intent intent = new Intent();
		if (item != null) {
			// Records the screen size on the application if it has not been recorded yet.
			resetScreenInfoIfNecessary(ctx);
			// Resource default, which a Location item can override with its own BypassLocationPage
			// setting.
			Boolean bypassLocationPage = ctx.getResources().getBoolean(R.bool.bypass_location_page);
			if (Utils.isNullOrEmpty(item.getItemType())) {
				return null;
			}
			if (item.getItemType().equalsIgnoreCase("Location")) {
				bypassLocationPage = SettingsManager.getBooleanSetting(item.getId(), IEP_BYPASS_LOCATION_PAGE, bypassLocationPage);
			}

			if (item.getItemType().equalsIgnoreCase("Location") && bypassLocationPage) {
				int itemMapId = mapId;
				// A mapId of 0 means the caller did not know the map, so the location's parent map
				// is looked up.
				if (itemMapId == 0) {
					Item mapItem = ItemManager.getParentMapForChild(item.getId());
					if (mapItem == null) {
						Log.d(TAG, "still don't know what map to use");
						return null;
					}
					itemMapId = mapItem.getId();
				}

				if (itemMapId != 0) {
					// LandmarkId and LandmarkName make the map open focused on this landmark.
					intent = getIntentForItemId(itemMapId);
					if (intent != null) {
						Log.d(TAG, "show map:" + itemMapId);
						intent.putExtra("LandmarkId", item.getId());
						intent.putExtra("LandmarkName", item.getName());
					}
				}
			} else {
				if (item.getItemType().equalsIgnoreCase("Url") && item.getContent().startsWith("internal")) {
					String targetPath = item.getContent().replaceFirst("internal://", "");
					if (targetPath.endsWith("/")) {
						targetPath = targetPath.substring(0, targetPath.length() - 1);
					}
					int subItemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(targetPath));
					Log.d(TAG, "sub item id is " + subItemId);
					intent = getIntentForItemId(subItemId);
				} else if (item.getItemType().equalsIgnoreCase("Url") && item.getContent().startsWith("settings")) {
					// Used for Settings Link
					intent = getSettingsLinkIntent(ctx, item.getContent());
				} else {
					Log.d(TAG, "getting intent for normal item");

					// When the current screen's intent maps to a fragment class, its
					// valorcheckforenrollment argument is copied into the item's extra properties.
					// getIntentForItem loads properties from the database only when that map is
					// null or empty, so the map set here decides whether that load happens.
					Fragment f = getFragment(ctx.getIntent());
					if (f != null) {
						Map<String, String> m = item.getItemExtraProps();
						if (m == null) {
							m = new HashMap<String, String>();
						}
						if (f.getArguments() != null) {
							// getString may give null, in which case the key is stored with a null
							// value.
							m.put("valorcheckforenrollment", f.getArguments().getString("valorcheckforenrollment"));
						}
						item.setItemExtraProps(m);
					}
					intent = getIntentForItem(item);
				}

				// A Header or NoItems item, for example, gives a null intent.
				if (intent == null) {
					Log.d(TAG, "intent is null");
					return null;
				}

				Log.d(TAG, "show item:" + item.getId());

				// MapId is added only when the caller knew the map.
				if (mapId != 0) {
					intent.putExtra("MapId", mapId);
				}

				// Data-collection screens get the form id in EXTRA_FORM_ID as well as in Id.
				if (item != null && item.getItemType().equalsIgnoreCase("userdatacollection")) {
					intent.putExtra("EXTRA_FORM_ID", item.getId());
				}

			}

		}

		return intent;
	}

	/**
	 * Handles the specified IEP if the item has already been loaded.
	 * 
	 * @return {@link Intent}
	 */
	protected Intent checkEventSelectionBehaviorIEP(Intent intent, Item item) {
		String iep = item.getItemExtraProperty("eventselectionbehavior");
		int landmarkId;

		// Allow them to turn it off
		if (iep != null && iep.equalsIgnoreCase("none")) {
			return null;
		}

		if (iep != null && iep.equalsIgnoreCase("location")) {

			// The event's location is tried first; when that gives no id above 0, the item id
			// itself is looked up as a location.
			landmarkId = LocationInfoManager.getLocationIdForEventId(item.getId());
			if (landmarkId <= 0) {
				landmarkId = LocationInfoManager.getLocationIdForId(item.getId());
			}
			int mapId = LocationInfoManager.getMapId(landmarkId);
			intent = getIntentForItemId(mapId);
			if (intent != null) {
				intent.putExtra("LandmarkId", landmarkId);
				// Name here is the map item's name, because getIntentForItem put the item's name
				// under Name, so LandmarkName carries the map's name.
				String name = intent.getStringExtra("Name");
				intent.putExtra("LandmarkName", name);

				return intent;
			} else if (item instanceof Event) {
				Event event = (Event)item;
				intent = getIntentForItemId(item.getId());
				intent.putExtra("EventId", event.getEventId());
				intent.putExtra("Item", event);
				intent.setClass(LibraryApplication.context, EventActivity.class);
				return intent;
			}
		} else if (iep != null && iep.contains("internal://")) {
			String targetPath = iep.replaceFirst("internal://", "");
			if (targetPath.endsWith("/"))
				targetPath = targetPath.substring(0, targetPath.length() - 1);
			int orgId = Integer.parseInt(targetPath);
			int itemId = ItemManager.getItemIdForItemSubItem(orgId);
			intent = getIntentForItemId(itemId);
			if (intent != null) {
				return intent;
			}
		} else if (iep != null && iep.equalsIgnoreCase("event")) {
			// Requires the item to be an Event because of this cast; the intent passed in is
			// reused and retargeted.
			Event event = (Event)item;
			if (intent != null) {
				intent.putExtra("EventId", event.getEventId());
				intent.putExtra("Item", event);
				intent.setClass(LibraryApplication.context, EventActivity.class);
				return intent;
			}
		}

		return null;
	}

	/**
	 * Loads the app-domain settings when none are held, so the setting reads in getIntentForItem
	 * have them loaded.
	 */
	private void repopulateADSIfNecessary() {

		// if the ADS isn't populated
		if (LibraryApplication.getAppDomainSettings() == null) {
			LibraryApplication.populateAppDomainSettings();
		}
	}

	/**
	 * A width of 0 or less means the screen size has not been recorded.
	 */
	private void resetScreenInfoIfNecessary(Activity ctx) {
		if (LibraryApplication.getScreenWidth() <= 0) {
			LibraryApplication.setScreenInfo(ctx);
		}

	}


	/**
	 * Shows an indeterminate, cancelable dialog titled "Loading..." and stores it in the shared
	 * static field.
	 */
	public void showLoadingDialog(String message, Activity context) {
		progressDialog = ProgressDialog.show(context, "Loading...", message, true, true);
	}

	/**
	 * Does nothing when no dialog was shown or it is already closed.
	 */
	public void hideLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Reads all extra properties of the given item id under the lock, passing the intent to the
	 * database call along with the id; the empty map made first is replaced by that call's result.
	 */
	private Map<String, String> getItemExtraProperties(Intent intent, int id) {
		DatabaseService dbs = DatabaseManager.getMainDatabase();

		Map<String, String> extras = new HashMap<String, String>();
		try {
			dbs.lock();

			extras = dbs.getItemExtraProperties(id, intent);

		} finally {
			dbs.unlock();
		}
		return extras;
	}

	/**
	 * Resolves an item id through a single-row query and getIntentForQuery. When no row matches,
	 * the Item keeps what its no-argument constructor gives, and getIntentForItem returns null if
	 * its type is null.
	 */
	public Intent getIntentForItemId(int id) {
		String query = "SELECT * FROM Item WHERE _id=" + id;
		return getIntentForQuery(query);
	}

	/**
	 * @deprecated don't rely on this no more
	 */
	public Intent getIntentForItem(int id) {
		// Same query and result as getIntentForItemId.
		String query = "SELECT * FROM Item WHERE _id=" + id;
		return getIntentForQuery(query);

	}

	/**
	 * Fills a fresh Item from the query's rows. With several rows each one overwrites the last, so
	 * the final row wins.
	 */
	private Intent getIntentForQuery(String query) {

		DatabaseService dbs = DatabaseManager.getMainDatabase();
		Item item = new Item();
		try {
			dbs.lock();
			Cursor c = dbs.rawQuery(query);

			while (c.moveToNext()) {
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setImageFileName(c.getString(c.getColumnIndex("ImageFileName")));
				item.setImageFolderName(c.getString(c.getColumnIndex("ImageFolderName")));
				item.setImageId(c.getInt(c.getColumnIndex("ImageId")));
				item.setImageUrl(c.getString(c.getColumnIndex("ImageUrl")));
				item.setItemType(c.getString(c.getColumnIndex("ItemType")));
				item.setName(c.getString(c.getColumnIndex("Name")));
				item.setContent(c.getString(c.getColumnIndex("Content")));
			}
			// The cursor is closed while the lock is still held.
			c.close();
		} finally {
			dbs.unlock();
		}
		Log.d(TAG, "Have item named " + item.getName() + " geting intent");
		// Called after the unlock; getIntentForItem takes the lock again itself when it needs to
		// load extra properties.
		return getIntentForItem(item);
	}

	/**
	 * Return true if the itemId is NPS related
	 * 
	 * @param id
	 * @return true if NPS else false
	 */
	public boolean isNps(int id) {

		// Matches the keyword "NPS Site" case-insensitively. The loop stops at the first match,
		// and an empty keyword list gives false.
		boolean isNps = false;

		for (String keyword : ItemManager.getKeywordsForItem(id)) {
			if (keyword.equalsIgnoreCase("NPS Site")) {
				isNps = true;
				break;
			}
		}
		return isNps;
	}

	/**
	 * A missing groupby property becomes "", so callers can compare without a null check.
	 */
	protected String getScheduleGroupBy(Item item) {
		String iep = item.getItemExtraProperty("groupby");
		if (iep == null) {
			iep = "";
		}
		return iep;
	}

	/**
	 * Same pattern for calendarbuttontype: a missing property becomes "".
	 */
	protected String getScheduleButtonType(Item item) {
		String iep = item.getItemExtraProperty("calendarbuttontype");
		if (iep == null) {
			iep = "";
		}
		return iep;
	}

	/**
	 * Picks the schedule screen for a category. A categoryIdMatched of -1 means no category is
	 * chosen yet; with groupby "keywords" or the categorized_schedule resource set,
	 * CategoriesActivity is shown. Otherwise CategoryId is added and the class is the day view
	 * when isOneDay, the full schedule for calendarbuttontype "allevents", and the personal
	 * schedule in any other case. Example: categoryIdMatched 5 with isOneDay true gives the
	 * day-event class with CategoryId 5.
	 */
	public Intent getScheduleForCategory(Item item, int categoryId, boolean isOneDay, Calendar date, int categoryIdMatched) {

		Intent intent = new Intent();

		intent.putExtra("Id", categoryId);
		intent.putExtra("Name", "Schedule");
		intent.putExtra("Item", item);
		// Date is added only when one is given.
		if (date != null) {
			intent.putExtra("Date", date);
		}
		intent.putExtra("isOneDay", isOneDay);
		boolean categorized = LibraryApplication.context.getResources().getBoolean(R.bool.categorized_schedule);
		Log.d(TAG, "category id is " + categoryIdMatched);
		if ((getScheduleGroupBy(item).equalsIgnoreCase("keywords") || categorized) && categoryIdMatched == -1) {
			// show the categories activity
			intent.setClass(LibraryApplication.context, CategoriesActivity.class);
		} else {
			intent.putExtra("CategoryId", categoryIdMatched);

			// the we need to determine the proper class to load
			if (isOneDay) {
				intent.setClass(LibraryApplication.context, ((LibraryApplication)LibraryApplication.context).getDayEventActivityClass());
			} else if (getScheduleButtonType(item).equalsIgnoreCase("allevents")) {
				intent.setClass(LibraryApplication.context, ((LibraryApplication)LibraryApplication.context).getScheduleActivityClass());
			} else {
				intent.setClass(LibraryApplication.context, ((LibraryApplication)LibraryApplication.context).getMyScheduleActivityClass());
			}
		}

		return intent;
	}

	/**
	 * Passes -1 for the matched category, so the category list appears whenever grouping applies.
	 */
	public Intent getSubScheduleIntentForItem(Item item, int id, boolean isOneDay, Calendar date) {

		return getScheduleForCategory(item, id, isOneDay, date, -1);
	}


	/**
	 * Keeps the id of the last row whose ItemType matches 'Schedule', or 0 when there is none.
	 */
	public int getIdForSchedule() {
		DatabaseService dbs = DatabaseManager.getMainDatabase();
		int itemId = 0;
		try {
			dbs.lock();

			Cursor c = dbs.rawQuery("Select _id from Item WHERE ItemType LIKE 'Schedule'");

			while (c.moveToNext()) {
				itemId = c.getInt(0);
				Log.d(TAG, "getIdForSchedule id=" + itemId);
			}
			c.close();
		} finally {
			dbs.unlock();
		}
		return itemId;
	}

	/**
	 * Returns the first Profile item's id, or 0 when there is none. On both return paths the inner
	 * finally closes the cursor before the outer one unlocks.
	 */
	public int getIdForSN() {
		DatabaseService dbs = DatabaseManager.getMainDatabase();
		try {
			dbs.lock();

			Cursor c = dbs.rawQuery("Select _id from Item WHERE ItemType LIKE 'Profile'");

			try {
				while (c.moveToNext()) {
					return c.getInt(0);
				}
				return 0;
			} finally {
				c.close();
			}
		} finally {
			dbs.unlock();
		}
	}

	/**
	 * Sets the class chosen by getMapClass and returns the same intent.
	 */
	public Intent setGpsMapClass(Intent intent) {

		intent.setClass(LibraryApplication.context, getMapClass());

		return intent;
	}

	/**
	 * Gives the advanced GPS map the class from getMapClass, and adds ParkingMap when the parking
	 * map type reads AdvancedParking.
	 */
	private Intent setupAdvancedGpsMapIntent(Intent intent, Map<String, String> extras) {
		Log.d(TAG, "show advanced gps");

		intent = setGpsMapClass(intent);

		IepChecker pluginChecker = new IepChecker(extras);
		String parkingMapType = pluginChecker.getParkingMapType();

		if (parkingMapType.equalsIgnoreCase("AdvancedParking")) {
			intent.putExtra("ParkingMap", true);
		}

		return intent;
	}

	/**
	 * Set to true before resolving a location, so the next location-selection lookup uses the tree
	 * item id directly instead of mapping it through getItemIdForItemSubItem.
	 */
	public void setLoadTreeId(boolean val) {
		this.loadTreeId = val;
	}

	/**
	 * Defaults internalLinkBehaviorIEP to false.
	 */
	@Override
	public void handleInternalLink(final Activity ctx, String iEPValue) {
		handleInternalLink(ctx, iEPValue, false);
	}

	@Override
	public void handleInternalLink(final Activity ctx, String targetPath, boolean internalLinkBehaviorIEP) {
		try {
			// Parse out the targetPath for the internalLinkBehavior
			// internalLinkBehavior="treeRedirect'
			String internalLinkBehavior = null;
			if (targetPath.contains("internalLinkBehavior")) {

				internalLinkBehavior = targetPath.substring((targetPath.indexOf("internalLinkBehavior=") + 21));
				Log.d("getMessageIntent", "targetPath internalLinkBehavior=" + internalLinkBehavior);
			}
			if ("treeRedirect".equalsIgnoreCase(internalLinkBehavior)) {
				targetPath = targetPath.replace("?internalLinkBehavior=" + internalLinkBehavior, "");
				targetPath = targetPath.replaceFirst("internal://", "");
				if (targetPath.endsWith("/")) {
					targetPath = targetPath.substring(0, targetPath.length() - 1);
				}
				int treeId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(targetPath));
				Item item = ItemManager.getItemForId(treeId);
				if (item != null && item.getId() > 0) {
					// An AmpFragmentActivity shows the item itself through handleItemSelected; any
					// other activity goes through the normal click path.
					if (ctx instanceof AmpFragmentActivity) {
						((AmpFragmentActivity)ctx).handleItemSelected(item);
					} else {
						handleItemClickAndLoadActivity(ctx, 0, item, internalLinkBehaviorIEP);
					}
				} else {
					Toast.makeText(ctx, R.string.page_not_found, Toast.LENGTH_LONG).show();
				}
			} else {
				targetPath = targetPath.replace("?internalLinkBehavior=navhistory", "");
				targetPath = targetPath.replace("internal://", "");
				Log.d("getMessageIntent", "final targetPath=" + targetPath);
				int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(targetPath));
				Item item = ItemManager.getItemForId(itemId);
				if (item != null && item.getId() > 0) {
					handleItemClickAndLoadActivity(ctx, 0, item, internalLinkBehaviorIEP);
				} else {
					Toast.makeText(ctx, R.string.page_not_found, Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null unless the path starts with "settings"; the internalLinkBehavior value is read
	 * only for logging. "device-qr-code" opens DeviceCodeActivity. Any other settings path opens
	 * the item named by primarysubscriptionmanagementitemid when that id is above 0 and resolves,
	 * and SubscribeActivity otherwise, with fromMenu true.
	 */
	@Override
	public Intent getSettingsLinkIntent(Context ctx, String targetPath) {

		Intent intent = null;
		if (targetPath.startsWith("settings")) {
			if (targetPath.contains("internalLinkBehavior")) {
				String internalLinkBehavior = targetPath.substring((targetPath.indexOf("internalLinkBehavior=") + 21));
				Log.d("getMessageIntent", "targetPath internalLinkBehavior=" + internalLinkBehavior);
			}
		} else {
			return intent;
		}

		/*
		 * Example settings links:
		 * settings://...settings?internalLinkBehavior='treeRedirect'
		 * settings://device-qr-code
		 */
		if (targetPath.contains("device-qr-code")) {
			// Create intent with the device code activity
			intent = new Intent(ctx, DeviceCodeActivity.class);
			// Title comes from the DeviceCodeTitle setting, with the string resource as fallback.
			intent.putExtra("Name", LibraryApplication.getAppDomainSetting("DeviceCodeTitle", ctx.getResources().getString(R.string.settings_device_code)));
		}
		else {
			int menuSubscribeId = 0;
			menuSubscribeId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
			if (menuSubscribeId > 0) {
				intent = getIntentForItemId(menuSubscribeId);
				if (intent != null) {
					intent.putExtra("fromMenu", true);
				} else {
					intent = new Intent(ctx, SubscribeActivity.class);
					intent.putExtra("fromMenu", true);
				}
			} else {
				intent = new Intent(ctx, SubscribeActivity.class);
				intent.putExtra("fromMenu", true);
			}

		}
		// NEW_TASK lets startActivity run from a Context that is not an Activity, as
		// handleSettingsLink allows.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Starts the settings screen for a settings link; non-settings paths and a null context start
	 * nothing.
	 */
	@Override
	public void handleSettingsLink(Context ctx, String targetPath) {

		// Intent will be null if not a settings link
		Intent targetIntent = getSettingsLinkIntent(ctx, targetPath);
		if (ctx != null && targetIntent != null) {
			ctx.startActivity(targetIntent);
		}

	}

	protected boolean getLoadTreeId() {
		return loadTreeId;
	}

	/**
	 * Probes by reflection for the Google Maps add-on class; when it is absent, the Kindle map
	 * activity is used. The probe runs on each call.
	 */
	protected Class<? extends Activity> getMapClass() {
		try {
			Class.forName("com.google.android.maps.MapActivity");
			return GoogleMapActivity.class;
		} catch (ClassNotFoundException e) {
			return KindleMapActivity.class;
		}

	}

	/**
	 * Loads an item in the background and starts the result on the main thread: doInBackground
	 * runs loadActivityHelper, and onPostExecute starts the intent. As an AsyncTask, each instance
	 * can be executed once.
	 */
	public class PushActivityTask extends AsyncTask<Void, Void, Intent> {
		Activity	activity;
		Item		item;
		int			mapId;
		/**
		 * Caller extras merged over the resolved intent's extras before start; null adds nothing.
		 */
		Bundle		extras				= null;
		/**
		 * When true, the resolved intent is retargeted to MainActivity and keeps its extras.
		 */
		boolean		loadMainActivity	= false;

		public PushActivityTask(Activity a, int mapId, Item item, boolean loadMainActivity, Bundle extras) {
			this.activity = a;
			this.mapId = mapId;
			this.item = item;
			this.extras = extras;
			this.loadMainActivity = loadMainActivity;
		}

		public PushActivityTask(Activity a, int mapId, Item item) {
			this(a, mapId, item, false, null);
		}

		@Override
		protected Intent doInBackground(Void... params) {
			return loadActivityHelper(activity, mapId, item);
		}

		@Override
		protected void onPostExecute(Intent result) {
			super.onPostExecute(result);
			// The shared flag is checked before the result. An unknown item shows the update alert
			// and starts nothing, and the flag is cleared for the next load.
			if (updateRequired) {
				showUpdateAlert(activity);
				updateRequired = false;
			} else if (result != null) {
				Log.d(TAG + "-onPostExecute():", "intent.getComponent()=" + result.getComponent());

				String action = result.getAction();

				// An intent with no target class that is not a view action opens nothing, as with
				// a POI menu that gets no class.
				if (result.getComponent() == null && !Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
					// -- Not a valid intent so we just return --
					return;
				}

				if (loadMainActivity) {
					result.setClass(LibraryApplication.context, MainActivity.class);
				}

				// getExtras gives a copy, so the caller extras are added to it and put back;
				// caller keys replace keys of the same name.
				if (extras != null) {
					Bundle data = result.getExtras();
					if (data != null) {
						data.putAll(extras);
						result.putExtras(data);
					} else {
						result.putExtras(extras);
					}
				}

				activity.startActivity(result);
			}
		}
	}

	/**
	 * Core routing. The method first loads the item's extra properties and puts them into the
	 * intent, along with Content, Item, Name, ItemType, Id and defaults. It then picks a class:
	 * events and locations first try their selection behaviors, then a customcontentid property is
	 * checked, then one branch per item type applies. Branches may replace the intent, return
	 * early or return null. An unrecognized type goes to setupCustomIntentForItem and otherwise to
	 * the unknown-item page, with updateRequired set.
	 */
	public Intent getIntentForItem(Item item) {

		if (item == null) {
			return null;
		}
		String itemType = item.getItemType();

		Intent intent = new Intent();

		// Settings are reloaded before anything below reads app-domain settings.
		repopulateADSIfNecessary();

		// Works for a null type because itemType is tested before equalsIgnoreCase.
		boolean isLocationCategory = LocationsActivity.getElementPaths() != null && itemType != null && itemType.equalsIgnoreCase("locationcategory");

		if (itemType == null) {
			return null;
		}

		// Only an exact lower-case "event" is swapped for an Event from the event service; the
		// later Event branch compares case-insensitively.
		if (itemType.equals("event") && !(item instanceof Event)) {
			item = eventSvc.getEvent(item);
		}

		Map<String, String> extras = null;
		// Properties are loaded from the database only when the item has none, and are then kept
		// on the item so later calls skip the load.
		if (item.getItemExtraProps() == null || item.getItemExtraProps().size() == 0) {
			extras = getItemExtraProperties(intent, item.getId());
			item.setItemExtraProps(extras);
		} else {
			extras = item.getItemExtraProps();
		}

		String key;
		Set<String> keys = extras.keySet();
		Iterator<String> i = keys.iterator();
		// Every property becomes a string extra under its own key; fixed extras put below, such as
		// Name and Id, replace any property of the same name.
		while (i.hasNext()) {
			key = i.next();
			intent.putExtra(key, extras.get(key));
		}

		// Very large content is kept on the application instead of being
		// passed in the intent
		if (!Utils.isNullOrEmpty(item.getContent()) && item.getContent().length() > 200000) {
			((LibraryApplication)LibraryApplication.context.getApplicationContext()).setItemContent(item.getContent());
		} else {

			// Only content of 200000 characters or fewer goes into the intent; larger content is
			// stored on the application, and no Content extra is put.
			intent.putExtra("Content", item.getContent());
		}
		// The whole item also travels in the intent.
		intent.putExtra("Item", item);

		IepChecker pluginChecker = new IepChecker(extras);
		String menuType = pluginChecker.getMenuType();
		intent.putExtra("menutype", menuType);

		intent.putExtra("Name", item.getName());
		intent.putExtra("ItemType", itemType);
		intent.putExtra("Id", item.getId());
		// Default that the nearest-location-finder branch turns on.
		intent.putExtra("hidesponsor", false);

		// Default empty subtype; the Map, Menu and Schedule branches replace it.
		String subType = "";
		intent.putExtra("ItemSubType", subType);


		String info = "";
		// Info is added only when the property has non-blank text.
		info = pluginChecker.getInfoContent();
		if (info != null && info.trim().length() > 0) {
			intent.putExtra("Info", info);
		}

		// If an eventselectionbehavior property is present, it decides the whole result, which may
		// be null. Otherwise the LocationSelectionBehavior setting applies. A parent
		// nearest-location finder opens NearestLocationMenuActivity. A location naming a tree item
		// opens that tree item, or the location's map when the tree item resolves to 0. Without a
		// tree item, the item falls through to the type branches below.
		if (item.getItemType().equalsIgnoreCase("event") || item.getItemType().equalsIgnoreCase("location")) {

			String iep = item.getItemExtraProperty("eventselectionbehavior");
			if (iep != null) {
				return checkEventSelectionBehaviorIEP(intent, item);
			} else {
				String locationSelectionBehavior = SettingsManager.getStringSetting(item.getId(), "LocationSelectionBehavior", "location");
				if (locationSelectionBehavior != null) {
					Item location = null;
					// For an event, the location is the event's location item; for a location, it
					// is the item itself.
					if (itemType.equalsIgnoreCase("event")) {
						location = ItemManager.getItemForId(((Event)item).getLocationId());
					} else {
						location = item;
					}

					Item parentItem = ItemManager.getItemForId(item.getParentId());
					if (parentItem.getItemType() != null && parentItem.getItemType().equalsIgnoreCase("nearestlocationfinder")) {
						// The parent is the nearest location finder for the
						// location or event
						intent.setClass(LibraryApplication.context, NearestLocationMenuActivity.class);
						return intent;
					} else {

						LocationSelectionBehavior lsb = new LocationSelectionBehavior(location);
						if (lsb.hasTreeItemId()) {
							int treeId = ItemManager.getItemIdForItemSubItem(lsb.treeItemId);
							// When loadTreeId was set, the raw tree item id is used and the flag
							// is cleared, so this applies once.
							if (getLoadTreeId()) {
								setLoadTreeId(false);
								treeId = lsb.treeItemId;
							}
							if (treeId != 0) {
								intent = getIntentForItem(treeId);
							} else {
								// default to the map
								int mapId = LocationInfoManager.getMapId(item.getId());
								intent = getIntentForItemId(mapId);
								if (intent != null) {
									intent.putExtra("LandmarkId", item.getId());
									intent.putExtra("LandmarkName", item.getName());
								}
							}
							// When the behavior has a filter, the location's id is added under
							// filter.
							if (lsb.hasFilter()) {
								intent.putExtra("filter", location.getId());
							}
							return intent;
						}
					}
				}
			}
		}

		// A customcontentid property takes priority over the item type: crittercount has a
		// built-in screen, and any other id goes to setupCustomContentPointer, which subclasses
		// can override.
		if (extras.get("customcontentid") != null) {
			if (extras.get("customcontentid").equalsIgnoreCase("crittercount")) {
				intent.setClass(LibraryApplication.context, CritterCountActivity.class);
			} else {
				intent = setupCustomContentPointer(intent, extras.get("customcontentid"));
			}
		} else if (itemType.equalsIgnoreCase("Map")) {

			// For Map items, locationaware and the map type come from the properties, and the
			// branches below pick the map screen.
			intent.putExtra("isLocationAware", pluginChecker.getBooleanForValue("locationaware", false));

			subType = pluginChecker.getMapType();
			intent.putExtra("ItemSubType", subType);

			// When the map is set to show its locations, a plain MenuActivity list opens instead
			// of a map.
			if (pluginChecker.showLocationsForMap()) {
				intent.setClass(LibraryApplication.context, MenuActivity.class);
			} else if (subType.equalsIgnoreCase("Gps") || subType.equalsIgnoreCase("Cartesian")) {
				boolean useLookupTable = pluginChecker.getBooleanForValue("uselookuptable", false);
				boolean showCarSpot = pluginChecker.getBooleanForValue("showcarspot", false);

				intent.putExtra("useLookupTable", useLookupTable);
				intent.putExtra("showMySpot", showCarSpot);
				// A Cartesian map gets CartesianMap, but the parking check below can still change
				// the class. Without OnSiteParkingMap it also gets GPSMap and AmpMapActivity
				// again.
				if (subType.equalsIgnoreCase("Cartesian")) {
					intent.putExtra("CartesianMap", true);
					intent.setClass(LibraryApplication.context, AmpMapActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}

				String parkingMapType = pluginChecker.getParkingMapType();

				if (parkingMapType.equalsIgnoreCase("OnSiteParkingMap")) {
					intent.setClass(LibraryApplication.context, GpsParkingMapActivity.class);
				} else {
					intent.putExtra("GPSMap", true);
					intent.setClass(LibraryApplication.context, AmpMapActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			} else if (subType.equalsIgnoreCase("AugmentedReality")) {
				intent.setClass(LibraryApplication.context, ArMapActivity.class);
			} else if (subType.equalsIgnoreCase("advancedgps") || item.getName().equalsIgnoreCase("Advanced GPS Map")) {

				// Chosen by the subtype advancedgps or by the item name "Advanced GPS Map".
				intent = setupAdvancedGpsMapIntent(intent, extras);
			} else if (subType.equalsIgnoreCase("Tiled")) {
				// A tiled map whose tiled map type is Gps uses the advanced GPS map with
				// isTiledMap; any other tiled map uses TileMapActivity.
				String mapType = pluginChecker.getTiledMapType();
				if (mapType.equalsIgnoreCase("Gps")) {
					intent = setupAdvancedGpsMapIntent(intent, extras);
					intent.putExtra("isTiledMap", true);
				} else {
					intent.setClass(LibraryApplication.context, TileMapActivity.class);
				}
			} else {

				// Any other map type opens as a static map, unless its parking map type is
				// RodeoExpressParkingMap.
				String parkingMapType = pluginChecker.getParkingMapType();

				if (parkingMapType.equalsIgnoreCase("RodeoExpressParkingMap")) {
					intent.setClass(LibraryApplication.context, ExpressParkingMapActivity.class);
				} else {
					intent.setClass(LibraryApplication.context, StaticMapActivity.class);
				}
			}
		} else if (itemType.equalsIgnoreCase("NearestLocationFinder")) {

			String viewType = pluginChecker.getValue("locationdisplayviewtype");

			// The condition reduces to viewType being set and not "list". A missing value or
			// "list" opens NearestLocationActivity; any other value, for example "map", opens the
			// map view set up below.
			if (viewType != null && (viewType == null || !viewType.equalsIgnoreCase("list"))) {
				intent.putExtra("Id", item.getId());
				int mapId = 0;
				String mapIdStr = extras.get("mapid");
				String nearestLocationMapIdsStr = extras.get("nearestlocationmapids");
				// mapid takes priority. nearestlocationmapids is parsed as one integer, so it must
				// hold a single number like "12"; "12,13" makes parseInt throw.
				if (mapIdStr != null) {
					mapId = Integer.parseInt(mapIdStr);
				} else if (nearestLocationMapIdsStr != null) {
					mapId = Integer.parseInt(nearestLocationMapIdsStr);
				}

				if (mapId != 0) {
					getItemExtraProperties(intent, mapId);
				}

				intent.putExtra("hidesponsor", true);

				String keywords = extras.get(IEP_KEYWORD_FILTER);
				if (keywords != null) {
					intent.putExtra(IEP_KEYWORD_FILTER, keywords);
				}

				intent.putExtra("isLocationAware", true);
				setNearestLocationFinderClass(intent);
				intent.putExtra("showNearMe", true);
				intent.putExtra("nearMeRadius", LibraryApplication.context.getResources().getInteger(R.integer.near_me_radius));

				// hide the side tab panel by default
				intent.putExtra("expandSideTab", false);
			} else {
				intent.setClass(LibraryApplication.context, NearestLocationActivity.class);
			}
		} else if (itemType.equalsIgnoreCase("Tour")) {

			// Custom tours take priority over the social tour type; anything else opens the
			// standard tour.
			boolean customTour = pluginChecker.isCustomTour();
			if (customTour) {
				intent.setClass(LibraryApplication.context, CustomTourActivity.class);
			} else if (pluginChecker.getTourType().equalsIgnoreCase("social")) {
				intent.setClass(LibraryApplication.context, SocialTourIntroActivity.class);
			} else {
				intent.setClass(LibraryApplication.context, TourActivity.class);
			}
		} else if (itemType.equalsIgnoreCase("challenge")) {

			// When the database value is true, the challenge content opens directly; otherwise
			// ChallengeInstructionsActivity opens first.
			boolean instruction = ChallengeObjectiveDBManager.getInstructionShowValue(item.getId());
			intent.putExtra("ChallengeRootId", item.getId());
			if (instruction) {
				intent.putExtra("isLocationAware", pluginChecker.getBooleanForValue("locationaware", false));
				intent.putExtra("TourId", item.getId());
				intent.putExtra("Name", "" + item.getName());
				intent.putExtra("Id", item.getId());
				intent.putExtra("isChallenge", true);
				intent.putExtra("hasChallengeDirections", true);

				// Static flag in the directions plugin, reset to false each time a challenge opens
				// this way.
				ChallengesDirectionsPlugin.isobjectiveDetailViewLoaded = false;
				String objectiveCompletionOrderingRequiredIEP = item.getItemExtraProperty("ObjectiveCompletionOrderingRequired");
				if (objectiveCompletionOrderingRequiredIEP != null) {
					// Writes the shared static field as well as the extra, so the value outlives
					// this intent.
					ObjectiveCompletionOrderingRequired = Boolean.parseBoolean(objectiveCompletionOrderingRequiredIEP);
					intent.putExtra("ObjectiveCompletionOrderingRequired", ObjectiveCompletionOrderingRequired);
				}

				String completionPercentageIEP = item.getItemExtraProperty("CompletionPercentageRequirement");
				if (completionPercentageIEP != null) {
					// CompletionPercentageRequirement must be an integer string, for example "80",
					// or parseInt throws.
					intent.putExtra("CompletionPercentageRequirement", Integer.parseInt(completionPercentageIEP));
				}


				// With a mapitemid, the challenge opens on the advanced GPS map set up from that
				// map item's properties; without one, a trivia list opens.
				String str = item.getItemExtraProperty("mapitemid");
				if (str != null) {

					Item mapItem = ItemManager.getItemForId(Integer.parseInt(item.getItemExtraProperty("mapitemid")));

					String mapPath = mapItem.getItemExtraProperty("MapPath");
					String mapType = mapItem.getItemExtraProperty("MapType");
					Log.i(TAG, "mapType=" + mapType);
					Log.i(TAG, "mapPath=" + mapPath);

					// Tiled maps pass their path and corner bounds; other map types get StartTour
					// instead. Both then get the initial zoom level and center.
					if (mapType.equalsIgnoreCase("Tiled")) {
						intent.putExtra("isTiledMap", true);
						intent.putExtra("mappath", mapPath);
						intent.putExtra("nelon", mapItem.getItemExtraProperty("nelon"));
						intent.putExtra("nelat", mapItem.getItemExtraProperty("nelat"));
						intent.putExtra("swlat", mapItem.getItemExtraProperty("swlat"));
						intent.putExtra("swlon", mapItem.getItemExtraProperty("swlon"));

					} else {
						intent.putExtra("StartTour", true);
					}

					intent.putExtra("mapinitialzoomlevel", mapItem.getItemExtraProperty("mapinitialzoomlevel"));
					intent.putExtra("initialmapcenter", mapItem.getItemExtraProperty("initialmapcenter"));

					intent = setupAdvancedGpsMapIntent(intent, extras);
				} else {
					intent.setClass(LibraryApplication.context, ChallengeObjectiveTriviaListActivity.class);
				}
			} else {
				intent.setClass(LibraryApplication.context, ChallengeInstructionsActivity.class);
			}
		} else if (itemType.equalsIgnoreCase("challengeobjective")) {

			// The objective's parent item is taken as the challenge root.
			int parentId = ItemManager.getParentIdForItem(item.getId());

			intent.putExtra("ChallengeRootId", parentId);

			// Only the objective types question and checkin are forwarded; any other value adds no
			// objectivetype extra.
			if (extras.get("objectivetype") != null) {
				if (extras.get("objectivetype").equalsIgnoreCase("question")) {
					Log.i(TAG, "question");
					intent.putExtra("objectivetype", "question");
				} else if (extras.get("objectivetype").equalsIgnoreCase("checkin")) {
					Log.i(TAG, "checkin");
					intent.putExtra("objectivetype", "checkin");
				}
			}

			intent.setClass(LibraryApplication.context, ChallengeObjectiveDetailActivity.class);
		} else if (itemType.equalsIgnoreCase("mixedmenu")) {

			intent.setClass(LibraryApplication.context, MixedMenuActivity.class);
		} else if (itemType.equalsIgnoreCase("button")) {

			intent.setClass(LibraryApplication.context, DropinButtonActivity.class);
		} else if (itemType.equalsIgnoreCase("Menu") || itemType.equalsIgnoreCase("RssFeed") || itemType.equalsIgnoreCase("locationcategory")) {

			// Checks run in order and the first match picks the class, so a rotating image menu
			// wins over a grid subtype, for example.
			subType = pluginChecker.getMenuType();
			Log.d(TAG + "-getIntentForItem():", "menuType=" + subType);
			intent.putExtra("ItemSubType", subType);

			if (pluginChecker.isRotatingImageMenu()) {
				intent.setClass(LibraryApplication.context, RotatingImageMenuActivity.class);
			} else if (pluginChecker.isImageMap()) {
				intent.setClass(LibraryApplication.context, PageActivity.class);
			} else if (pluginChecker.isImageMenu()) {
				intent.setClass(LibraryApplication.context, ImageMenuActivity.class);
			} else if (pluginChecker.isFavoritableMenu()) {
				intent.setClass(LibraryApplication.context, FavoritableMenuActivity.class);
			} else if (pluginChecker.isPoiMenu()) {
				// POI menus get no activity class here
			} else if (pluginChecker.isTour()) {
				Log.d(TAG, "is tour");
				intent.setClass(LibraryApplication.context, TourMenuActivity.class);
			} else if (pluginChecker.isLocalRss() || itemType.equalsIgnoreCase("rssfeed")) {
				// RssFeed items land here unless an earlier check matched, and get their content
				// again as the feed source.
				intent.setClass(LibraryApplication.context, LocalRssMenuActivity.class);
				Log.d(TAG + "-getIntentForItem():", "item.getContent()=" + item.getContent());
				intent.putExtra("Content", item.getContent());
			} else if (isLocationCategory) {
				intent.setClass(LibraryApplication.context, MenuActivity.class);
			} else if (subType != null && subType.equalsIgnoreCase("grid")) {
				intent.setClass(LibraryApplication.context, GridMenuActivity.class);

			} else if (subType != null && subType.equalsIgnoreCase("gallery")) {
				intent.setClass(LibraryApplication.context, GalleryActivity.class);

			} else if (subType != null && subType.equalsIgnoreCase("tile")) {
				intent.setClass(LibraryApplication.context, StaggeredTileActivity.class);
			} else if (subType != null && subType.equalsIgnoreCase("banner")) {
				intent.setClass(LibraryApplication.context, TileMenuActivity.class);
			} else if (subType != null && subType.equalsIgnoreCase("accordion")) {
				intent.setClass(LibraryApplication.context, AccordionMenuActivity.class);
			} else if (subType != null && subType.equalsIgnoreCase("toggle")) {
				intent.setClass(LibraryApplication.context, ToggleMenuActivity.class);
			} else if (subType!=null && subType.equalsIgnoreCase("carousel")) {
				intent.setClass(LibraryApplication.context, CarouselMenuActivity.class);
			} else {
				Log.d(TAG, "is regular menu");
				intent.setClass(LibraryApplication.context, MenuActivity.class);
			}

			// enablemenuitemnavigation "true" replaces whatever class was chosen above with
			// NavigationMenuActivity.
			if (extras.containsKey("enablemenuitemnavigation") && extras.get("enablemenuitemnavigation").equalsIgnoreCase("true")) { // <Navigation
																																	// Menu>
				intent.setClass(LibraryApplication.context, NavigationMenuActivity.class);
			} // <Navigation Menu>

		} else if (itemType.equalsIgnoreCase("myfavorites")) {
			intent.setClass(LibraryApplication.context, MyFavoritesActivity.class);
		} else if (itemType.equalsIgnoreCase("KeywordGroup")) {
			// The banner and tile menu types have their own keyword-group screens; any other
			// value, or none, opens the plain one.
			String keywordGroupMenuType = pluginChecker.getMenuType();
			if (keywordGroupMenuType != null && keywordGroupMenuType.equalsIgnoreCase("banner")) {
				intent.setClass(LibraryApplication.context, KeywordGroupBannerActivity.class);
			} else if (keywordGroupMenuType != null && keywordGroupMenuType.equalsIgnoreCase("tile")) {
				intent.setClass(LibraryApplication.context, KeywordGroupTileActivity.class);
			} else {
				intent.setClass(LibraryApplication.context, KeywordGroupActivity.class);
			}
		} else if (itemType.equalsIgnoreCase("ScoreCard")) {
			intent.putExtra("ItemId", item.getId());
			intent.setClass(LibraryApplication.context, ScorecardActivity.class);

		} else if (itemType.equalsIgnoreCase("Postcard")) {
			intent.setClass(LibraryApplication.context, PostcardActivity.class);
		} else if (itemType.equalsIgnoreCase("MySchedule")) {
			intent.setClass(LibraryApplication.context,
					((LibraryApplication)LibraryApplication.context).getMyScheduleActivityClass());
		} else if (itemType.equalsIgnoreCase("Schedule") || itemType.equalsIgnoreCase("ScheduleView")) {

			// Set Ids for tree based Schedule view
			if (itemType.equalsIgnoreCase("ScheduleView")) {
				// A ScheduleView reads from a source schedule, whose id goes under both
				// schedulesource and ScheduleId.
				int scheduleId = pluginChecker.getScheduleSourceId();
				intent.putExtra("schedulesource", scheduleId); // schedulesource
																// is source of
																// the schedule
																// data
				intent.putExtra("ScheduleId", scheduleId);
			}

			subType = pluginChecker.getScheduleType();
			intent.putExtra("ItemSubType", subType);
			// The schedule subtype chooses the screen. The day view gets today's date, and an
			// unmatched subtype opens the application's schedule activity class.
			if (subType.equalsIgnoreCase("daily")) {
				intent.setClass(LibraryApplication.context, ((LibraryApplication)LibraryApplication.context).getDayEventActivityClass());
				intent.putExtra("Date", Calendar.getInstance());
			} else if (subType.equalsIgnoreCase("calendar")) {
				if (pluginChecker.getCalendarType().equalsIgnoreCase("shifted")) {
					intent.setClass(LibraryApplication.context, ShiftedCalendarActivity.class);
				} else {
					intent.setClass(LibraryApplication.context, CalendarActivity.class);
				}
			} else if (subType.equalsIgnoreCase("multipledays")) {
				intent.setClass(LibraryApplication.context, MultipleDaysActivity.class);
			} else if (subType.equalsIgnoreCase("locations")) {
				intent.setClass(LibraryApplication.context, EventLocationActivity.class);
			} else if (subType.equalsIgnoreCase("DailyTabs")) {
				intent.setClass(LibraryApplication.context, DailyTabsActivity.class);
			} else {

				intent.setClass(LibraryApplication.context, ((LibraryApplication)LibraryApplication.context).getScheduleActivityClass());
			}
		} else if (itemType.equalsIgnoreCase("Header") || itemType.equalsIgnoreCase("NoItems")) {
			// Headers and empty-list rows have no screen; callers get null and open nothing.
			intent = null;

		} else if (itemType.equalsIgnoreCase("Page") || itemType.equalsIgnoreCase("form")) {
			Log.d(TAG + "-getIntentForItem():", "item=" + item);
			Log.d(TAG + "-getIntentForItem():", "ints=" + ItemManager.getItemSubItemIdsForItem(item.getId()));
			intent.setClass(LibraryApplication.context, PageActivity.class);
		} else if (itemType.equalsIgnoreCase("Location")) {
			intent.setClass(LibraryApplication.context, PageActivity.class);
		} else if (itemType.equalsIgnoreCase("Event")) {
			// Only an Event instance gets its event id; EventActivity is then set as the class.
			if (item instanceof Event) {

				String iep = item.getItemExtraProperty("eventselectionbehavior");

				if (iep == null || iep.isEmpty()) {
					intent.putExtra("EventId", ((Event)item).getEventId());
				} else {
					intent = checkEventSelectionBehaviorIEP(intent, item);
				}
			}
			intent.setClass(LibraryApplication.context, EventActivity.class);
		} else if (itemType.equalsIgnoreCase("Twitter")) {

			if (pluginChecker.isTwitterType()) {
				intent.setClass(LibraryApplication.context, TwitterHashTagActivity.class);
			} else {
				intent.setClass(LibraryApplication.context, TwitterActivity.class);
			}

		} else if (itemType.equalsIgnoreCase("url") || itemType.equalsIgnoreCase("media")) {
			// Content containing ".pls" opens the audio player. Content containing ".mp3" opens
			// the video view with caption and media details; this check comes before the media
			// type.
			if (item.getContent().contains(".pls")) {
				intent.setClass(LibraryApplication.context, AudioPlayerActivity.class);
			} else if (item.getContent().contains(".mp3")) {
				intent.putExtra("Content", item.getContent());
				String caption = item.getItemExtraProperty("caption");
				String mediaUrl = item.getItemExtraProperty("mediaurl");
				String mediaType = item.getItemExtraProperty("mediatype");
				intent.putExtra("Caption", caption);
				intent.putExtra("MediaUrl", mediaUrl);
				intent.putExtra("MediaType", mediaType);
				intent.putExtra("Name", item.getName());
				intent.setClass(LibraryApplication.context, VideoViewActivity.class);
			}
			else if (itemType.equalsIgnoreCase("media")) {
				// Media items choose by mediatype: image, video, or, for anything else, the
				// mediaurl property shown in UrlActivity.
				String mediaType = item.getItemExtraProperty("mediatype");
				if ("image".equalsIgnoreCase(mediaType)) {
					intent.setClass(LibraryApplication.context, ImageViewActivity.class);
				} else if ("video".equalsIgnoreCase(mediaType)) {
					intent.putExtra("Content", item.getContent());
					String caption = item.getItemExtraProperty("caption");
					String mediaUrl = item.getItemExtraProperty("mediaurl");
					intent.putExtra("Caption", caption);
					intent.putExtra("MediaUrl", mediaUrl);
					intent.putExtra("MediaType", mediaType);
					intent.putExtra("Name", item.getName());
					intent.setClass(LibraryApplication.context, VideoViewActivity.class);
				} else {
					String mediaUrl = extras.get("mediaurl");
					intent.putExtra("Content", mediaUrl);
					intent.setClass(LibraryApplication.context, UrlActivity.class);
				}
			} else {
				boolean externalurl = false;
				externalurl = pluginChecker.getBooleanForValue("externalurl", false);
				// With externalurl true, a new view intent for the content URL is returned,
				// carrying none of the extras put above, and the system resolves an app to handle
				// the URL.
				if (externalurl)// show in Browser
				{
					Intent contentIntent = new Intent(Intent.ACTION_VIEW);
					contentIntent.setData(Uri.parse(item.getContent()));
					return contentIntent;
				} else {
					Log.d(TAG + "-getIntentForItem():", "item=" + item);
					Log.d(TAG + "-getIntentForItem():", "ls=" + ItemManager.getItemSubItemIdsForItem(item.getId()));
					intent.setClass(LibraryApplication.context, UrlActivity.class);
				}
			}
		} else if (itemType.equalsIgnoreCase("Profile")) {
			// The is_pbn resource picks between the two profile screens; the second one is marked
			// SINGLE_TOP.
			if (LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
				intent.setClass(LibraryApplication.context, ProfilePostModActivity.class);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(LibraryApplication.context, PbnProfileActivity.class);

			}

		} else if (itemType.equalsIgnoreCase("FriendFinder")) {
			intent.setClass(LibraryApplication.context, FriendFinderActivity.class);

		} else if (itemType.equalsIgnoreCase("Survey")) {
			intent.setClass(LibraryApplication.context, SurveyActivity.class);
		} else if (itemType.equalsIgnoreCase("Weather")) {
			Log.d(TAG + "-getIntentForItem():", "item=" + item);
			intent.setClass(LibraryApplication.context, WeatherActivity.class);
		} else if (itemType.equalsIgnoreCase("PointOfInterest")) {

			intent.setClass(LibraryApplication.context, StandardPoiActivity.class);
		} else if (itemType.equalsIgnoreCase("LoginScreen")) {

			intent.setClass(LibraryApplication.context, LoginActivity.class);
		} else if (itemType.equalsIgnoreCase("MemberCard")) {

			intent.setClass(LibraryApplication.context, MemberCardActivity.class);
			String memberYearText = extras.get(IEP_MEMBER_CARD_YEAR_TEXT);


			if (memberYearText == null) {
				memberYearText = "";
			}
			intent.putExtra(IEP_MEMBER_CARD_YEAR_TEXT, memberYearText);
		} else if (itemType.equalsIgnoreCase("search")) {
			intent.setClass(LibraryApplication.context, SearchActivity.class);
		} else if (itemType.equalsIgnoreCase("qrcodescanner")) {
			intent.setClass(LibraryApplication.context, QrCaptureActivity.class);
		} else if (itemType.equalsIgnoreCase("settings")) {
			intent.setClass(LibraryApplication.context, SettingsActivity.class);
		} else if (itemType.equalsIgnoreCase("applaunch")) {
			// Returns the launch or store intent from handleAppLaunch directly, without any extras
			// put above; it may be null.
			return handleAppLaunch(extras);
		} else if (itemType.equalsIgnoreCase("tutorial")) {
			intent.setClass(LibraryApplication.context, TutorialActivity.class);
		} else if (itemType.equalsIgnoreCase("messageinbox")) {
			intent.setClass(LibraryApplication.context, MessageInboxActivity.class);
		} else if (itemType.equalsIgnoreCase("userdatacollection")) {
			intent.setClass(LibraryApplication.context, DataCollectionActivity.class);
		} else if (itemType.equalsIgnoreCase("CustomContentPointer")) {
			intent = setupCustomContentPointer(intent, extras.get("customcontentid"));

		} else if (itemType.equalsIgnoreCase("subscriptionmanager")) {
			intent.setClass(LibraryApplication.context, SubscribeActivity.class);
			intent.putExtra("fromMenu", true);
		} else if (itemType.equalsIgnoreCase("subscriptionschedule")) {
			intent.setClass(LibraryApplication.context, CalendarActivity.class);
		} else if (itemType.equalsIgnoreCase("subscriptionrssfeed")) {
			intent.setClass(LibraryApplication.context, LocalRssMenuActivity.class);
			// The feed URL is the host's topic RSS URL with the topic query appended.
			String url = hostProvider.getTopicRSSUrl() + TopicUtils.getRSSQuery();
			Log.d(TAG + "-getIntentForItem():", "url=" + url);
			intent.putExtra("Content", url);
		} else if (itemType.equalsIgnoreCase("livestreaming")) {
			intent.setClass(LibraryApplication.context, LivestreamActivity3.class);
		} else if (itemType.equalsIgnoreCase("banner")) {
			intent.setClass(LibraryApplication.context, RotatingBannerActivity.class);

		} else if (itemType.equalsIgnoreCase("appdomainaccess")) {
			intent.setClass(LibraryApplication.context, AppDomainAccessActivity.class);
			intent.putExtra("ItemId", item.getId());

			try {
				// The property is put as a string under the key "appdomainid".
				intent.putExtra("AppDomainId".toLowerCase(), extras.get("appdomainid"));
			} catch (NumberFormatException e) {
				// ignored
			}
		} else {
			Log.d(TAG, "setupCustom");
			// Subclasses can claim unknown types here; a true result returns the intent they
			// prepared.
			if (setupCustomIntentForItem(intent, item)) {
				Log.d(TAG, "have Custom");
				return intent;
			}

			// For an unknown type, the intent is replaced with a page marked unknown with ItemType
			// None, and updateRequired makes PushActivityTask show the update alert.
			updateRequired = true;
			intent = new Intent();
			intent.setClass(LibraryApplication.context, PageActivity.class);
			intent.putExtra("unknown", true);
			intent.putExtra("ItemType", "None");
			Log.d(TAG, "Hmm, itemType=" + itemType + " What am I supposed to do with that?");
		}

		return intent;
	}

	/**
	 * Builds the intent for an app-launch item. When installedFromAmazonAppStore is true, the
	 * AMAZON_APP_STORE_URL prefix and the amazon-named properties apply; otherwise the
	 * PLAY_STORE_URL prefix and the playstore-named properties apply. Example: package
	 * "com.example.app" outside that store gives PLAY_STORE_URL followed by com.example.app. With
	 * display integration on, the installed app opens, or else its store page. With it off, the
	 * coming-soon content shows, or null is returned.
	 */
	private Intent handleAppLaunch(Map<String, String> extras) {
		Intent intent;
		String url;
		String playStorePackageName = extras.get("playstorepackagename");
		boolean displayStoreIntegration = true;
		String comingSoonContent = null;
		if (PackageInfo.installedFromAmazonAppStore()) {
			url = AMAZON_APP_STORE_URL + playStorePackageName;
			if (extras.containsKey("displayamazonappstoreintegration")) {
				// An absent property keeps integration on; Boolean.parseBoolean treats anything
				// other than "true", ignoring case, as false.
				displayStoreIntegration = Boolean.parseBoolean(extras.get("displayamazonappstoreintegration"));
			}
			comingSoonContent = extras.get("amazonappcomingsooncontent");
		} else {
			url = PLAY_STORE_URL + playStorePackageName;
			if (extras.containsKey("displayplaystoreintegration")) {
				displayStoreIntegration = Boolean.parseBoolean(extras.get("displayplaystoreintegration"));
			}
			comingSoonContent = extras.get("playstoreappcomingsooncontent");
		}

		// Show the app if it's already on the phone. Otherwise, show the
		// store page for the app.
		if (displayStoreIntegration) {
			// getLaunchIntentForPackage returns null when the package is not installed, which
			// falls back to the store page.
			intent = LibraryApplication.context.getPackageManager().getLaunchIntentForPackage(playStorePackageName);
			if (intent == null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
		} else {
			// Coming-soon content is shown in PageActivity with ItemType comingSoon and the name
			// "App Info".
			if (comingSoonContent != null) {
				intent = new Intent(LibraryApplication.context, PageActivity.class);
				intent.putExtra("Content", comingSoonContent);
				intent.putExtra("ItemType", "comingSoon");
				intent.putExtra("Name", "App Info");
			} else {
				// If display store intregation is set to false and there is no
				// content, we don't know what to display
				intent = null;
			}
		}

		return intent;

	}


	/**
	 * This method is for subclasses to override to display custom items.
	 */
	public boolean setupCustomIntentForItem(Intent intent, Item item) {
		// The base version claims no types.
		return false;
	}



	/**
	 * The default nearest-location screen is the map class from getMapClass; subclasses can
	 * override this.
	 */
	protected void setNearestLocationFinderClass(Intent intent) {
		intent.setClass(LibraryApplication.context, getMapClass());
	}

	public Intent getIntentForItemType(String itemType) {
		// The type is lowercased and each single quote doubled to fit the SQL literal; for
		// example, "Kid's Menu" becomes WHERE ItemType='kid''s menu'.
		String query = "Select * FROM Item WHERE ItemType='" + itemType.toLowerCase().replace("'", "''") + "'";
		Log.d(TAG, "query is " + query);
		return getIntentForQuery(query);
	}

	/**
	 * Shows the update dialog for unknown items. Title and text come from app-domain settings,
	 * with string resources used when they are missing or blank. Update opens the market details
	 * page for this app's package, and Cancel closes the dialog.
	 */
	public static void showUpdateAlert(final Activity ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		String title = LibraryApplication.getAppDomainSetting("UnknownItemAlertTitle");
		if (title == null || title.trim().length() == 0) {
			title = LibraryApplication.context.getResources().getString(R.string.unknown_item_title);
		}
		String message = LibraryApplication.getAppDomainSetting("UnknownItemAlertText");
		if (message == null || message.trim().length() == 0) {
			message = LibraryApplication.context.getResources().getString(R.string.unknown_item_message);
		}
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.update_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d(TAG, "package is:" + LibraryApplication.context.getPackageName());
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LibraryApplication.context.getPackageName())));
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Builds the fragment that matches an activity intent by replacing "Activity" with "Fragment"
	 * in the class name, so a.b.MenuActivity becomes a.b.MenuFragment, with the intent converted
	 * to arguments. String.replace changes every occurrence and is case-sensitive. A missing
	 * component or class is caught and logged, giving null.
	 */
	@Override
	public Fragment getFragment(Intent intent) {

		String className = "";
		Fragment f = null;
		try {
			className = intent.getComponent().getClassName();
			className = className.replace("Activity", "Fragment");
			f = Fragment.instantiate(LibraryApplication.context, className, intentToFragmentArguments(intent));
		} catch (Exception e) {
			Log.d("Bad Intent", className);
		}

		return f;
	}

	@Override
	public Bundle getFragmentArguments(Intent intent) {
		return intentToFragmentArguments(intent);
	}

	/**
	 * Same name mapping as getFragment, without instantiating; an intent with no component gives
	 * "".
	 */
	@Override
	public String getFragmentClassName(Intent intent) {

		String className = "";
		try {
			className = intent.getComponent().getClassName();
			className = className.replace("Activity", "Fragment");
		} catch (Exception e) {
			Log.d("Bad Intent", className);
		}


		return className;
	}

	/**
	 * Copies the intent into a Bundle for fragment arguments: the data URI goes under "_uri", the
	 * action under "_action", and all extras are added. A null intent gives an empty bundle.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}
		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		final String action = intent.getAction();
		if (action != null) {
			arguments.putString("_action", action);
		}

		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// The extras bundle is cloned before putAll.
			arguments.putAll((Bundle)extras.clone());
		}

		return arguments;
	}

	/**
	 * Reads the MapType property straight from the database under the lock, with "" when it is
	 * absent.
	 */
	public String getMapType(Item item) {
		String mapType = "";
		DatabaseService dbs = DatabaseManager.getMainDatabase();
		int itemId = item.getId();

		try {
			dbs.lock();

			mapType = dbs.getItemExtraProperty(itemId, "MapType", "");
		} finally {
			dbs.unlock();
		}

		return mapType;
	}

	/**
	 * Subclasses may override this to handle custom content. By default the
	 * item is shown as unknown and an update is requested.
	 */
	public Intent setupCustomContentPointer(Intent intent, String customcontentid) {
		// Base behavior: a plain Intent, not a subclass instance, is turned into the unknown-item
		// page and updateRequired is set; a null intent is returned unchanged.
		if (intent != null && intent.getClass() == Intent.class) {
			updateRequired = true;
			intent.setClass(LibraryApplication.context, PageActivity.class);
			intent.putExtra("unknown", true);
			intent.putExtra("ItemType", "None");
		}
		return intent;
	}

	/**
	 * Throws RuntimeException on every call in this class.
	 */
	@Override
	public Intent getCachedMapsIntent() {
		throw new RuntimeException("Default Cached Maps button not supported in non-PBN Projects");
	}


	@Override
	public void getSpreoIntent(Activity ctx, String mapGuid) {

	}

}
