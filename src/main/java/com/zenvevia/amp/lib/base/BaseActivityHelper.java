/*
 * Helper that an Activity creates and forwards its lifecycle, menu and result callbacks to, so
 * many screens share one set of action-bar, analytics, background and weather-alert behaviour.
 * Nearly every decision starts from getArgs(), which reads the screen's arguments from the
 * MainActivity fragment args or from the starting intent's extras. The constructor injects
 * dependencies through the activity's component, so the activity must implement
 * HasActivityComponent, and any menu id handling it needs must be wired to onCreateOptionsMenu and
 * onOptionsItemSelected. Weather alerts use two paths: a broadcast receiver that is registered in
 * onResume and unregistered in onPause shows a dialog, and startWeatherAlerts/stopWeatherAlerts
 * bind and stop a service through a static connection that all instances share.
 */
package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.CustomFavorites;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.billing.IabHelper;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.schedule.MyScheduleActivity;
import com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UIUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.weather.WeatherAlertService;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.zenvevia.amp.lib.web.PageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.base.CaseFormat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class BaseActivityHelper {

	private static final String TAG = "Data-BaseActivityHelper";

	/**
	 * Menu item ids. Because these are compile-time constants, onOptionsItemSelected can use them
	 * as switch case labels.
	 */
	public static final int ALERT_ID = 110;
	public static final int INFO_ID = 101;
	public static final int HOME_ID = 102;
	public static final int NEWS_ID = 103;
	public static final int EVENTS_ID = 104;
	public static final int MORE_ID = 105;
	public static final int GPS_ID = 106;
	public static final int CACHE_ID = 107;
	public static final int SCHEDULE_ID = 108;

	/**
	 * Non-final statics like this one cannot be case labels, so onOptionsItemSelected matches them
	 * with if-tests in its default branch.
	 */
	public static int SUBSCRIPTION_ID = 113;
	public static int MESSAGE_ID = 112;

	public static int SOUNDCLOUD_ID = 117;

	/**
	 * Request code for the Play Services error dialog. Any result for it comes back through the
	 * activity's onActivityResult.
	 */
	private static final int ERROR_DIALOG_ON_CREATE_REQUEST_CODE = 4055;

	/**
	 * Settings key that SettingsManager looks up per item id to decide whether the My Schedule
	 * button is hidden.
	 */
	protected static final String SETTING_HIDEMYSCHEDBUTTON = "HideMyScheduleButton";

	/**
	 * Static, so one connection object is shared by every helper instance. It is created on the
	 * first startWeatherAlerts call and reused for every bind and unbind after that.
	 */
	private static ServiceConnection mConnection;
	/**
	 * Static intent for the weather service. It is built from whichever activity first starts
	 * alerts and reused afterwards.
	 */
	private static Intent weatherIntent;
	/**
	 * Per-instance flag. It is set only when bindService has been called, and stopWeatherAlerts
	 * checks it before stopping or unbinding.
	 */
	private boolean weatherStarted = false;

	public static final int SEARCH = 301;
	public static int SETTINGS_ID = 114;
	public static int LOCATION_FILTER_ID = 115;

	/**
	 * Extra-property key on "mixedmenu" items. The favorite button appears only when its value
	 * equals "true", ignoring case.
	 */
	private static final String IEP_IS_FAVORITEABLE = "isFavoritable";
	public static final int FAVORITE = 116;
	/**
	 * App-domain setting that suppresses the message inbox button when true.
	 */
	private static final String ADS_HIDEMESSAGEINBOXICONINTITLEBAR = "HideMessageInboxIconInTitleBar";
	String productTitle;
	String productPrice;
	@Inject
	MapController mapController;

	private List<AmpLocation> locations;
	private Bundle args;
	/**
	 * Id of the item whose location getLocationIdForMapButton found. It stays -1 until a location
	 * is found and is passed to showGps.
	 */
	protected int itemIdForLocationButton = -1;

	public static IabHelper mBillingService;

	@Inject
	ServiceManager serviceManager;

	@Inject
	MessageManager messageManager;

	@Inject
	EventService eventSvc;


	boolean purchased;

	AlertDialog alert;

	private String infoContent;
	private boolean canShowBar;

	@Inject
	protected Provider<ImageLoader> providerForImageLoader; // Injected

	/**
	 * Inbox intent, fetched from the message manager lazily and kept once it is non-null.
	 */
	Intent messageInboxIntent;

	/**
	 * Registered at most once per helper, while the menu is being built. onDestroy removes it.
	 */
	private MessageManager.MessageCountUpdateListener messageCountListener;

	private ProgressDialog pd;

	/**
	 * Used to get Weather Alerts.
	 */
	@Inject
	WeatherHelper weatherHelper;

	protected Activity activity;
	private Drawable[] drawables = new Drawable[2];
	/**
	 * True when the current item is favoritable and CustomFavorites supplies both icons.
	 * addCommonOptions recomputes it, and the FAVORITE handler reads it to pick which icon set to
	 * swap in.
	 */
	private boolean hasIconADS = false;
	/**
	 * Item id taken from the "Id" argument during the last addCommonOptions call. The FAVORITE and
	 * SOUNDCLOUD handlers use it, so they depend on the menu having been built first.
	 */
	int mxItemId = 0;
	protected AnalyticsManager analyticsManager;
	public AnalyticsHolder analyticsHolder;
	@Inject
	NavigationManager navManager;
	private int lastSelectedLocation = 0;
	/**
	 * Intent extra key. When true, the inbox button is offered on that screen.
	 */
	public static final String IS_TOP_LEVEL_EXTRA = "IsTopLevel";
	/**
	 * Built in the constructor with the alert action and the "alert" data scheme. An intent whose
	 * data has no alert: scheme does not match this filter.
	 */
	private final IntentFilter filter;
	/**
	 * A BroadcastReceiver that listens for weather alerts and displays them
	 */
	private final BroadcastReceiver mAlertsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive( Context context, Intent intent ) {
			// The dialog is shown only when alerts are enabled and the weather helper reports the
			// intent as new. The alert is recorded afterwards, using the same details extra that
			// the dialog reads.
			if (SevereWeatherActivity.isAlertsEnabled() && weatherHelper.isNewWeatherAlert( intent )) {
				showWeatherAlert( context, intent );
				weatherHelper.setLastAlert( intent.getData(), intent.getStringExtra( "com.zenvevia.amp.lib.weather.ALERT_DETAILS" ), intent );
			}
		}
	};

	/**
	 * Returns the app's home activity intent with CLEAR_TOP added, so any activities above an
	 * existing home instance are removed when it starts.
	 */
	public Intent getMainIntent() {
		Intent result = (( LibraryApplication ) LibraryApplication.context).getHomeActivity();
		result.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		return result;
	}

	@Inject
	Factory factory;

	@Inject
	public BaseActivityHelper( Activity activity ) {
		// The activity must be assigned before the cast on the next line. If the activity does not
		// implement HasActivityComponent, the cast throws ClassCastException, and every @Inject
		// field stays null until inject returns.
		this.activity = activity;
		( (HasActivityComponent) activity ).getComponent().inject( this );

		analyticsManager = (( LibraryApplication ) LibraryApplication.context).getAnalyticsManager();

		// MainActivity screens get their arguments from fragment args through getArgs, so only
		// other activities copy their intent extras here.
		if (activity.getClass() != MainActivity.class) {
			setArgs( activity.getIntent().getExtras() );
		}

		filter = new IntentFilter( "com.zenvevia.amp.lib.weather.ALERT" );
		filter.addDataScheme( "alert" );

		analyticsHolder = (( LibraryApplication ) LibraryApplication.context).getAnalyticsHolderClass();
	}

	/**
	 * Begins the analytics session and logs the page view. The timeout string resource must parse
	 * as a long, or Long.parseLong throws NumberFormatException. The Flurry key comes from the
	 * app-domain setting, with the resource as the default.
	 */
	public void onStart() {

		analyticsHolder = (( LibraryApplication ) LibraryApplication.context).getAnalyticsHolderClass();
		long timeout = Long.parseLong( activity.getResources().getString( R.string.flurry_timeout_milliseconds ) );
		analyticsHolder.setFlurryTimeout( timeout );

		FlurryAgent.init( activity, LibraryApplication.getAppDomainSetting( "flurryandroidapikey", activity.getResources().getString( R.string.flurry_key ) ) );
		FlurryAgent.onStartSession( activity, LibraryApplication.getAppDomainSetting( "flurryandroidapikey", activity.getResources().getString( R.string.flurry_key ) ) );
		Log.d( "mFlurry", " start  baseactivity" );

		String name = getArgs().getString( "Name" );
		// If the "Name" argument is missing or blank, the page is named after the activity's
		// class.
		if (name == null || name.trim().length() < 1) {

			name = activity.getClass().getName();
		}

		String itemType = getArgs().getString( "ItemType" );
		String subType = getArgs().getString( "ItemSubType" );
		if (!Utils.isNullOrEmpty( subType )) {
			// Converts the item type from UPPER_UNDERSCORE to UpperCamel and appends the subtype.
			// For example, "SCHEDULE_VIEW" with subtype "Music" becomes "ScheduleView - Music".
			// Without a subtype, the raw item type is logged.
			itemType = CaseFormat.UPPER_UNDERSCORE.to( CaseFormat.UPPER_CAMEL, itemType ) + " - " + subType;
		}
		analyticsManager.logPageView( activity, name, itemType );

		analyticsHolder.onCreateActivity( name );

		Mint.leaveBreadcrumb( name );
	}

	/**
	 * Ends the analytics session, dismisses any progress dialog and stops weather alerts if this
	 * instance started them.
	 */
	public void onStop() {

		FlurryAgent.onEndSession( activity );
		Log.d( "mFlurry", " end  baseactivity" );

		if (pd != null) {
			pd.dismiss();
		}

		if (weatherStarted) {
			stopWeatherAlerts();
		}
	}

	public void onCreate() {

		// Class.forName throws when the Maps library class is absent, and the empty catch then
		// skips the check. The same catch also swallows any exception thrown by the check itself.
		try {
			// only check Play Services when the Maps library is present
			Class.forName( "com.google.android.maps.MapActivity" );
			checkGooglePlayServiceAvailability( ERROR_DIALOG_ON_CREATE_REQUEST_CODE );
		} catch (Exception ie) {

		}
	}

	/**
	 * Performs the same Play Services check as onCreate().
	 */
	public void onCreate( String itemTitle ) {

		try {
			// only check Play Services when the Maps library is present
			Class.forName( "com.google.android.maps.MapActivity" );
			checkGooglePlayServiceAvailability( ERROR_DIALOG_ON_CREATE_REQUEST_CODE );
		} catch (Exception ie) {

		}
	}

	public void registerAlertsReceiver() {
		// From Android 13 on, the receiver is registered as not exported, so only broadcasts from
		// this app reach it. Older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			activity.registerReceiver( mAlertsReceiver, filter, Context.RECEIVER_NOT_EXPORTED );
		else
			activity.registerReceiver( mAlertsReceiver, filter );
	}

	/**
	 * Registers the alert receiver on every resume, to match the unregister in onPause.
	 */
	public void onResume() {
		activity.getResources().getBoolean( R.bool.is_pbn );

		registerAlertsReceiver();
		// Refreshed on every resume from the "Id" argument, defaulting to 0. It is the item id
		// used for the hide-My-Schedule setting.
		rootId = getArgs().getInt( "Id", 0 );
	}

	public void onPause() {
		// Builds that are not PBN stop weather alerts on every pause. PBN builds leave them
		// running until onStop.
		boolean isPbn = activity.getResources().getBoolean( R.bool.is_pbn );
		if (!isPbn) {
			stopWeatherAlerts();
		}

		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. That exception is caught and logged, so pausing without a matching
			// resume does not crash.
			activity.unregisterReceiver( mAlertsReceiver );
		} catch (IllegalArgumentException e) {
			Log.e( TAG, "Could not unregister alertsReceiver. No receivers registered." );
			e.printStackTrace();
		}
	}

	/**
	 * Sends the user to the home activity with ItemIdToLoad set to 0, clears the activities above
	 * it and finishes this one.
	 */
	protected void handleBackPressed() {
		Intent intent = (( LibraryApplication ) LibraryApplication.context).getHomeActivity();
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.putExtra( "ItemIdToLoad", 0 );
		activity.startActivity( intent );
		activity.finish();

	}

	public int getRootId() {
		return rootId;
	}

	protected int rootId;

	/**
	 * Recomputed on every call, so a value stored through setArgs is replaced on the next call. It
	 * never returns null: when no arguments exist, it returns a new empty Bundle.
	 */
	public Bundle getArgs() {
		if (activity.getClass() == MainActivity.class) {
			args = (( MainActivity ) activity).getFragmentArgs();
		} else {
			args = activity.getIntent().getExtras();
		}
		if (args == null) {
			args = new Bundle();
		}
		return args;
	}

	public void setArgs( Bundle args ) {
		this.args = args;
	}

	/**
	 * Shows the Play Services resolution dialog only when the error is one the user can recover
	 * from. Any other failure status does nothing.
	 */
	public void checkGooglePlayServiceAvailability( int _requestCode ) {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable( activity.getBaseContext() );
		if (status != ConnectionResult.SUCCESS) { // Google Play Services are
			// not available
			if (GooglePlayServicesUtil.isUserRecoverableError( status )) {
				GooglePlayServicesUtil.getErrorDialog( status, activity, _requestCode ).show();
			}
		}
	}

	public boolean addCommonOptions( Menu _menu ) {

		// Runs first so that the choice between the in-layout info bar and the Info action item is
		// made before the menu is filled.
		handleInfoContent();
		Drawable actionBarIcon;

		boolean canShowInfoBar = activity.getResources().getBoolean( R.bool.can_show_info_bar );
		boolean useActionBar = activity.getResources().getBoolean( R.bool.use_action_bar );

		// Becomes true when any item is added or the item is favoritable. The caller uses it as
		// its base return value.
		boolean retVal = false;

		// favorites
		hasIconADS = false;
		boolean isFavoritable = false;

		// A missing "Id" argument gives 0, which skips the favorite lookup.
		mxItemId = getArgs().getInt( "Id" );
		if (mxItemId > 0) {
			int returnId = mxItemId;

			Item returnItem = ItemManager.getItemForId( returnId );
			// Only "mixedmenu" items whose favoritable extra property is "true" get a favorite
			// button.
			if (returnItem.getItemType() != null && returnItem.getItemType().equalsIgnoreCase( "mixedmenu" )) {
				String localStr = returnItem.getItemExtraProperty( IEP_IS_FAVORITEABLE );
				if (localStr != null && localStr.length() > 0) {
					if (localStr.equalsIgnoreCase( "true" )) {
						isFavoritable = true;
						// Custom icons are used only when CustomFavorites has both the favorite
						// and unfavorite icons. Otherwise the built-in mipmaps are used.
						hasIconADS = CustomFavorites.getInstance().isFavIcon() && CustomFavorites.getInstance().isUnFavIcon();
					}
				}
			}
		}
		// The Info action appears only when the info bar is allowed, the action bar is used and
		// the "information" argument is non-blank. Without the action bar, handleInfoContent shows
		// the in-layout bar instead.
		if (canShowInfoBar && useActionBar && hasInfoContent()) {
			actionBarIcon = AppStyler.getActionBarIcon( activity, R.drawable.action_about );

			MenuItem menuItem = _menu.add( Menu.NONE, INFO_ID, Menu.NONE, "Info" ).setIcon( actionBarIcon );
			MenuItemCompat.setShowAsAction( menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS );

			retVal = true;
		}

		activity.getResources().getBoolean( R.bool.show_my_schedule_button );

		getArgs().getString( "ItemType" );

		boolean canShowSlider = LibraryApplication.isSliderNavigation();
		// The settings gear is added only when slider navigation is off.
		if (!canShowSlider) {

			actionBarIcon = AppStyler.getActionBarIcon( activity, R.drawable.gear_settings_white_64px );
			_menu.add( Menu.NONE, SETTINGS_ID, Menu.NONE, "Settings" ).setIcon( actionBarIcon ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			retVal = true;
		}

		// is favorites ?
		if (isFavoritable) {
			retVal = true;

			// The icon shows the item's current favorite state. onOptionsItemSelected swaps it
			// using the same icon set.
			if (!hasIconADS) {
				if (ItemManager.itemIsFavorite( mxItemId )) {
					actionBarIcon = AppStyler.getActionBarIcon( activity, R.mipmap.favorite );
					_menu.add( Menu.NONE, FAVORITE, Menu.NONE, "Favorite" ).setIcon( actionBarIcon ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
				} else {
					actionBarIcon = AppStyler.getActionBarIcon( activity, R.mipmap.unfavorite );
					_menu.add( Menu.NONE, FAVORITE, Menu.NONE, "Favorite" ).setIcon( actionBarIcon ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
				}
			} else {
				if (ItemManager.itemIsFavorite( mxItemId )) {
					_menu.add( Menu.NONE, FAVORITE, Menu.NONE, "Favorite" ).setIcon( CustomFavorites.getInstance().getFav() ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
				} else {
					_menu.add( Menu.NONE, FAVORITE, Menu.NONE, "Favorite" ).setIcon( CustomFavorites.getInstance().getUnFav() ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
				}
			}

		}

		return retVal;

	}

	/**
	 * Builds the whole action bar: common options first, then PBN map and alert items, the inbox
	 * badge, the My Schedule button and the player button. Styling is applied last.
	 */
	public boolean onCreateOptionsMenu( Menu _menu ) {
		LibraryApplication.getAppDomainSetting( "TitleBarFontColor" );
		Drawable actionBarIcon;

		boolean _canShowCommonOptions = addCommonOptions( _menu );


		boolean _isPBN = activity.getResources().getBoolean( R.bool.is_pbn );
		boolean isHomePage = getArgs().getBoolean( "IsHomePage", false );
		// On PBN builds, this method always reports that the menu should be shown.
		if (_isPBN) {

			if (!isHomePage) {

				// Map caching is offered only when the map controller uses Google Maps.
				if (mapController.isGoogleMaps()) {
					_menu.add( Menu.NONE, CACHE_ID, Menu.NONE, "Cache a Map" );
				}

				getArgs().getString( "locationdisplayviewtype" );
				getArgs().getString( "ItemType" );

				Intent startingIntent = activity.getIntent();
				Item itemData = (Item) startingIntent.getSerializableExtra( "Item" );
				// The GPS item is added only when the item or one of its ancestors has a location.
				// As a side effect, the lookup sets itemIdForLocationButton, which showGps uses
				// later.
				if (getLocationIdForMapButton( itemData ) != -1) {
					actionBarIcon = AppStyler.getActionBarIcon( activity, android.R.drawable.ic_dialog_map );
					MenuItem menuItem = _menu.add( Menu.NONE, GPS_ID, Menu.NONE, "GPS Map" ).setIcon( actionBarIcon );
					MenuItemCompat.setShowAsAction( menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS );
				}

			} else {

				boolean showAlertButton = true;
				// Optional bool resource looked up by name. getIdentifier returns 0 when it does
				// not exist, so the alert button defaults to shown.
				int res = activity.getResources().getIdentifier( "show_alert_button", "bool", activity.getPackageName() );
				if ((res != 0)) {
					showAlertButton = activity.getResources().getBoolean( res );
				}
				if (showAlertButton) {

					MenuItem alertItem = _menu.add( Menu.NONE, ALERT_ID, Menu.NONE, "Alert" ).setIcon( R.drawable.gps_home_alert );
					MenuItemCompat.setShowAsAction( alertItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS );
					_menu.add( Menu.NONE, GPS_ID, Menu.NONE, "GPS Map" );
					if (mapController.isGoogleMaps()) {
						_menu.add( Menu.NONE, CACHE_ID, Menu.NONE, "Cache a Map" );
					}
				}
			}
			_canShowCommonOptions = true;
		}

		if (activity.getIntent().getBooleanExtra( IS_TOP_LEVEL_EXTRA, false )) {

			// inbox Message button
			if (messageInboxIntent == null) {
				messageInboxIntent = messageManager.getMainInboxIntent();
			}
			if (messageInboxIntent != null) {
				int queryUnreadMessageCount = messageManager.queryUnreadMessageCount();
				// The badge is redrawn from the unread count each time the menu is rebuilt.
				Drawable icon = getMessageInboxIcon( queryUnreadMessageCount );

				if (!LibraryApplication.getAppDomainSettingBoolean( ADS_HIDEMESSAGEINBOXICONINTITLEBAR, false )) {
					MenuItem menuItem = _menu.add( Menu.NONE, MESSAGE_ID, Menu.NONE, "Notifications" ).setIcon( icon );
					MenuItemCompat.setShowAsAction( menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS );
					if (messageCountListener == null) {
						// A count change invalidates the options menu, which rebuilds it and
						// redraws the badge. This requires the activity to be a FragmentActivity.
						messageCountListener = new MessageManager.MessageCountUpdateListener() {
							@Override
							public void onMessageCountUpdate( int count ) {
								( ( FragmentActivity ) activity ).supportInvalidateOptionsMenu();
							}
						};
						messageManager.addMessageCountListener( messageCountListener );
					}
					_canShowCommonOptions = true;
				}
			}
		}

		String itemTypePageOrMenu = getArgs().getString( "ItemType" );
		if (!Utils.isNullOrEmpty( itemTypePageOrMenu )) {
			// Because && binds tighter than ||, "schedule" and "scheduleview" qualify in any
			// activity, while "menu" qualifies only in a ToggleMenuActivity.
			if (itemTypePageOrMenu.equalsIgnoreCase( "schedule" )
					|| itemTypePageOrMenu.equalsIgnoreCase( "scheduleview" )
					|| itemTypePageOrMenu.equalsIgnoreCase( "menu" ) && activity instanceof ToggleMenuActivity) {

				actionBarIcon = AppStyler.getActionBarIcon( activity, R.drawable.my_schedule_add_white_64px );
				MenuItem menuItem = _menu.add( Menu.NONE, SCHEDULE_ID, Menu.NONE, "My Schedule" ).setIcon( actionBarIcon );

				MenuItemCompat.setShowAsAction( menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS );

				// By default, the root item's setting decides whether the My Schedule button is
				// hidden.
				boolean hideAddMySchedule = SettingsManager.getBooleanSetting( rootId, SETTING_HIDEMYSCHEDBUTTON, false );
				if (activity instanceof ToggleMenuActivity) {
					Item item = ItemManager.getItemForId( (( ToggleMenuActivity ) activity).getTabsAdapter().getCurrentTabItemId() );
					// In a tabbed activity the button starts hidden. Only a schedule or
					// scheduleview tab can show it, and then that tab's own setting decides.
					hideAddMySchedule = true;

					// Only schedule or scheduleview tabs can show the "My Schedule" button
					if (item != null && !Utils.isNullOrEmpty( item.getItemType() ) && (item.getItemType().equalsIgnoreCase( "schedule" ) || item.getItemType().equalsIgnoreCase( "scheduleview" ))) {
						hideAddMySchedule = SettingsManager.getBooleanSetting( (( ToggleMenuActivity ) activity).getTabsAdapter().getCurrentTabItemId(), SETTING_HIDEMYSCHEDBUTTON, false );
					}
				}
				// A hidden item is also disabled, so it cannot be triggered while invisible.
				if (hideAddMySchedule) {
					menuItem.setVisible( false );
					menuItem.setEnabled( false );
				} else {
					menuItem.setVisible( true );
					menuItem.setEnabled( true );
				}
			}
		}

		SharedPreferences sharedPrefs_sc = activity.getSharedPreferences( "PREFS_SOUND_CLOUD", Context.MODE_PRIVATE );
		boolean soundCloudPlayer = sharedPrefs_sc.getBoolean( "SoundCloudPlayer", false );
		boolean spotifyPlayer = sharedPrefs_sc.getBoolean( "PREFS_SHOW_SPOTIFY_PLAYER", false );
		if (soundCloudPlayer || spotifyPlayer) {
			// When both preferences are true, the title is "Spotify". The item id is SOUNDCLOUD_ID
			// either way.
			String menuItemTitle = spotifyPlayer ? "Spotify" : "SoundCloud";
			MenuItem playerItem = _menu.add( Menu.NONE, SOUNDCLOUD_ID, Menu.NONE, menuItemTitle ).setIcon( R.drawable.ic_equalizer );
			MenuItemCompat.setShowAsAction( playerItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS );
			_canShowCommonOptions = true;
		}

		// Styling runs after all items are added so that every one of them is covered.
		AppStyler.setOverflowButtonColor( activity );

		AppStyler.styleOverFlowMenuItems( _menu );

		return _canShowCommonOptions;
	}

	public void onPrepareOptionsMenu( Menu menu ) {
		AppStyler.styleOverFlowMenuItems( menu );
	}

	/**
	 * Walks up the parent chain recursively until it finds an item with a location. A null item or
	 * id 0 ends the walk with -1. For example, item 42 with no location and a parent 7 with
	 * location 3 returns 3 and sets itemIdForLocationButton to 7.
	 */
	private int getLocationIdForMapButton( Item itemData ) {
		if (itemData == null) { return -1; }
		if (itemData.getId() == 0) { return -1; }

		int retVal = LocationInfoManager.getLocationIdForId( itemData.getId() );

		if (retVal != -1) {
			itemIdForLocationButton = itemData.getId();
			return retVal;
		}

		return getLocationIdForMapButton( ItemManager.getItemForId( itemData.getParentId() ) );

	}

	/**
	 * Returns the inbox icon, with a numbered badge when there are unread messages. mutate() keeps
	 * the tint from affecting other users of the same drawable resource. A count of zero or less
	 * returns the plain, possibly tinted, icon.
	 */
	private Drawable getMessageInboxIcon( int unreadMessages ) {

		Drawable background = activity.getResources().getDrawable( R.drawable.ic_action_dialog );

		int messageInboxIconColor = AppStyler.getColorForMessageInboxIcon();
		if (messageInboxIconColor != AppStyler.NO_COLOR_DEFINED) {
			background.mutate().setColorFilter( messageInboxIconColor, PorterDuff.Mode.MULTIPLY );
		}

		if (unreadMessages <= 0) {
			return background;
		} else {
			Bitmap backgroundBitmap = UIUtils.drawableToBitmap( background );

			Bitmap bitmap = Bitmap.createBitmap( backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
			String gifCount = String.valueOf( unreadMessages );

			Paint textPaint = new Paint();

			int unreadMessage = AppStyler.getColorForUnreadMessageOptionBarText();

			textPaint.setStyle( Paint.Style.FILL );
			textPaint.setColor( unreadMessage );
			textPaint.setTextAlign( Paint.Align.CENTER );

			float textSizeInDensityIndependentPixels = 8.0f;
			// The badge radius equals the text size. If 8dp converts to 16px on a 96px-wide icon,
			// the circle is centred at (80, 16) with radius 16, and the text baseline sits at y =
			// 20.
			float textSize = PxConverter.convertDpToPixel( textSizeInDensityIndependentPixels );
			textPaint.setTextSize( textSize );

			Paint backgroundPaint = new Paint();
			int unreadMessageBackgroundColor = AppStyler.getColorForUnreadMessageOptionsBarCircle();
			backgroundPaint.setColor( unreadMessageBackgroundColor );
			backgroundPaint.setTextAlign( Paint.Align.CENTER );

			// draw
			Canvas canvas = new Canvas( bitmap );
			canvas.drawBitmap( backgroundBitmap, 0, 0, new Paint() );
			canvas.drawCircle( bitmap.getWidth() - textSize, 0 + textSize, textSize, backgroundPaint );
			canvas.drawText( gifCount, bitmap.getWidth() - textSize, 0 + textSize * 1.25f, textPaint );

			return new BitmapDrawable( activity.getResources(), bitmap );

		}

	}

	/**
	 * Empty hook. The activity may forward its results here.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
	}

	/**
	 * Always reports the result as not handled.
	 */
	public boolean handleActivityResult( int requestCode, int resultCode, Intent data ) {
		return false;
	}

	/**
	 * Dispatches action-bar selections. Most branches start an activity and return true, while
	 * home, FAVORITE and SOUNDCLOUD fall through to return false.
	 */
	public boolean onOptionsItemSelected( MenuItem item ) {
		int id = item.getItemId();

		Log.d( "Data-BaseActivityHelper-onOptionsItemSelected():", "id=" + id );

		switch (id) {
			case android.R.id.home:
				Log.d( "Data-BaseActivityHelper-onOptionsItemSelected():", "home isTaskRoot=" + activity.isTaskRoot() );
				// The activity finishes first. If it was the task root, the home activity is
				// started so that the app does not simply close.
				activity.finish();
				if (activity.isTaskRoot()) {
					Intent intent = getMainIntent();
					activity.startActivity( intent );
				}

				break;
			case INFO_ID:
				Log.d( "Data-BaseActivityHelper-onOptionsItemSelected():", "info_id" );

				showInfoContent();
				return true;
			case ALERT_ID:
				factory.showSosAlert( activity );
				return true;
			case HOME_ID:
				Log.d( "Data-BaseActivityHelper-onOptionsItemSelected():", "home_id" );
				Intent intent = getMainIntent();
				// The tab index is passed as "TabSelected": 0 for home, 1 for news, 2 for events
				// and 4 for more.
				intent.putExtra( "TabSelected", 0 );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				activity.startActivity( intent );
				return true;
			case NEWS_ID:
				intent = getMainIntent();
				intent.putExtra( "TabSelected", 1 );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				activity.startActivity( intent );
				return true;
			case EVENTS_ID:
				intent = getMainIntent();
				intent.putExtra( "TabSelected", 2 );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				activity.startActivity( intent );
				return true;

			case MORE_ID:
				intent = getMainIntent();
				intent.putExtra( "TabSelected", 4 );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				activity.startActivity( intent );
				return true;
			case SEARCH:
				activity.setDefaultKeyMode( Activity.DEFAULT_KEYS_SEARCH_LOCAL );
				activity.onSearchRequested();
				return true;
			case GPS_ID:
				showGps();
				return true;
			case CACHE_ID:
				showCachedMaps();
				return true;
			case SCHEDULE_ID:
				Intent newIntent = new Intent( activity, MyScheduleActivity.class );
				activity.startActivity( newIntent );
				return true;
			default:
				// these ids are not compile-time constants
				if (id == MESSAGE_ID) {
					activity.startActivity( messageInboxIntent );
					return true;
				} else if (id == SUBSCRIPTION_ID) {
					// The target item id comes from an app-domain setting. If navigation yields no
					// intent, the selection is reported as not handled.
					int subscriptionItemId = LibraryApplication.getAppDomainSettingInt( "primarysubscriptionmanagementitemid", 0 );
					Intent ii = navManager.getIntentForItemId( subscriptionItemId );
					if (ii != null) {
						ii.putExtra( "fromMenu", true );
						Log.d( "Data-BaseActivityHelper-onOptionsItemSelected():", "ii.getComponent()=" + ii.getComponent() );
						activity.startActivity( ii );
						return true;
					}
					return false;
				} else if (id == SETTINGS_ID) {
					// Reads the same setting as the subscription branch. A positive id navigates
					// to that item, and otherwise the screen falls back to SubscribeActivity.
					int userRegistrationItemId = LibraryApplication.getAppDomainSettingInt( "primarysubscriptionmanagementitemid", 0 );
					if (userRegistrationItemId > 0) {
						Intent itt = navManager.getIntentForItemId( userRegistrationItemId );
						if (itt != null) {
							itt.putExtra( "fromMenu", true );
							activity.startActivity( itt );
						}
					} else {
						Intent it = new Intent( activity.getBaseContext(), SubscribeActivity.class );
						it.putExtra( "fromMenu", true );
						activity.startActivity( it );
					}
					return true;
				} else if (id == FAVORITE) {
					Item localItemFav;
					// Toggles the favorite state of the item stored by addCommonOptions. The name
					// used for logging stays empty unless the item id is positive.
					localItemFav = ItemManager.getItemForId( mxItemId );
					String itemFavName = "";
					if (localItemFav.getId() > 0) {
						itemFavName = localItemFav.getName();
					}
					boolean itemIsFavorite = ItemManager.itemIsFavorite( mxItemId );
					boolean isAutoAddFavoriteToMySchedule = LibraryApplication.getAppDomainSettingBoolean( "autoaddfavoriteitemtomyschedule", false );
					// The built-in icon set only toggles the favorite, swaps the icon and logs.
					// The custom icon set can also add the item's events to My Schedule.
					if (!hasIconADS) {
						if (itemIsFavorite) {
							ItemManager.setFavorite( mxItemId, false );
							item.setIcon( AppStyler.getActionBarIcon( activity, R.mipmap.unfavorite ) );
						} else {
							ItemManager.setFavorite( mxItemId, true );
							item.setIcon( AppStyler.getActionBarIcon( activity, R.mipmap.favorite ) );
						}

						if (isAutoAddFavoriteToMySchedule) {

							analyticsManager.logAutoAddFavoriteToMySchedule( "DisableAutoAdd", itemFavName );

						} else {

							analyticsManager.logEvent( itemFavName, itemIsFavorite ? "Favorites_Remove" : "Favorites_Add" );
						}

					} else {
						if (itemIsFavorite) {
							ItemManager.setFavorite( mxItemId, false );
							item.setIcon( CustomFavorites.getInstance().getUnFav() );
						} else {
							ItemManager.setFavorite( mxItemId, true );
							item.setIcon( CustomFavorites.getInstance().getFav() );
						}

						// Auto-add runs only when the setting is on and the item is being made a
						// favorite, not when it is being removed.
						if (isAutoAddFavoriteToMySchedule && !itemIsFavorite) {

							SharedPreferences sp = activity.getSharedPreferences( "showAutoAddAlert", Activity.MODE_PRIVATE );
							// The explanatory dialog is shown once per install. The flag is
							// written before the dialog is shown.
							boolean showOnce = sp.getBoolean( "showOnce", true );

							if (activity != null && !activity.isFinishing() && showOnce) {
								sp.edit().putBoolean( "showOnce", false ).apply();
								AlertDialog.Builder builder = new AlertDialog.Builder( activity );
								builder.setTitle( activity.getResources().getString( R.string.auto_add_alert_title ) );
								builder.setMessage( activity.getResources().getString( R.string.auto_add_alert_message ) );
								builder.setPositiveButton( android.R.string.ok, null );
								builder.setCancelable( false );
								builder.show();
							}

							final String finalItemFavName = itemFavName;
							// The keyword query runs on a background thread, so it stays off the
							// UI thread. Each event found for the favorite's name is added to My
							// Schedule and logged. A failure is printed, and "EnableAutoAdd" is
							// logged afterwards in every case.
							new Thread( new Runnable() {
								@Override
								public void run() {
									String artistNameFinal[] = new String[] {finalItemFavName};
									try {
										if (artistNameFinal.length > 0) {
											EventManager eventManagerLocal = new EventManager( LibraryApplication.context );
											List<Event> eventsActer = eventManagerLocal.getKeywordEvents( null, false, 250, 0, 0, 250, artistNameFinal );

											Log.d( TAG, "setCurrentRowAndButton scheduleEvents=" + eventsActer.size() );

											for (int pos = 0; pos < eventsActer.size(); pos++) {
												Log.d( TAG, "setCurrentRowAndButton getName=" + eventsActer.get( pos ).getName() );
												eventManagerLocal.updateMySchedule( eventsActer.get( pos ), true );
												// bulkAdd
												analyticsManager.logAutoAddFavoriteToMySchedule( "EventBulkAddedToMySchedule", eventsActer.get( pos ).getName() );
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									analyticsManager.logAutoAddFavoriteToMySchedule( "EnableAutoAdd", finalItemFavName );
								}
							} ).start();

						} else {
							analyticsManager.logEvent( itemFavName, itemIsFavorite ? "Favorites_Remove" : "Favorites_Add" );
						}
					}
				} else if (id == SOUNDCLOUD_ID) {
					// Opens the player screen and passes the item it was opened from.
					intent = new Intent( activity, SoundCloudPlayerActivity.class );
					intent.putExtra( "INTENT_EXTRA_SHOWN_FROM_ITEM", mxItemId );
					activity.startActivity( intent );
				}
		}

		return false;
	}

	/**
	 * True only for a non-null "information" argument that contains more than whitespace.
	 */
	public boolean hasInfoContent() {
		String content = getArgs().getString( "information" );
		if (content != null && content.trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void showCachedMaps() {
		Intent intent = navManager.getCachedMapsIntent();
		intent.putExtra( "Name", "Cached Maps" );
		activity.startActivity( intent );
	}

	public void showGps() {

		// Uses the item id recorded during the menu build, which is -1 if no location was found.
		Intent intent = navManager.getIntentForGpsMapButton( itemIdForLocationButton );
		intent.putExtra( "Name", "GPS Map" );
		intent.putExtra( "ItemType", "map" );
		intent.putExtra( "hidesponsor", true );
		activity.startActivity( intent );
	}

	/**
	 * Binds to the weather service with BIND_AUTO_CREATE, so the service is created if it is not
	 * already running. When alerts are disabled, nothing is bound and weatherStarted is cleared.
	 */
	public void startWeatherAlerts() {
		if (isWeatherAlertsEnabled()) {
			if (mConnection == null) {
				mConnection = new ServiceConnection() {
					@Override
					public void onServiceConnected( ComponentName name, IBinder service ) {
					}

					@Override
					public void onServiceDisconnected( ComponentName name ) {
					}
				};
			}
			if (weatherIntent == null) {
				weatherIntent = new Intent( activity, WeatherAlertService.class );
			}
			activity.bindService( weatherIntent, mConnection, Context.BIND_AUTO_CREATE );

			weatherStarted = true;
		} else {
			weatherStarted = false;
		}

	}

	/**
	 * Acts only if this instance bound the service. unbindService throws IllegalArgumentException
	 * when nothing is bound, and that case is caught and logged.
	 */
	public void stopWeatherAlerts() {
		if (weatherStarted) {
			try {
				activity.stopService( weatherIntent );
				activity.unbindService( mConnection );
			} catch (IllegalArgumentException e) {
				Log.d( TAG, "nothing to unbind" );
			}
		}
	}

	private void showWeatherAlert( Context context, Intent intent ) {
		String alertPhenomena = intent.getStringExtra( "com.zenvevia.amp.lib.weather.ALERT_PHENOMENA" );

		final String alertDetails = intent.getStringExtra( "com.zenvevia.amp.lib.weather.ALERT_DETAILS" );
		// The area name is the scheme-specific part of the alert URI, still encoded. For example,
		// "alert:Springfield" yields "Springfield".
		String areaName = intent.getData().getEncodedSchemeSpecificPart();

		String message = context.getString( R.string.dialog_text_weatheralert, alertPhenomena, areaName );

		// The dialog uses the receiver's context. Its View button opens SevereWeatherActivity with
		// the alert details.
		new AlertDialog.Builder( context ).setTitle( R.string.dialog_title_weatheralert ).setMessage( message ).setNegativeButton( R.string.dialog_button_dismiss, null ).setPositiveButton( R.string.dialog_button_view, new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which ) {
				Intent intent = new Intent( activity, SevereWeatherActivity.class );
				intent.putExtra( "com.zenvevia.amp.lib.weather.ALERT_DETAILS", alertDetails );

				activity.startActivity( intent );
			}
		} ).show();
	}

	protected boolean isWeatherAlertsEnabled() {
		boolean canShowAlerts = SevereWeatherActivity.isAlertsEnabled();
		// Enabled for PBN builds that have the weather service and have alerts enabled. Otherwise
		// the app-domain setting decides, defaulting to false.
		if (activity.getResources().getBoolean( R.bool.is_pbn ) && activity.getResources().getBoolean( R.bool.has_weather_service ) && canShowAlerts) {
			return true;
		} else {
			return LibraryApplication.getAppDomainSettingBoolean( "DisplayWeatherAlertPrompts", false );
		}
	}

	/**
	 * Picks the first available background in this order: image argument, colour argument,
	 * app-domain colour (when usebackgroundcolor is set or no domain image exists), app-domain
	 * image, a "background" drawable and finally white.
	 */
	public void setupBackground( final View layout, String imageKey, String colorKey ) {

		final int width = DeviceInfo.getScreenWidth();
		final int height = DeviceInfo.getScreenHeight( activity );

		// The Glide target is sized to the screen, and the drawable is applied only when one is
		// delivered.
		SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>( width, height ) {
			@Override
			public void onResourceReady( GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation ) {
				if (resource != null) {
					setBackgroundDrawable( layout, resource );
				}
			}
		};

		String imageName = getArgs().getString( imageKey );

		Object imageSource = imageName;

		if (imageName != null && imageName.trim().length() > 0) {
			// A cached image resource id, when it is non-zero, is loaded in place of the image
			// name.
			int resid = ImageFinder.getCachedImageResourceId( imageName );
			if (resid != 0) {
				imageSource = resid;
			}
			Glide.with( activity ).load( imageSource ).into( simpleTarget );

		} else {

			String currSetting = getArgs().getString( colorKey );
			if (currSetting != null) {

				// A colour argument that does not parse is logged, and the method falls through to
				// the app-domain settings.
				try {
					setBackgroundColor( layout, currSetting );
					return;
				} catch (NumberFormatException nef) {
					Log.e( TAG, "could not split as number:" + currSetting, nef );
				}
			}

			String bgColor = LibraryApplication.getAppDomainSetting( colorKey );
			String bgImage = LibraryApplication.getAppDomainSetting( imageKey );
			imageSource = bgImage;
			boolean useBgColor = LibraryApplication.getAppDomainSettingBoolean( "usebackgroundcolor", false );
			if (bgColor != null && bgColor.trim().length() > 0) {
				if (useBgColor || bgImage == null || bgImage.trim().length() == 0) {
					setBackgroundColor( layout, bgColor );
					return;
				}
			}
			if (bgImage != null && bgImage.trim().length() > 0) {
				int resid = ImageFinder.getCachedImageResourceId( bgImage );
				if (resid != 0) {
					imageSource = resid;
				}
				Glide.with( activity ).load( imageSource ).into( simpleTarget );

			} else {

				// fallback to background for backwards compatibility
				String name = "background";
				int res = AppDomain.getResID( LibraryApplication.context, name, "drawable" );

				if (res != 0) {
					layout.setBackgroundResource( res );
				} else {
					layout.setBackgroundColor( Color.WHITE );
				}
			}

		}

	}

	/**
	 * Expects decimal "R,G,B" and always uses full alpha. For example, "255,128,0" gives opaque
	 * orange. Non-numeric parts throw NumberFormatException, which the caller catches for the
	 * argument colour.
	 */
	private void setBackgroundColor( View layout, String currSetting ) throws NumberFormatException {
		String[] split = currSetting.split( "," );
		layout.setBackgroundColor( Color.argb( 255, Integer.parseInt( split[ 0 ] ), Integer.parseInt( split[ 1 ] ), Integer.parseInt( split[ 2 ] ) ) );
	}

	private void setBackgroundDrawable( final View layout, Drawable resource ) {
		DrawableWrapper.setBackgroundDrawable( layout, resource );
	}

	/**
	 * Caches the info text that setupInfoBar and showInfoContent use. The in-layout bar is set up
	 * only when it is allowed and no action bar is used. Otherwise any bar in the layout is
	 * hidden.
	 */
	public void handleInfoContent() {

		infoContent = getInfoContent();
		canShowBar = activity.getResources().getBoolean( R.bool.can_show_info_bar );
		boolean useActionBar = activity.getResources().getBoolean( R.bool.use_action_bar );

		if (canShowBar && !useActionBar) {
			setupInfoBar();
		} else {
			RelativeLayout infoBarLayout = (RelativeLayout) activity.findViewById( R.id.info_bar );
			if (infoBarLayout != null) {
				infoBarLayout.setVisibility( View.GONE );
			}
		}
	}

	public String getInfoContent() {
		return getArgs().getString( "information" );
	}

	/**
	 * The bar is shown when there is info text or the "showSOS" argument is true. A button that is
	 * not needed is made INVISIBLE so it keeps its space, while an empty bar is removed with GONE.
	 */
	public void setupInfoBar() {
		RelativeLayout bar = (RelativeLayout) activity.findViewById( R.id.info_bar );
		boolean canShowBar = activity.getResources().getBoolean( R.bool.can_show_info_bar );

		if (bar != null) {
			boolean showBar = false;
			Button buttonSOS = (Button) activity.findViewById( R.id.alert_button );
			Button infoButton = (Button) activity.findViewById( R.id.info_button );

			if (canShowBar && (infoContent != null && infoContent.trim().length() > 0)) {
				showBar = true;
				infoButton.setVisibility( View.VISIBLE );
			} else {
				infoButton.setVisibility( View.INVISIBLE );
			}

			if (getArgs().getBoolean( "showSOS", false )) {
				showBar = true;
				buttonSOS.setVisibility( View.VISIBLE );
			} else {
				buttonSOS.setVisibility( View.INVISIBLE );
			}

			if (showBar) {
				bar.setVisibility( View.VISIBLE );
			} else {
				bar.setVisibility( View.GONE );
			}

			// Both buttons are looked up only when the bar exists. Listeners are attached whether
			// or not the buttons are visible.
			setupInfoButton( infoButton );
			setupAlertButton( buttonSOS );
		}

	}

	/**
	 * A click raises the SOS alert only in PBN builds and otherwise does nothing.
	 */
	private void setupAlertButton( Button buttonSOS ) {
		buttonSOS.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// can show SOS button so show alert
				if (activity.getResources().getBoolean( R.bool.is_pbn )) {
					factory.showSosAlert( activity );
				}
			}
		} );
	}

	private void showInfoContent() {
		Intent intent = new Intent().setClass( activity, PageActivity.class );
		// Sends the text cached by handleInfoContent, which is null if that method has not run
		// yet.
		intent.putExtra( "Content", infoContent );
		intent.putExtra( "Name", "Info" );
		intent.putExtra( "ItemType", "Page" );
		activity.startActivity( intent );
	}

	public void setupInfoButton( Button infoButton ) {
		infoButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				showInfoContent();
			}
		} );
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	/**
	 * Removes the count listener so the manager no longer holds this helper. Clearing the field
	 * lets a later menu build register a listener again.
	 */
	public void onDestroy() {
		if (messageCountListener != null) {
			messageManager.removeMessageCountListener( messageCountListener );
			messageCountListener = null;
		}
	}

	/**
	 * Empty hook for the activity's permission results.
	 */
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
	}
}
