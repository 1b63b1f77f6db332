/*
 * Application subclass that sets up process-wide state at startup and serves it through static
 * accessors. onCreate stores the application context, builds the Dagger component, copies the
 * injected navigation manager to a static field, records the package version, loads or fetches the
 * advertising ID, and starts a background connectivity check that may set up Pinpoint session
 * tracking on the main thread. App domain settings are read from the main database into a static
 * map on the first lookup, and the typed getters and getHomeActivity derive values and the start
 * screen from that map. Overridable getters let a subclass substitute activity classes and helper
 * objects.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ActivityModule;
import com.zenvevia.amp.lib.di.AmpModule;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zenvevia.amp.lib.di.DaggerActivityComponent;
import com.zenvevia.amp.lib.di.DaggerApplicationComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.messaging.AWSPinPointCustomAttributes;
import com.zenvevia.amp.lib.mobile.AWSMobileClient;
import com.zenvevia.amp.lib.mobile.util.AbstractApplicationLifeCycleHelper;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.DayEventActivity;
import com.zenvevia.amp.lib.schedule.MyScheduleActivity;
import com.zenvevia.amp.lib.schedule.ScheduleActivity;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.uielements.NewActivity;
import com.zenvevia.amp.lib.util.AndroidAdvertisingIDUtil;
import com.zenvevia.amp.lib.util.PushUtils;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.facebook.FacebookSdk;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

/**
 * Extend this Application to provide Application-wide context information.
 */
public class LibraryApplication extends Application implements HasApplicationComponent
{
	private static final String TAG = "AMPApplication";
	public static String SOUND_CLOUD_CLIENT_ID;
	public static Boolean IS_FIRST_LAUNCH = false;
	public static Boolean IS_TOPIC_APP = false;
	public static Boolean IS_LAUNCH_SYNC = true;
	/**
	 * Filled from the package info in onCreate; versionName stays null and version stays 0 if that
	 * lookup fails.
	 */
	public static String versionName;
	public static int	version;
	
	/**
	 * The screen metrics stay 0 until setScreenInfo or a setter runs; nothing here reads the
	 * display itself.
	 */
	private static float screenDensity;
	private static int screenWidth;
	private static int screenHeight;

	/**
	 * Set first in onCreate; populateAppDomainSettings casts it back to LibraryApplication, so
	 * settings must not be read before onCreate has assigned it.
	 */
	public static Context context;
	/**
	 * Static copy of injectedNavManager so static code and getHomeActivity can reach it; it is
	 * null until onCreate has injected the component.
	 */
	protected static NavigationManager navManager;
	/**
	 * Null until the first settings lookup; after that the same map is kept, and
	 * populateAppDomainSettings only merges into it.
	 */
	private static Map<String, String> appDomainSettings;
	private AbstractApplicationLifeCycleHelper applicationLifeCycleHelper;
	/**
	 * Holds item content passed through setItemContent; it starts as an empty string, not null.
	 */
	private String data = "";
	public static String	googleAdvertisingId;

	//The dagger graph that holds all the injected objects (actually, all the info NEEDED to create the requested objects).
	protected ApplicationComponent component;
	/**
	 * Created lazily by getAnalyticsManager and then kept for the life of this application
	 * instance.
	 */
	protected AnalyticsManager mAnalyticsManager;
	protected UtilRequestProperty mUtilRequestProperty;

	//Navigation manager.  Just change this if you're overriding the NavigationManager
	@Inject protected NavigationManager injectedNavManager;

	public void setItemContent(String in){
		this.data = in;
	}

	public String getItemContent(){
		return this.data;
	}



	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs right after the base context is attached, so classes in secondary
		// dex files can load before onCreate.
		MultiDex.install(this);
	}

	@Override
	public ApplicationComponent getComponent() {
		return component;
	}


	public static NavigationManager getNavigationManager(){
		return navManager;
	}

	@Inject
	public LibraryApplication(){}

	/**
	 * General Initializations
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		// The context has to be set before any settings lookup, because populateAppDomainSettings
		// casts it back to this class.
		context = getApplicationContext();
		if(FacebookSdk.isInitialized()){
			// getAppDomainSetting lowercases the key, so this reads the entry "facebookappid";
			// being the first lookup, it also loads all settings from the database.
			String facebookAppId = LibraryApplication.getAppDomainSetting("FacebookAppID");
			if (!Utils.isNullOrEmpty(facebookAppId)) {
				FacebookSdk.setApplicationId(facebookAppId);
			}
		}
		// The component has to exist before inject can fill injectedNavManager, and only after
		// that can the static copy be taken.
		buildApplicationComponent();
		component.inject(this);
		navManager = injectedNavManager;

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the package is not found, these keep their defaults, so Mint receives "0" below.
			LibraryApplication.version = info.versionCode;
			LibraryApplication.versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Mint.addExtraData("Version Code", Integer.toString(version));

    	//Fetch google advertising ID
    	fetchAdvertisingId();



		// The connectivity check runs off the main thread, so updateFacebookAppId runs at once
		// without waiting for it.
		initPinpointInBackground();
		updateFacebookAppId();

	}

	/**
	 * Runs the connectivity check on a worker thread, and get() waits for it there, so onCreate
	 * continues at once. Pinpoint is set up on the main thread only if the check passes and the
	 * push type is Pinpoint.
	 */
	private void initPinpointInBackground() {
		Log.d(TAG, "initPinpointInBackground: ");
		// A single-thread executor runs tasks in submission order, so the check has already run
		// when the second task calls get(); that task never waits on work queued behind itself.
		ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
		Future<Boolean> future = backgroundExecutor.submit(() -> ConnectivityService.checkConnectionWithGoogle());
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		backgroundExecutor.execute(() -> {
		try {
			final boolean isConnectionOk = future.get();
			if (isConnectionOk && PushUtils.isPinpointPushType() ){
				Log.d(TAG, "initPinpointInBackground: connection OK and pinpoint push type");
				// Posting to the main looper keeps initializePinPoint, and the lifecycle helper it
				// creates, on the main thread.
				mainHandler.post(() -> initializePinPoint());
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		});
		// shutdown still lets both queued tasks run; it only refuses new tasks and lets the thread
		// end once they finish.
		backgroundExecutor.shutdown();
	}

	private void updateFacebookAppId() {
		// Only a non-empty value replaces the Facebook application ID; a missing setting leaves
		// whatever ID the SDK already holds.
		final String facebookappid = getAppDomainSetting("facebookappid");
		Log.d(TAG, "updateFacebookAppId: " + facebookappid);
		if ( !TextUtils.isEmpty(facebookappid) ){
			FacebookSdk.setApplicationId(facebookappid);
		}
	}

	private void initializePinPoint() {
		AWSMobileClient.initializeMobileClientIfNecessary(this.getApplicationContext());
		// On entering the foreground, the helper starts a Pinpoint session and sends the carrier
		// and device attributes. On entering the background, it stops the session and then submits
		// the recorded analytics events, in that order.
		applicationLifeCycleHelper = new AbstractApplicationLifeCycleHelper(this) {

			@Override
			protected void applicationEnteredForeground() {
				Log.d(TAG, "Detected application has entered Foregoround.");
				AWSMobileClient.defaultMobileClient()
						.getPinpointManager()
						.getSessionClient()
						.startSession();
				AWSPinPointCustomAttributes.sendCarrierName();
				AWSPinPointCustomAttributes.sendDeviceId();
			}

			@Override
			protected void applicationEnteredBackground() {
				Log.d(TAG, "Detected application has entered the background.");
				final PinpointManager pinpointManager = AWSMobileClient.defaultMobileClient()
						.getPinpointManager();

				pinpointManager.getSessionClient().stopSession();

				pinpointManager.getAnalyticsClient().submitEvents();
			}
		};
	}

	@Override
	public void onTrimMemory(int level) {
		Log.d(TAG, "onTrimMemory " + level);
		if ( PushUtils.isPinpointPushType() ){
			// The helper stays null when Pinpoint was never set up, for example when the
			// connectivity check failed; trim events then go only to the superclass.
			if ( applicationLifeCycleHelper != null) {
				applicationLifeCycleHelper.handleOnTrimMemory(level);

			}
		}
		super.onTrimMemory(level);
	}



	/**
	 * Returns the Screen Width saved in the Library Application
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Sets the Screen Width for future use in the Library Application
	 */
	public static void setScreenWidth(int screenWidth) {
		LibraryApplication.screenWidth = screenWidth;
	}

	/**
	 * Returns the Screen Height saved in the Library Application
	 */
	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Sets the Screen Height for future use in the Library Application
	 */
	public static void setScreenHeight(int screenHeight) {
		LibraryApplication.screenHeight = screenHeight;
	}

	/**
	 * Returns the Screen density saved in the Library Application
	 */
	public static float getScreenDensity() {
		return screenDensity;
	}

	/**
	 * Sets the Screen density for future use in the Library Application
	 */
	public static void setScreenDensity(float screenDensity) {
		LibraryApplication.screenDensity = screenDensity;
	}

	/**
	 * Sets the Screen Size information for future use in the Library
	 * Application
	 */
	public static void setScreenInfo(Activity activity) {
		int sWidth, sHeight;
		float density;
		// Height and scaled density are read from the activity and width from DeviceInfo, then all
		// three are stored in the static fields.
		sHeight = DeviceInfo.getScreenHeight(activity);
		sWidth = DeviceInfo.getScreenWidth();
		density = DeviceInfo.getScaledDensity(activity);
		setScreenWidth(sWidth);
		setScreenHeight(sHeight);
		setScreenDensity(density);

	}

	/**
	 * Gets the map of the settings within the AppDomain.
	 * 
	 * @return Map<String, String>
	 */
	public static Map<String, String> getAppDomainSettings() {
		// Loads from the database only once; later calls return the same map object.
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}

		return appDomainSettings;
	}
	
	/**
	 * Reads the settings under the database lock and merges them into the static map. Keys present
	 * in the database overwrite earlier values, and keys absent from it keep their old values.
	 * Each call also clears the analytics trackers through releaseAnalyticsManager. The unlock in
	 * finally runs even if reading or merging throws.
	 */
	public static void populateAppDomainSettings() {
		DatabaseService ds = DatabaseManager.getMainDatabase();
		try
		{
			ds.lock();
			Map<String, String> dsSettings = ds.getAppDomainSettings();
			if (appDomainSettings == null) {
				appDomainSettings = new HashMap<String, String>();
			}
			appDomainSettings.putAll(dsSettings);
			((LibraryApplication) context).releaseAnalyticsManager();
		}
		finally
		{
			ds.unlock();
		}
	}

	/**
	 * Gets the Value associated with the AppDomain setting 'key'.
	 * 
	 * @return Value of 'key' or null if 'key' doesn't exist
	 */
	public static String getAppDomainSetting(String key) {
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}

		// Keys are lowercased before the lookup, so "FacebookAppID" and "facebookappid" find the
		// same entry; a null key throws.
		return appDomainSettings.get(key.toLowerCase());
	}

	/**
	 * Gets the Value associated with the AppDomain setting 'key'.
	 * 
	 * @return Value of 'key' or 'defaultValue' if 'key' doesn't exist
	 */
	public static String getAppDomainSetting(String key, String defaultValue) {
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}

		String value = appDomainSettings.get(key.toLowerCase());
		// A missing entry and an empty value both fall back to defaultValue.
		if (Utils.isNullOrEmpty(value)) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Any non-null value other than "true" in some letter case, such as "yes" or "1", returns
	 * false rather than defaultValue; only a missing key yields defaultValue.
	 */
	public static boolean getAppDomainSettingBoolean(String key, boolean defaultValue) {
		String val = getAppDomainSetting(key);
		
		if (val != null) {
			return Boolean.parseBoolean(val);
		}
		return defaultValue;
	}
	
	/**
	 * A missing key or an unparseable value such as "12px" returns defaultValue, while "12"
	 * returns 12.
	 */
	public static int getAppDomainSettingInt(String key, int defaultValue) {
		String val = getAppDomainSetting(key);

		if (val != null) {
			try {
				return Integer.parseInt(val);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		
		return defaultValue;
	}
	
	/**
	 * Parses the same way as the int variant: "3.5" returns 3.5, and "abc" or a missing key
	 * returns defaultValue.
	 */
	public static double getAppDomainSettingDouble(String key, double defaultValue) {
		String val = getAppDomainSetting(key);
		
		if (val != null) {
			try {
				return Double.parseDouble(val);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		
		return defaultValue;
	}
	
	public static boolean isSliderNavigation(){		
		//check for android setting
		String key = getAppDomainSetting("appnavigationstyleandroid", getAppDomainSetting("appnavigationstyle"));		
		return "slider".equalsIgnoreCase(key);				
	}
	
	public static boolean isBeaconManagementEnabled(){
		return getAppDomainSettingBoolean("enablebeaconmanagement", false);
	}
	
	/**
	 * Get the version name of the application
	 * 
	 * @return versionName
	 */
	public static String getAppVersionName() {
		return versionName;
	}

	/**
	 * Gets the Activity that should be used as the Home Activity
	 */
	public Intent getHomeActivity() {
		// Passing -1 means there is no succession item, so the root items decide the start screen.
		return getHomeActivity(-1);
	}
	
	/**
	 * Gets the Activity that should be used as the Home Activity
	 */
	public Intent getHomeActivity(int sucessionItemId) {
		
		//check for android-specific nav setting
		String navstyle = getAppDomainSetting("appnavigationstyleandroid", getAppDomainSetting("appnavigationstyle"));

		//sublevel navigation starts at the home activity
		if ((navstyle != null) && (navstyle.equalsIgnoreCase("sublevel"))) {
			// Sublevel navigation ignores the items and always starts at HomeActivity.
			return new Intent(context, com.zenvevia.amp.lib.home.HomeActivity.class);
		}
		
		navManager.getIdForSN();
		List<Item> items = ItemManager.getRootItems();
		
		// A positive id replaces the root items with that single item; an unknown id leaves the
		// root items in place.
		if(sucessionItemId > 0){
			Item i = ItemManager.getItemForId(sucessionItemId);
			if (i != null) {
				items = new ArrayList<>();
				items.add(i);
			}
		}
		
		// Zero or several items with a style other than slider or none open a container:
		// MainActivity flagged as top level when the action bar resource is true, otherwise
		// MainLegacyTabsActivity. For example, three root items with style "tabs" land here, while
		// three items with "slider" go on to open the first item below.
		if ((items.size() != 1) && ((navstyle == null) || (!navstyle.equalsIgnoreCase("slider") && !navstyle.equalsIgnoreCase("none")))) {
			if (this.context.getResources().getBoolean(R.bool.use_action_bar)) {
				Intent mainActivity = new Intent(context, MainActivity.class);
				mainActivity.putExtra("IsTopLevel", true);
				return mainActivity;
			}
			return new Intent(context, MainLegacyTabsActivity.class);
		}
		// Exactly one item, or the slider and none styles, open the first item's own screen with
		// its extras; a null intent from the navigation manager is returned as null.
		if (items.size() > 0) {
			Intent intent = navManager.getIntentForItem(items.get(0));
			if (intent != null) {
				intent.putExtra("IsTopLevel", true);
				intent.putExtra("Item", items.get(0));
				String menuType = items.get(0).getItemExtraProperty("menutype");
				if (!Utils.isNullOrEmpty(menuType) && menuType.equalsIgnoreCase("toggle")){
					//toggle menus keep the item's own activity
					return intent;
				}
				// setClass changes the target to AmpFragmentActivity and keeps the IsTopLevel and
				// Item extras set above.
				intent.setClass(context, AmpFragmentActivity.class);
			}
			return intent;
		}
		// Reached only when there are no items under the slider or none style; MainActivity then
		// starts without the IsTopLevel extra.
		return new Intent(context, MainActivity.class);
	}

	/**
	 * Public, non-final class getters let a subclass supply its own activity classes.
	 */
	public Class getLoadingActivityClass() {
		return LoadingActivity.class;
	}

	public Class getNewActivitySubClass() {
		return NewActivity.class;
	}

	/**
	 * These three getters return a new object on every call, unlike getAnalyticsManager and
	 * getUtilRequestPropertyClass, which cache a single one.
	 */
	public InitializeBeacons getInitializeBeaconsClass() {
		return new InitializeBeacons();
	}

	public HandleTags getHandleTagsClass() {
		return new HandleTags();
	}

	public AnalyticsHolder getAnalyticsHolderClass() {
		return new AnalyticsHolder();
	}

	/**
	 * Builds the Dagger ApplicationComponent graph and stores a reference to it.
	 * This should be called just after application creation.
	 */
	@Override
	public void buildApplicationComponent(){
		// Must run before component.inject in onCreate and before provideActivityComponent;
		// AmpModule receives this application instance.
		component = DaggerApplicationComponent.builder()
				.ampModule(new AmpModule(this))
				.build();
	}

	@Override
	public ActivityComponent provideActivityComponent(Activity activity){
		return  DaggerActivityComponent.builder()
				.applicationComponent(getComponent())
				.activityModule(new ActivityModule(activity))
				.build();
	}


	/**
	 * An ID cached in the "GoogleAdPrefs" preferences is reused. Otherwise
	 * AndroidAdvertisingIDUtil is asked, and a successful result is stored with commit so later
	 * launches read it from the cache. On failure nothing is stored, so the next launch asks
	 * again.
	 */
	private void fetchAdvertisingId(){
    	SharedPreferences sharedPref = this.getSharedPreferences("GoogleAdPrefs", Context.MODE_PRIVATE);
    	if(Utils.isNullOrEmpty(sharedPref.getString("GoogleAdvertisingID", ""))){
   	    	AndroidAdvertisingIDUtil getId = new AndroidAdvertisingIDUtil()
	    	{
				@Override
				public void onRetrievedID(String in, boolean isLimitAdTracking)
				{
					googleAdvertisingId = in;
					LibraryApplication.this.getSharedPreferences("GoogleAdPrefs", Context.MODE_PRIVATE).edit().putString("GoogleAdvertisingID", googleAdvertisingId).commit();
				}

				@Override
				public void onFailedToRetrieveID()
				{
					googleAdvertisingId = null;
				}
	    	};
	    	getId.getID(this);
    	}else
    	{
    		googleAdvertisingId = sharedPref.getString("GoogleAdvertisingID", "");
    	}
	}

	/**
	 * Null until the cached value is read or a retrieval succeeds, and null again after a failed
	 * retrieval.
	 */
	public static String getGoogleAdvertisingId(){
		return googleAdvertisingId;
	}

	
	/**
	 * Creates the manager on first use; releaseAnalyticsManager clears its trackers but keeps this
	 * same instance.
	 */
	public AnalyticsManager getAnalyticsManager(){
		if(mAnalyticsManager == null){
			mAnalyticsManager = new AnalyticsManager();
		}
		return mAnalyticsManager;
	}

	/**
	 * Does nothing before the manager exists; populateAppDomainSettings calls it on every settings
	 * load.
	 */
	public void releaseAnalyticsManager(){
		if(mAnalyticsManager != null){
			mAnalyticsManager.clearTrackers();
		}
	}

	public Class getDayEventActivityClass(){
		return DayEventActivity.class;
	}

	public Class getScheduleActivityClass(){
		return ScheduleActivity.class;
	}

	public Class getMyScheduleActivityClass(){
		return MyScheduleActivity.class;
	}

	public UtilRequestProperty getUtilRequestPropertyClass(){
		// Creates one UtilRequestProperty per application instance on first use and returns that
		// same object afterwards.
		if(mUtilRequestProperty == null){
			mUtilRequestProperty = new UtilRequestProperty();
		}
		return mUtilRequestProperty;
	}
}
