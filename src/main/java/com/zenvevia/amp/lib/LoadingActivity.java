/*
 * Runs the app's startup screen, from first launch to the first real screen. It injects its
 * dependencies, may show a consent prompt and ask for permissions, and reads stored launch
 * preferences, intent extras and the connection mode. From these it decides whether to show a
 * splash image or bundled video and whether to sync, then runs the web-service load in LoadingTask
 * and opens a tutorial, subscription, location-triggered or home screen. The flags
 * isVideoCompleted, isFinishedLoadingCalled and finishedSync let the video callbacks and the
 * loading callbacks meet in finishedLoading, whose main work runs once. Preferences under
 * LAUNCH_PREFS carry first-launch, last-sync and location-trigger state between launches.
 */
package com.zenvevia.amp.lib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.BeaconCacheDBManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.eula.Eula;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.messaging.AWSPinPointCustomAttributes;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.mobile.AWSMobileClient;
import com.zenvevia.amp.lib.mobile.push.NotificationChannelHelper;
import com.zenvevia.amp.lib.mobile.push.PushManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.TaskPushRegistration;
import com.zenvevia.amp.lib.subscriptions.Topic;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.lib.tutorial.TutorialManager;
import com.zenvevia.amp.lib.util.PushUtils;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the LoadingDelegate that LoadingService reports progress, errors and completion to,
 * and as the location listener that logs the launch location. Its three web view manager callbacks
 * have no effect here, and getComponent exposes the injection component built in onCreate.
 */
public class LoadingActivity extends Activity implements LoadingDelegate, AmpLocationListener, AbstractWebviewManager.WebviewManagerDelegate, HasActivityComponent
{
	private static final String TAG = "Cal-LoadingActivity";

	public static final String SHARE_LOCATION_PREF = "SendLocationData";
	public static final String SYNC_INTERVAL_ADS = "SyncInterval";
	public static final String MOBILE_SYNC_INTERVAL = "MobileSyncInterval";
	public static final String LAST_SYNC_TIME = "LastSync";
	public static final String MOBILE_SYNC_INTERVAL_SETTINGS_PREF = "MobileSyncIntervalSettings";
	/**
	 * Intent extra read by setupSplash: when FORCE_SYNC_EXTRA is set, the splash video stays
	 * allowed only if this is also true.
	 */
	public static final String FORCE_SHOW_VIDEO = "ForceVideo";
	/**
	 * Intent extra: when the app is already running and no sub-load, preview or forced sync is
	 * asked for, true runs ResetDatabaseTask instead of just closing this screen.
	 */
	public static final String RESET_DB_EXTRA = "ResetDatabase";
	public static final String FORCE_SYNC_EXTRA = "ForceSync";
	public static final String SHOW_VIDEO_EXTRA = "SHOW_VIDEO_EXTRA";
	public static final String SPLASH_IMAGE_EXTRA = "SPLASH_IMAGE_EXTRA";
	/**
	 * Preview preference file: a non-empty SplashPath in it overrides the splash image passed in
	 * the intent, and a non-empty AppDomainId switches the app domain in onCreate.
	 */
	public static final String PREVIEW_PREFERENCES = "PreviewPrefs";
	public static final String SPLASH_PREF = "SplashPath";
	public static final String APP_DOMAIN_PREF = "AppDomainId";
	/**
	 * App domain setting naming a tutorial item; showMainActivity opens it first when the id is
	 * positive and TutorialManager reports it unseen.
	 */
	public static final String TUTORIAL_ITEM_ID_ARG = "StartupTutorialItemId";
	/**
	 * Preference file shared by launch state: LastSync, LastLaunch, firstLaunchCheckForSync,
	 * showSplashScreen, FirstLaunch, SyncLaunch and the per-item once and daily keys written by
	 * gpsBehavior.
	 */
	public static final String LAUNCH_PREFS = "LaunchPrefs";

	public static final String ADS_SHOW_STARTUP_LOADING_DIALOG = "showStartupLoadingDialog";

	/**
	 * Launch preference, default true; when false and no sync is forced, launchLoadingThread skips
	 * the load and opens the main activity after half a second.
	 */
	public static final String SYNC_LAUNCH_PREF = "SyncLaunch";

	/**
	 * In dp; setupProgressBar converts it to pixels and adds it to the configured bar offset.
	 */
	private static final int DEFAULT_PROGRESS_BAR_PADDING = 50;
	/**
	 * Length in milliseconds of the countdown that startTimer starts alongside each LoadingTask.
	 */
	private static final int COUNT_DOWN_TIME = 60000;
	private LoadingTask loadingTask;
	/**
	 * In dp, scaled by display density with +0.5 rounding: at density 2.0, 20 dp gives (int)(40.5)
	 * = 40 px of side padding.
	 */
	public static final int HORIZONTAL_BAR_PADDING = 20;

	/**
	 * Used only when showStartupLoadingDialog is true; setupProgressBar replaces it and
	 * finishedLoading dismisses it on the connected path.
	 */
	private Dialog progressDialog;

	/**
	 * Set by handleError and read back through hadError.
	 */
	private boolean loadingError;

	/**
	 * Read from the is_pbn resource; when no splash image path is given, it selects the splash_pro
	 * drawable instead of the default one.
	 */
	private boolean isPbn = false;

	/**
	 * Set by setupProgressBar; updateWebservice uses it to send progress to the dialog's bar
	 * instead of the inline bar.
	 */
	private boolean showStartupLoadingDialog = false;

	/**
	 * Set by onResume. Before it is true, setupSplash on Android M and later shows the video only
	 * when connected, and onRequestPermissionsResult does not continue loading.
	 */
	private boolean onResumeCalled = false;

	/**
	 * True when there is no bundled video, the video ended or was skipped, a sync is forced, or
	 * the video plays only once; while online, finishedLoading waits until it is true.
	 */
	private boolean isVideoCompleted = false;

	/**
	 * Set at the very start of finishedLoading, even when it returns early to wait for the video,
	 * so the video listeners know they must call finishedLoading again themselves.
	 */
	private boolean isFinishedLoadingCalled = false;

	/**
	 * Guards the data load and routing in finishedLoading so they run once; ResetDatabaseTask
	 * checks it to decide whether to open the main activity itself.
	 */
	private boolean finishedSync = false;

	/**
	 * Passed as the progress maximum by skipLaunch; nothing in this class changes it from 0.
	 */
	private int numServicesUpdating = 0;

	private AmpLocation mLoc;

	@Inject protected NavigationManager navManager;
	@Inject ImageLoader imageLoader;

	@Inject public LoadingService loadingService;
	@Inject public SyncCallableService callableSvc;
	@Inject public Provider<ImageLoader> providerForImageLoader;
	@Inject ServiceManager serviceManager;
	@Inject public SubmitStartupValues submitValues;
	@Inject public BillingManager billingManager;
	@Inject public HostProvider hostProvider;
	@Inject public DownloadMessagesCallable downloadMessageCallable;

	/**
	 * Built in onCreate from the application component.
	 */
	protected ActivityComponent component;

	@Inject public AmpLocationManager mLocationManager;
	/**
	 * Fetched again from the application object each time it is needed.
	 */
	protected AnalyticsManager analyticsManager;
	private AnalyticsHolder analyticsHolder;

	/**
	 * Static, so it outlives this activity: set when an interval check finds the app offline, so
	 * that the next connected check syncs; sync action 2 clears it.
	 */
	public static boolean isOfflineCheckForSyncInterval = false;

	/**
	 * Opened in onCreate; holds the chosen sync interval name under MOBILE_SYNC_INTERVAL, default
	 * Default.
	 */
	public SharedPreferences mobileSyncIntervalSettingsPrefs;

	SharedPreferences previewPrefs;

	private RelativeLayout mSplashScreenRL;

	private RelativeLayout mSplashVideoRL;
	private VideoView mVideoView;
	/**
	 * Saved in onPause and sought back to in onResume, so the splash video resumes where it
	 * stopped.
	 */
	int videoPosition;

	/**
	 * onRequestPermissionsResult stores the first grant result as the consent flag for this
	 * request code.
	 */
	public static final int LOCATION_PERMISSION_REQUEST_CODE = 564134893;

	/**
	 * Filled by showLoadingScreen with the fine location permission when the on-launch flag allows
	 * it; checkPermissions requests only the entries not yet granted.
	 */
	List<String> requiredPermissions = new ArrayList<String>();

	/**
	 * Static; showMainActivity assigns it from gpsBehavior, and setLaunchItem and setSubscribe
	 * write through it, so they need showMainActivity to have run first.
	 */
	public static gpsBehaviorParams mLaunchItem;

	/**
	 * Class representing objects with gps behavior properties
	 */
	private class GPSBehaviorItems
	{
		int itemId = 0;
		boolean showOnLaunch = false;
		int radius = 0;
		float lat = 0;
		float lon = 0;
		boolean inside = true; // true = inside, false = outside
		String frequency = "everytime"; //everytime, once, daily
		/**
		 * Names of this item's keys in LAUNCH_PREFS, built by the constructor from the item id;
		 * item 42 gets locationenabledonce_42 and locationenableddate_42.
		 */
		String once = "";
		String lastDate = "";

		public GPSBehaviorItems(int _itemId, boolean _showOnLaunch, int _radius, float _lat, float _lon, boolean _inside, String _frequency)
		{
			itemId = _itemId;
			showOnLaunch = _showOnLaunch;
			radius = _radius;
			lat = _lat;
			lon = _lon;
			inside = _inside;
			frequency = _frequency;
			once = "locationenabledonce_" + Integer.toString(_itemId);
			lastDate = "locationenableddate_" + Integer.toString(_itemId);
		}
	}

	/**
	 * Class containing parameters for using showing an item on launch
	 */
	public class gpsBehaviorParams
	{
		/**
		 * showItem tells showMainActivity to open gpsBehaviorItemId, and showMainActivity clears
		 * it once used; fromSubscribe is set only through setSubscribe.
		 */
		public boolean showItem = false;
		public int gpsBehaviorItemId = 0;
		public boolean fromSubscribe = false;

		public gpsBehaviorParams(boolean _showItem, int _gpsBehaviorItemId)
		{
			showItem = _showItem;
			gpsBehaviorItemId = _gpsBehaviorItemId;
		}

	}

	/**
	 * Reads the show-on-launch items from the database and returns the first one whose location criteria are met
	 */
	public gpsBehaviorParams gpsBehavior()
	{
		// Candidates start with defaults (radius 0, position 0,0, inside, everytime), and the
		// per-property queries below refine them.
		List<GPSBehaviorItems> items = new ArrayList<GPSBehaviorItems>();

		DatabaseService db = DatabaseManager.getMainDatabase();
		Cursor c = null;
		try
		{
			// The lock is held across all queries and released in finally, even when a query or a
			// coordinate parse throws.
			db.lock();
			// First pass: every item whose showitemonlaunch value parses as true. Boolean.valueOf
			// gives false for anything other than true in any case, so those items never become
			// candidates.
			c = db.query("ItemExtraProperties", new String [] {"ItemId", "Value"},
					"PropertyName = ?", "showitemonlaunch");
			while (c.moveToNext()){
				int itemId = c.getInt(c.getColumnIndex("ItemId"));
				String temp = c.getString(c.getColumnIndex("Value"));
				boolean value = Boolean.valueOf(temp);
				if (value)
					items.add(new GPSBehaviorItems(itemId, value, 0, (float) 0.0, (float) 0.0, true, "everytime"));
				android.util.Log.d(TAG, "putting value:" + temp + " at itemId:" + itemId);
			}
			// For each candidate, four more queries each read one property; a missing row keeps
			// the default, and when a property has several rows the last one wins.
			for (int i = 0; i < items.size(); ++i)
			{
				// Each cursor is closed before the variable is reassigned, so at most one is open
				// at a time.
				c.close();
				c = db.query("ItemExtraProperties", new String [] {"ItemId", "PropertyName", "Value"},
						"ItemId = ? AND PropertyName = ?", Integer.toString(items.get(i).itemId), "locationbehaviorgpsradius");
				while (c.moveToNext()){
					int itemId = c.getInt(0);
					String settingName = c.getString(1);
					// Column 2 is Value, read as an integer radius in metres, the unit
					// Location.distanceTo returns below.
					int radius = c.getInt(2);
					items.get(i).radius = radius;
				}
				c.close();
				c = db.query("ItemExtraProperties", new String [] {"ItemId", "PropertyName", "Value"},
						"ItemId = ? AND PropertyName = ?", Integer.toString(items.get(i).itemId), "locationbehaviorgps");
				while (c.moveToNext()){
					int itemId = c.getInt(0);
					String settingName = c.getString(1);
					String temp = c.getString(2);
					// The value must be lat,lng: "40.5,-74.2" gives lat 40.5 and lon -74.2. Text
					// without a comma or with non-numeric parts throws, and the exception leaves
					// this method after the finally block.
					String[] strlat_lng = temp.split(",");
					float latitude = Float.parseFloat(strlat_lng[0]);
					float longitude = Float.parseFloat(strlat_lng[1]);
					items.get(i).lat = latitude;
					items.get(i).lon = longitude;
				}
				c.close();
				c = db.query("ItemExtraProperties", new String [] {"ItemId", "PropertyName", "Value"},
						"ItemId = ? AND PropertyName = ?", Integer.toString(items.get(i).itemId), "launchproximity");
				while (c.moveToNext()){
					int itemId = c.getInt(0);
					String settingName = c.getString(1);
					String proximity = c.getString(2);
					// Only the word outside, in any case, flips the item to outside; any other
					// value keeps it inside.
					if (proximity.equalsIgnoreCase("outside"))
					{
						items.get(i).inside = false;
					}
				}

				c.close();
				c = db.query("ItemExtraProperties", new String [] {"ItemId", "PropertyName", "Value"},
						"ItemId = ? AND PropertyName = ?", Integer.toString(items.get(i).itemId), "launchfrequency");
				while (c.moveToNext()){
					int itemId = c.getInt(0);
					String settingName = c.getString(1);
					String frequency = c.getString(2);

					// Any frequency other than everytime or once, in any case, is handled by the
					// daily branch below.
					items.get(i).frequency = frequency;
				}

			}
			c.close();
		}
		finally
		{
			// Covers the exception path: if a query or parse throws partway through, the cursor
			// left open is closed here.
			if (c != null && !c.isClosed())
				c.close();
			db.unlock();
		}

		// Candidates are tested in query order and the first match is returned. With no location
		// manager or no location fix, nothing matches and the default result is returned.
		for (int i = 0; i < items.size(); ++i)
		{
			// Check if it meets the criteria
			if (items.get(i).showOnLaunch && mLocationManager!= null && mLocationManager.haveALocation())
			{
				int id = items.get(i).itemId;
				Location temp = new Location("");
				temp.setLatitude(items.get(i).lat);
				temp.setLongitude(items.get(i).lon);
				// Distance in metres from the stored point to the last known fix. Inside matches
				// when distance <= radius, outside when it is strictly greater; with the default
				// radius 0, an inside item matches only at the exact point.
				double distance = temp.distanceTo(mLocationManager.getLastLocation(this));
				if (items.get(i).frequency.equalsIgnoreCase("everytime")){
					if (items.get(i).inside)
					{
						if (distance <= items.get(i).radius)
						{
							return new gpsBehaviorParams(true, id);
						}
					}
					else
					{
						if (distance > items.get(i).radius)
						{
							return new gpsBehaviorParams(true, id);
						}
					}
				}
				else if (items.get(i).frequency.equalsIgnoreCase("once")){
					// For once, the mere presence of the key marks the item as already shown, so
					// the empty value written below is enough.
					SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);

					//Check if shared prefs has been set
					if (settings.contains(items.get(i).once))
					{
						continue;
					}
					else
					{
						if (items.get(i).inside)
						{
							if (distance <= items.get(i).radius)
							{
								putPrefs(items.get(i).once, "", settings); //Set the value so it won't trigger again
								return new gpsBehaviorParams(true, id);
							}
						}
						else
						{
							if (distance > items.get(i).radius)
							{
								putPrefs(items.get(i).once, "", settings); //Set the value so it won't trigger again
								return new gpsBehaviorParams(true, id);
							}
						}
					}
				}
				else{ // Daily
					String date = "";
					Calendar cal = Calendar.getInstance();
					// The key is day_month_year with Calendar's zero-based month, so the 5th day
					// of the third month is stored as 5_2_ followed by the year.
					date = Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + "_" + Integer.toString(cal.get(Calendar.MONTH)) +
							"_" + Integer.toString(cal.get(Calendar.YEAR));
					SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);

					//Check if it has already been shown today
					if (settings.contains(items.get(i).lastDate) && settings.getString(items.get(i).lastDate, "").equals(date))
					{
						continue;
					}
					else
					{
						if (items.get(i).inside)
						{
							if (distance <= items.get(i).radius)
							{
								putPrefs(items.get(i).lastDate, date, settings); //Set the date so it knows when it was called
								return new gpsBehaviorParams(true, id);
							}
						}
						else
						{
							if (distance > items.get(i).radius)
							{
								putPrefs(items.get(i).lastDate, date, settings); //Set the date so it knows when it was called
								return new gpsBehaviorParams(true, id);
							}
						}
					}
				}
			}
		}

		// Nothing matched: showItem false makes showMainActivity fall through to the home screen.
		return new gpsBehaviorParams(false, 0);
	}

	/**
	 * Writes a string preference
	 *
	 * @param name Name of the preference
	 * @param value Value to be written
	 * @param settings The shared preferences class to be used to set the value
	 */
	private void putPrefs(String name, String value, SharedPreferences settings)
	{
		// commit writes synchronously, so the once or daily marker is stored before gpsBehavior
		// returns its match.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value);
		editor.commit(); // applies changes
	}

	/**
	 * Returns mlaunchItem.
	 */
	public static gpsBehaviorParams getLaunchItem()
	{
		return mLaunchItem;
	}

	/**
	 * Sets mLaunchItem boolean bool
	 */
	public static void setLaunchItem(boolean _bool)
	{
		mLaunchItem.showItem = _bool;
	}

	/**
	 * Sets mLaunchItem fromSubscribe bool
	 */
	public static void setSubscribe(boolean _bool)
	{
		mLaunchItem.fromSubscribe = _bool;
	}


	@Override
	public void onStart()
	{
		super.onStart();
		// Leaves a crash-report breadcrumb at the start of each visible session; the reporting
		// session itself is started in onCreate.
		Mint.leaveBreadcrumb("Loading");
		android.util.Log.d(TAG, "application started:" + System.currentTimeMillis());
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	private boolean checkIfVideoExists(){
		// getIdentifier returns 0 when no raw resource named splash_video is bundled, so any
		// positive id means the video exists. The lookup is repeated on each call.
		int raw = getResources().getIdentifier("splash_video", "raw", getPackageName());
		if (raw>0){
			return true;
		}
		return false;
	}

	public float convertDpToPixel(float dp){
		Resources resources = LibraryApplication.context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi over the 160 dpi baseline gives the scale: 40 dp at 320 dpi is 40 × 2 = 80
		// px.
		return dp * (metrics.densityDpi / 160f);
	}

	// Sets up the splash screen, with the launch video when it should be shown
	public void setupSplash(){

		// Replaces the whole content view; setupSplash can run more than once in a launch, and
		// each call looks up its views again.
		setContentView(R.layout.splash);

		mSplashVideoRL = (RelativeLayout)findViewById(R.id.splash_screen_video_rl);
		mSplashScreenRL = (RelativeLayout)findViewById(R.id.splash_screen_rl);

		boolean forceSync = getIntent().getBooleanExtra(FORCE_SYNC_EXTRA, false);
		boolean forceVideo = getIntent().getBooleanExtra(FORCE_SHOW_VIDEO, false);

		SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
		// Defaults to true, so a device that has never stored the flag counts as a first launch;
		// final so the video listeners can read it.
		final boolean firstLaunchCheckForSync = settings.getBoolean("firstLaunchCheckForSync", true); // default value is true

		boolean showVideo = true;

		// A forced sync hides the video unless FORCE_SHOW_VIDEO is also set.
		if(forceSync && !forceVideo){
			showVideo=false;
		}

		// From Android M on, a splash set up before the first onResume shows the video only when
		// the connection mode is connected. The exception is a first launch with no bundled video, where
		// the video stays off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (!onResumeCalled)
			{
				showVideo = false;

				// first launch without video won't show video
				boolean firstLaunchWithoutVideo = !checkIfVideoExists() && firstLaunchCheckForSync;

				android.util.Log.d("Cal-LoadingActivity-setupSplash-backgroundSyncComplete():","--firstLaunchCheckForSync=" + firstLaunchCheckForSync + "--showVideo=" + showVideo);

				if (!firstLaunchWithoutVideo)
				{
					int mode = ConnectionModeService.getCurrentMode();
					if (mode == ConnectionModeService.CONNECTED_MODE)
					{
						showVideo = true;
					}
				}
			}
			else
			{
				showVideo = true;
			}
		}

		if(showVideo){
			// SHOW_VIDEO_EXTRA can only turn the video off here, since it is read only while
			// showVideo is already true.
			showVideo = getIntent().getBooleanExtra(SHOW_VIDEO_EXTRA, showVideo);
		}

		if (checkIfVideoExists() && showVideo){
			// On a repeat launch with the playlaunchvideoonce setting on, the video counts as
			// played and loading finishes at once instead.
			if (!firstLaunchCheckForSync)
			{
				boolean shouldPlayLaunchVideoOnce = LibraryApplication.getAppDomainSettingBoolean("playlaunchvideoonce", false);

				if (shouldPlayLaunchVideoOnce)
				{
					isVideoCompleted = true;
					showVideo = false;
					finishedLoading();
				}
			}
		}

		android.util.Log.d("Cal-LoadingActivity-setupSplash-backgroundSyncComplete():","--showVideo=" + showVideo + "--onResumeCalled="+onResumeCalled);

		if(checkIfVideoExists() && showVideo){

			// The still splash is hidden while the video layout plays; the completion and skip
			// handlers restore it or leave the screen.
			mSplashScreenRL.setVisibility(View.INVISIBLE);

			mSplashVideoRL.setVisibility(View.VISIBLE);

			mVideoView = (VideoView)findViewById(R.id.splash_video_view);

			int raw = getResources().getIdentifier("splash_video", "raw", getPackageName());

			String videoPath = "android.resource://" + getPackageName() + "/" + raw;

			Uri videoUri = Uri.parse(videoPath);

			mVideoView.setVideoURI(videoUri);

			// When the video ends: offline, the main activity opens at once. Online with loading
			// not yet finished, a first launch or forced sync shows the still splash and waits for
			// loading, otherwise finishedLoading is called. If loading already finished,
			// finishedLoading is called again, and now gets past its video wait.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					android.util.Log.d(TAG,"onCompletion of the video firstLaunchCheckForSync=" + firstLaunchCheckForSync + "--isFinishedLoadingCalled=" + isFinishedLoadingCalled);
					// Set before any branch so the finishedLoading calls below no longer wait for
					// the video.
					isVideoCompleted = true;

					if (!ConnectionModeService.isConnectedMode())
					{
						mSplashVideoRL.setVisibility(View.GONE);

						showMainActivity();
					}
					else if (!isFinishedLoadingCalled)
					{
						if (firstLaunchCheckForSync || forceSync)
						{
							mSplashVideoRL.setVisibility(View.GONE);
							mSplashScreenRL.setVisibility(View.VISIBLE);
						}
						else
						{
							mSplashVideoRL.setVisibility(View.GONE);

							finishedLoading();

						}
					}
					else
					{
						mSplashVideoRL.setVisibility(View.GONE);

						finishedLoading();
					}
				}
			});

			mVideoView.start();

			AmpButton skipButton = (AmpButton) findViewById(R.id.splash_skip_btn);

			setupButtonColors(skipButton);

			// Skipping stops playback, shows the still splash and follows the completion logic,
			// except that on a first launch or forced sync with loading still running it waits for
			// loading to call finishedLoading.
			skipButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					isVideoCompleted = true;

					if (mVideoView != null)
					{
						mVideoView.stopPlayback();

						mSplashVideoRL.setVisibility(View.GONE);

						mSplashScreenRL.setVisibility(View.VISIBLE);

						android.util.Log.d(TAG,"skipButton onClick firstLaunchCheckForSync=" + firstLaunchCheckForSync + "--isFinishedLoadingCalled=" + isFinishedLoadingCalled);

						if (!ConnectionModeService.isConnectedMode())
						{
							showMainActivity();
						}
						else if (isFinishedLoadingCalled)
						{
							finishedLoading();
						}
						else if (firstLaunchCheckForSync || forceSync)
						{
							// loading will finish on its own
						}
						else
						{
							finishedLoading();
						}
					}
				}
			});
		}
		else if (!checkIfVideoExists()){
			// With no bundled video there is nothing to wait for, so finishedLoading must not
			// block on it.
			isVideoCompleted = true;
		}

		boolean isSubLoading = getIntent().getBooleanExtra("is_sub_loading", false);

		boolean showSpinningLogo = true;

		String rotatingLogo = getResources().getString(R.string.rotating_splash_icon);
		String rotatingLogoPosition = getResources().getString(R.string.rotating_splash_icon_position);

		if (rotatingLogo != "null"){

			try {
				// The spinner shows only when an asset with exactly that name sits at the root of
				// the assets folder; a failed listing also turns it off.
				List<String> imageList = Arrays.asList(getResources().getAssets().list(""));

				if(!imageList.contains(rotatingLogo)){
					showSpinningLogo = false;
				}
			} catch (Exception e) {
				android.util.Log.d("No Spinner", "spinner gif missing");
				showSpinningLogo = false;
			}

		} else {

			showSpinningLogo = false;

		}

		if(showSpinningLogo){
			WebView gifSpinner = (WebView)findViewById(R.id.spinning_logo);
			gifSpinner.setBackgroundColor(Color.TRANSPARENT);
			// The image is 80 CSS px inside a web view positioned as if 100 dp wide. It is centred
			// by default: on a 1080 px screen at 320 dpi, 540 - 100 = 440 px from the left.
			int spinnerSize = 80;
			int windowWidth = LibraryApplication.getScreenWidth();
			float offset = convertDpToPixel(40);
			float spinnerWidth = convertDpToPixel(100);
			float spinnerXpos = windowWidth/2 - convertDpToPixel(50);

			if(rotatingLogoPosition.equalsIgnoreCase("left")){
				spinnerXpos = offset;
			}
			if(rotatingLogoPosition.equalsIgnoreCase("right")){
				// Right alignment with the same numbers: 1080 - 80 - 200 = 800 px from the left;
				// left alignment uses the 40 dp offset, 80 px.
				spinnerXpos = windowWidth - offset - spinnerWidth;
			}
			gifSpinner.setX(spinnerXpos);
			// Loading the HTML against the android_asset base URL lets the bare file name in src
			// resolve to the asset.
			gifSpinner.loadDataWithBaseURL("file:///android_asset/", "<img src=\"" + rotatingLogo + "\" style=\"" + "width:" + spinnerSize + "px;height:" + spinnerSize + "px;" + "\">","text/html", "utf-8", null);

			gifSpinner.setVisibility(View.VISIBLE);
		}

		ImageView launchImage = (ImageView)findViewById(R.id.splash_image_view);

		if(launchImage!=null){
			String splashImagePath = null;

			// An intent extra gives the first choice of splash image; a value equal to either of
			// the two bare base addresses counts as no image.
			if ((getIntent().getExtras()!= null) && !Utils.isNullOrEmpty((getIntent().getExtras().getString(SPLASH_IMAGE_EXTRA)))){
				splashImagePath = getIntent().getExtras().getString(SPLASH_IMAGE_EXTRA);
				if (getIntent().getExtras().getString(SPLASH_IMAGE_EXTRA).equalsIgnoreCase("https://cdn.media-host.example/") || getIntent().getExtras().getString(SPLASH_IMAGE_EXTRA).equalsIgnoreCase("http://cdn.media-host.example/")){
					splashImagePath = null;
				}
			}

			previewPrefs = getSharedPreferences(PREVIEW_PREFERENCES, 0);
			// A SplashPath preview preference overrides the extra; when the key is absent,
			// getString returns the extra's value unchanged.
			if(previewPrefs!=null){
				splashImagePath = previewPrefs.getString(SPLASH_PREF, splashImagePath);
			}

			if(splashImagePath!=null && splashImagePath.trim().length()>0){
				//splashImagePath has the http:// so Glide can also read it
				Glide.with(LibraryApplication.context).load(splashImagePath).centerCrop().fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(launchImage);
			}
			else{
				// With no image path, the bundled drawable is splash_pro when is_pbn is set,
				// otherwise the drawable named by the splash_image_default string.
				if(isPbn)
				{
					Glide.with(LibraryApplication.context).load(AppDomain.getResID(getApplicationContext(),"splash_pro","drawable")).centerCrop().fitCenter().into(launchImage);
				}
				else
				{
					Glide.with(LibraryApplication.context).load(AppDomain.getResID(getApplicationContext(),getApplicationContext().getResources().getString(R.string.splash_image_default),"drawable")).centerCrop().fitCenter().into(launchImage);
				}
			}


		}
		if(isSubLoading)
		{
			launchImage.setImageResource(AppDomain.getResID(getApplicationContext(),getApplicationContext().getResources().getString(R.string.splash_image_default),"drawable"));
		}
	}

	public void setupButtonColors(AmpButton buttonV){

		// A null button is ignored. With no intent extras an empty Bundle is used, so every
		// default below applies: black button with white text, white when pressed with black text.
		if (buttonV == null){
			return;
		}
		Bundle extras = getIntent().getExtras();
		if (extras == null){
			extras = new Bundle();
		}

		String buttonColorStr = SettingsManager.getStringSetting(extras, "buttoncolor", "0,0,0,1");
		String buttonTextColorStr = SettingsManager.getStringSetting(extras, "buttontextcolor", "255,255,255,1");
		String buttonPressedColorStr = SettingsManager.getStringSetting(extras, "buttonpressedcolor", "255,255,255,1");
		String buttonPressedTextStr = SettingsManager.getStringSetting(extras, "buttonpressedtextcolor", "0,0,0,1");
		buttonV.setBackground(buttonColorStr, buttonPressedColorStr);
		buttonV.setTextColor(buttonTextColorStr, buttonPressedTextStr);

	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkPermissions() {
		// Collects only the permissions not yet granted. With none missing, loading continues at
		// once; otherwise onRequestPermissionsResult continues it once the activity has resumed.
		ArrayList<String> permissionsToRequest = new ArrayList<>();
		for (String permission : requiredPermissions) {
			boolean granted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			if (!granted) {
				permissionsToRequest.add(permission);
			}
		}
		if (permissionsToRequest.isEmpty()) {
			loadingScreenInit();
		} else {
			requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
			boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
			getSharedPreferences("gdpr", MODE_PRIVATE).edit().putBoolean("gdprConsent", granted).apply();
		} else {
			for (int n = 0; n < grantResults.length; n++) {
				if (grantResults[n] == PackageManager.PERMISSION_GRANTED) {

				}
			}
		}
		// only continue once the activity has resumed
		if (onResumeCalled) {
			loadingScreenInit();
		}
	}

	@Override
	protected void onResume() {
		// Resumes the splash video from the position saved in onPause; any error from the video
		// view is ignored.
		super.onResume();
		onResumeCalled = true;

		try {
			if (mVideoView!=null){
				mVideoView.seekTo(videoPosition);
				mVideoView.start();
			}
		} catch (Exception e){

		}
	}

	@Override
	public void onPause() {
		// Stops location updates and saves the video position so onResume can seek back to it.
		super.onPause();
		android.util.Log.d(TAG,"onPause");
		// Remove updates
		if (mLocationManager!=null)
			mLocationManager.removeUpdates(this);

		try {
			if (mVideoView!=null){
				videoPosition = mVideoView.getCurrentPosition();
				mVideoView.pause();
			}
		} catch (Exception e){

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection must come first: mLocationManager, loadingService and the other @Inject fields
		// are null until component.inject returns.
		component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
		component.inject(this);

		android.util.Log.d(TAG, "initiating Splunk MINT Handler");
		// Starts crash reporting with the key from resources and tags reports with the app domain
		// id and app name.
		Mint.initAndStartSession(this.getApplication(), getString(R.string.splunk_mint_key));
		Mint.addExtraData("App Domain Id", AppDomain.getAppDomainID());
		Mint.addExtraData("App Name", getString(R.string.app_name));

		previewPrefs = getSharedPreferences(PREVIEW_PREFERENCES, 0);
		mobileSyncIntervalSettingsPrefs = getSharedPreferences(MOBILE_SYNC_INTERVAL_SETTINGS_PREF, 0);

		// A non-empty preview AppDomainId switches the domain before anything reads it, so later
		// settings and syncs use the preview domain.
		String previewAppDomainId = previewPrefs.getString(APP_DOMAIN_PREF, null);

		if (previewAppDomainId != null && previewAppDomainId.trim().length() > 0)
		{
			AppDomain.setAppDomainID(previewAppDomainId);
			android.util.Log.d(TAG, "PREVIEW APP AppDomainId is " + previewAppDomainId);
		}

		android.util.Log.d(TAG, "isTablet=" + isTablet(getApplicationContext()));

		// When the tablet restriction applies, only the splash and a non-cancellable alert appear;
		// its button finishes the activity, so loading never starts.
		if(isTablet(getApplicationContext()))
		{
			isPbn = getResources().getBoolean(R.bool.is_pbn);

			setupSplash();

			AlertDialog.Builder tabletRestrictionAlert = new AlertDialog.Builder(LoadingActivity.this);
			tabletRestrictionAlert.setTitle(R.string.tablet_restriction_title);
			tabletRestrictionAlert.setMessage(R.string.tablet_restriction_message);
			tabletRestrictionAlert.setCancelable(false);
			tabletRestrictionAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					LoadingActivity.this.finish();
				}
			});
			tabletRestrictionAlert.show();
		}
		else
		{
			showLoadingScreen();
		}
	}

	/**
	 * Decide if the app should be restricted on this device as a tablet.
	 *
	 * @param context
	 * @return Returns true if the smallest screen width is at least 600dp and the tablet restriction is enabled, otherwise returns false.
	 */
	private boolean isTablet(Context context) {
		final float APPROX_TABLET_SIZE_MINIMUM = 600;
		return (context.getResources().getConfiguration().smallestScreenWidthDp >= APPROX_TABLET_SIZE_MINIMUM && context.getResources().getBoolean(R.bool.tablet_restriction)) ;
	}

	protected void showLoadingScreen()
	{
		// Starts the launch flow: notification channels on Android O and later, push registration,
		// then the consent prompt or a direct call to continueAfterGdprPrompt.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannelHelper.createChannels(LibraryApplication.context);
		}

		registerC2dm();
		isPbn = getResources().getBoolean(R.bool.is_pbn);
		boolean isSubLoading = getIntent().getBooleanExtra("is_sub_loading", false);
		boolean isPreview = getIntent().getBooleanExtra("isPreview", false);
		boolean forceSync = getIntent().getBooleanExtra(FORCE_SYNC_EXTRA, false);

		android.util.Log.d(TAG,"-onCreate-backgroundSyncComplete(): --forceSync="+forceSync);

		// A forced sync never waits for the splash video.
		if (forceSync) {
			isVideoCompleted = true;
		}

		LibraryApplication.setScreenInfo(this);

		final SharedPreferences prefs = getSharedPreferences("gdpr", MODE_PRIVATE);

		if (Gdpr.isEnabled(this)) {
			// The consent prompt appears until the user answers once; either answer clears
			// gdprFirstTimePrompt and continues. Only a yes adds the location permission, and only
			// when the on-launch flag is set and the API level is at least 23.
			if(prefs.getBoolean("gdprFirstTimePrompt", true))
			{
			Gdpr.showPrompt(this, new Gdpr.OnClickListener()
			{
				@Override
				public void onYesClicked()
				{
					prefs.edit().putBoolean("gdprFirstTimePrompt", false).apply();
					// request location permission on load
					if(getResources().getBoolean(R.bool.show_location_permissions_onlaunch))
					{
						if (Build.VERSION.SDK_INT >= 23)
						{
							requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
						}
					}

					continueAfterGdprPrompt(isSubLoading, isPreview, forceSync);
				}

				@Override
				public void onNoClicked()
				{
					prefs.edit().putBoolean("gdprFirstTimePrompt", false).apply();
					continueAfterGdprPrompt(isSubLoading, isPreview, forceSync);
				}
			});
		}
			else {continueAfterGdprPrompt(isSubLoading, isPreview, forceSync);}
		}
		else {
			// request location permission on load
			if(getResources().getBoolean(R.bool.show_location_permissions_onlaunch))
			{
				// Without the consent feature, the on-launch flag alone decides whether the
				// location permission is requested.
				requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}

			continueAfterGdprPrompt(isSubLoading, isPreview, forceSync);
		}
	}

	private void continueAfterGdprPrompt(boolean isSubLoading, boolean isPreview, boolean forceSync) {
		// From Android M on, the splash may be built here and loadingScreenInit runs only after
		// checkPermissions; on older versions permissions are granted at install, so loading
		// starts at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
			// A local copy: it is forced to true when there are no root items or the last sync
			// reported more to fetch (PREFS_SYNC_LAST_HAS_MORE, true when never written), but
			// nothing is written back.
			boolean firstLaunchCheckForSync = settings.getBoolean("firstLaunchCheckForSync", true); // default value is true

			List<Item> itemsList = ItemManager.getRootItems();
			if (itemsList != null && itemsList.size() == 0)
			{
				android.util.Log.d("Cal-LoadingActivity-loadingScreenInit-backgroundSyncComplete():","--itemsList.size=" + itemsList.size());
			}
			if ((itemsList != null) && (itemsList.size() == 0))
			{
				firstLaunchCheckForSync = true;
			}

			boolean hasMoreToSync = false;
			SharedPreferences settingsSync = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD", MODE_PRIVATE);
			hasMoreToSync = settingsSync.getBoolean("PREFS_SYNC_LAST_HAS_MORE", true );

			if(hasMoreToSync)
			{
				firstLaunchCheckForSync = true;
			}
			android.util.Log.d("Cal-LoadingActivity-onCreate-backgroundSyncComplete():","--firstLaunchCheckForSync="+firstLaunchCheckForSync);

			// On a connected repeat launch, no splash is built here and a missing video is marked
			// complete. Offline, or on a first launch, the splash and progress bar are built when
			// the app needs starting or the intent asks for a sub-load, preview or forced sync.
			if (!firstLaunchCheckForSync) {
				int mode = ConnectionModeService.getCurrentMode();
				if (mode == ConnectionModeService.CONNECTED_MODE) {
					if (!checkIfVideoExists()){
						isVideoCompleted = true;
					}
				}
				else {
					if (needStartApp() || isSubLoading || isPreview || forceSync) {
						SharedPreferences.Editor spe = settings.edit();
						spe.putBoolean("showSplashScreen", true);
						spe.commit();
						setupSplash();
						setupProgressBar();
					}
				}
			}
			else
			{
				if (needStartApp() || isSubLoading || isPreview || forceSync) {
					SharedPreferences.Editor spe = settings.edit();
					spe.putBoolean("showSplashScreen", true);
					spe.commit();
					setupSplash();
					setupProgressBar();
				}
			}

			checkPermissions();
		} else {
			loadingScreenInit();
		}
	}

	private void checkBeaconAnalyticsCache(){
		// Uploads any cached beacon analytics rows in an AsyncTask; nothing happens when the cache
		// is null or empty. It runs only on the connected path of launchLoadingThread.
		List<BeaconCacheDBManager.BeaconAnalytics> beaconCacheList = new ArrayList<BeaconCacheDBManager.BeaconAnalytics>();
		beaconCacheList = BeaconCacheDBManager.getValuesFromBeaconCacheTable();
		if (beaconCacheList!=null && beaconCacheList.size()>0){
			BeaconCacheDBManager.UploadCachedBeaconAnalyticsTask beaconUploadTask = new BeaconCacheDBManager.UploadCachedBeaconAnalyticsTask();
			beaconUploadTask.init(true);
			beaconUploadTask.execute(beaconCacheList);
			android.util.Log.d("BeaconAnalytics","cache populated " + " LoadingActivity");

		}
	}

	public void registerC2dm() {
		// Two push paths: for the Pinpoint push type while connected, registration runs on a new
		// thread; otherwise, when the build accepts push, a network is up and the standard type is
		// set, registerGCM runs. Neither path delays loading.
		if(PushUtils.isPinpointPushType() && ConnectionModeService.isConnectedMode())
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					try{
						// Registration needs the mobile client; when it cannot be created, the
						// thread simply ends.
						AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
						if(AWSMobileClient.defaultMobileClient() == null)
						{
							return;
						}

						PushManager pushManager = AWSMobileClient.defaultMobileClient().getPushManager();
						pushManager.registerDevice();

						android.util.Log.d(TAG, "pushManager.isRegistered()=" + pushManager.isRegistered());

						final SharedPreferences sharedPref = getSharedPreferences("PINPOINT_REGISTRATION_PREFS", MODE_PRIVATE);

						if (pushManager.isRegistered())
						{
							// send the endpoint data to the server until it has been accepted
							new Thread(new Runnable() {
								public void run() {
									if(!sharedPref.getBoolean("PINPOINT_REGISTRATION_ENDPOINT_ARN_BOOLEAN_SENT_PREFS", false))
									{
										sendEndPointARNData();
									}
								}
							}).start();

							// The first successful registration time is stored once; a stored 0
							// means it was never recorded.
							if(sharedPref.getLong("PINPOINT_REGISTRATION_LONG_PREFS",0) == 0)
							{
								Calendar cal = Calendar.getInstance();
								sharedPref.edit().putLong("PINPOINT_REGISTRATION_LONG_PREFS", cal.getTimeInMillis()).apply();
							}

							// On every launch where the device is registered, push is enabled and
							// the default topic is subscribed.
							pushManager.setPushEnabled(true);
							pushManager.subscribeToTopic(pushManager.getDefaultTopic());
						}
					}
					catch (Exception e)

					{
						// Any failure is only printed, so a push problem never stops the launch.
						e.printStackTrace();
					}
				}
			}).start();
		}
		else if(getResources().getBoolean(R.bool.accept_c2dm) && ConnectivityService.networkAvailable() && PushUtils.isStandardPushType())
		{
			android.util.Log.d(TAG,"register gcm");
			Messaging.registerGCM(this);
		}
	}

	protected void sendEndPointARNData()
	{
		int appDomainID = Integer.parseInt(AppDomain.getAppDomainID());
		// The URL has the form <data service URL>app/<domain id>/device/<device id>/endpoint.
		String urlToLoad = hostProvider.getDataServiceUrl() + "app/"+ appDomainID + "/device/"+Messaging.getGcmDeviceId() + "/endpoint";

		AWSMobileClient mobileClient;

		if(AWSMobileClient.defaultMobileClient() == null)
		{
			return;
		}

		mobileClient = AWSMobileClient.defaultMobileClient();

		JSONObject data = new JSONObject();

		try {
			data.put("endpointarn", mobileClient.getPushManager().getEndpointArn());
			data.put("endpointid", mobileClient.getPinpointManager().getTargetingClient().currentEndpoint().getEndpointId());

			String body = data.toString();

			android.util.Log.d(TAG, "sendEndPointARNData urlToLoad="+urlToLoad+"---body="+body);

			HttpAmpService connection = new HttpAmpService(urlToLoad);

			connection.sendRequestOnly(body, "application/json", 1);

			android.util.Log.d(TAG, "sendEndPointARNData response status is " + connection.getResponseStatus() + "---" + connection.isSuccess());

			SharedPreferences sharedPref = getSharedPreferences("PINPOINT_REGISTRATION_PREFS", MODE_PRIVATE);
			// A failed request stores false, so the next launch sends the data again.
			boolean status = connection.isSuccess();

			sharedPref.edit().putBoolean("PINPOINT_REGISTRATION_ENDPOINT_ARN_BOOLEAN_SENT_PREFS", status).apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads up the bitmaps for Favorited and Unfavorited Items
	 */
	public void loadFavoritesIcons()
	{
		String favoritesId = LibraryApplication.getAppDomainSetting("FavoritedItemIcon");
		// Both icon settings must be present; if either is missing, neither icon is replaced.
		if (favoritesId == null || favoritesId.isEmpty())
			return;

		String unFavoritesId = LibraryApplication.getAppDomainSetting("UnfavoritedItemIcon");
		if (unFavoritesId == null || unFavoritesId.isEmpty())
			return;

		// Icons are square, one row high: the rowheight setting in dp, default 60, converted to
		// pixels.
		final int rowHeight = (int)PxConverter.convertDpToPixel(LibraryApplication.getAppDomainSettingInt("rowheight", 60));

		// A positive cached resource id means the image is available locally; that bitmap is
		// scaled here, while the remote path passes the size to getBitmap instead.
		final int favoritesResID = ImageFinder.getCachedImageResourceId(favoritesId);
		if (favoritesResID > 0)
		{
			ImageFinder.getLocalBitmap(favoritesResID, new ImageFinder.BitmapLoadedListener()
			{
				@Override
				public void onBitmapLoaded(Bitmap b)
				{
					if (b == null)
						return;

					b = Bitmap.createScaledBitmap(b, rowHeight, rowHeight, false);

					// The PNG encoding, file write and drawable update run in a background task
					// rather than in this callback.
					new writeFavorites().execute(b);

				}
			});
		}
		else
		{
			ImageFinder.getBitmap(favoritesId, rowHeight, new ImageFinder.BitmapLoadedListener()
			{
				@Override
				public void onBitmapLoaded(Bitmap b)
				{
					if (b == null)
						return;

					new writeFavorites().execute(b);

				}
			});
		}

		final int unFavoritesResID = ImageFinder.getCachedImageResourceId(unFavoritesId);
		if (unFavoritesResID > 0)
		{
			ImageFinder.getLocalBitmap(unFavoritesResID, new ImageFinder.BitmapLoadedListener()
			{
				@Override
				public void onBitmapLoaded(Bitmap b)
				{
					if (b == null)
						return;

					b = Bitmap.createScaledBitmap(b, rowHeight, rowHeight, false);

					new writeUnFavorites().execute(b);
				}
			});
		}
		else
		{
			ImageFinder.getBitmap(unFavoritesId, rowHeight, new ImageFinder.BitmapLoadedListener()
			{
				@Override
				public void onBitmapLoaded(Bitmap b)
				{
					if (b == null)
						return;

					new writeUnFavorites().execute(b);
				}
			});
		}
	}

	@Override
	public ActivityComponent getComponent() {
		return component;
	}

	/**
	 * Saves the bitmap as a full-quality PNG in the app's files directory under the
	 * favoriteditemiconfile name, then installs it as the favorite drawable. An IO error is only
	 * logged, and the drawable is then not set.
	 */
	private class writeFavorites extends AsyncTask<Bitmap, Integer, Long>
	{
		protected Long doInBackground (Bitmap... params)
		{
			Bitmap b = params[0];
			String fileName = getResources().getString(R.string.favoriteditemiconfile);
			File file = new File(LibraryApplication.context.getFilesDir(), fileName +".png");
			try
			{
				FileOutputStream fos = new FileOutputStream(file);
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.close();
				setFavoriteDrawable(b);

			}
			catch (IOException e)
			{
				android.util.Log.d(TAG, "Error accessing favorites icon file");
			}

			return 0L;
		}
	}

	/**
	 * Same steps as writeFavorites for the unfavorite icon, using the unfavoriteditemiconfile
	 * name.
	 */
	private class writeUnFavorites extends AsyncTask<Bitmap, Integer, Long>
	{
		protected Long doInBackground (Bitmap... params)
		{
			Bitmap b = params[0];
			String fileName = getResources().getString(R.string.unfavoriteditemiconfile);
			File file = new File(LibraryApplication.context.getFilesDir(), fileName + ".png");
			try
			{
				FileOutputStream fos = new FileOutputStream(file);
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.close();
				setUnFavoriteDrawable(b);
			}
			catch (IOException e)
			{
				android.util.Log.d(TAG, "Error accessing favorites icon file");
			}

			return 0L;
		}
	}

	public void setFavoriteDrawable(Bitmap b)
	{
		// Stores the icon in the CustomFavorites singleton and sets its favorite icon flag to
		// true.
		CustomFavorites.getInstance().setFav(new BitmapDrawable(getResources(), b));
		CustomFavorites.getInstance().setFavIcon(true);

	}

	public void setUnFavoriteDrawable(Bitmap b)
	{
		CustomFavorites.getInstance().setUnFav(new BitmapDrawable(getResources(), b));
		CustomFavorites.getInstance().setUnFavIcon(true);
	}

	/**
	 * Makes the central launch decision after consent and permissions. It works out whether this
	 * is a first launch and whether a sync is forced, then takes one of three routes. A connected
	 * repeat launch shows the splash for the video, or starts a background sync and finishes. An
	 * app that is already running resets the database or closes. Every other case builds the
	 * splash and runs the EULA, then doLaunch or skipLaunch.
	 */
	protected void loadingScreenInit()
	{
		boolean isSubLoading = getIntent().getBooleanExtra("is_sub_loading", false);
		boolean isPreview = getIntent().getBooleanExtra("isPreview", false);
		boolean forceSync = getIntent().getBooleanExtra(FORCE_SYNC_EXTRA, false);
		Context appContext = LibraryApplication.context;

		LibraryApplication.setScreenInfo(LoadingActivity.this);

		SharedPreferences settingsForFirstLaunch = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
		boolean firstLaunchCheckForSync = settingsForFirstLaunch.getBoolean("firstLaunchCheckForSync", true); // default value is true
		// When true, an empty root item list no longer counts as a first launch.
		boolean setFirstLaunchCheckForSync = settingsForFirstLaunch.getBoolean("setFirstLaunchCheckForSync", false); // default value is false

		List<Item> itemsList = ItemManager.getRootItems();

		if (itemsList != null && itemsList.size() == 0)
		{
			android.util.Log.d("Cal-LoadingActivity-loadingScreenInit-backgroundSyncComplete():","--itemsList.size=" + itemsList.size());
		}

		if ((itemsList != null) && (itemsList.size() == 0) && !setFirstLaunchCheckForSync)
		{
			firstLaunchCheckForSync = true;
		}

		boolean hasMoreToSync = false;
		SharedPreferences settingsSync = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD", MODE_PRIVATE );
		hasMoreToSync = settingsSync.getBoolean("PREFS_SYNC_LAST_HAS_MORE", true );

		// When the last sync left more to fetch, which is also the default when nothing was
		// written, this launch forces a sync.
		if(hasMoreToSync)
		{
			forceSync = true ;
			firstLaunchCheckForSync = true;
		}

		String appDomainIdForHasMoreToSyncFromSharedPref = null;
		String appDomainIdFromApp = AppDomain.getAppDomainID();

		SharedPreferences settingsSyncAppDomain = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD", MODE_PRIVATE );
		appDomainIdForHasMoreToSyncFromSharedPref = settingsSyncAppDomain.getString("PREFS_SYNC_APP_DOMAIN", null);

		// The sync preferences remember which app domain they belong to. With none stored, this
		// domain and the database's last-modified value are recorded and a sync is forced. When a
		// different domain is stored, for example after a preview domain switch, the last-modified
		// value is cleared, the first-launch flag is saved as true and a sync is forced.
		if ((appDomainIdForHasMoreToSyncFromSharedPref == null))
		{
			SharedPreferences.Editor spe = settingsSyncAppDomain.edit();
			spe.putString("PREFS_SYNC_APP_DOMAIN", appDomainIdFromApp);
			String lastModifiedDateFromDB = getLastModFromSyncSettingsTableMainDB();
			spe.putString("PREFS_SYNC_LAST_MODIFIED_DATE", lastModifiedDateFromDB);
			spe.commit();

			forceSync = true;
			firstLaunchCheckForSync = true;
		}
		else if (!appDomainIdForHasMoreToSyncFromSharedPref.equalsIgnoreCase(appDomainIdFromApp))
		{
			SharedPreferences.Editor spe = settingsSyncAppDomain.edit();
			spe.putString("PREFS_SYNC_APP_DOMAIN", appDomainIdFromApp);
			spe.putString("PREFS_SYNC_LAST_MODIFIED_DATE", null);
			spe.commit();

			SharedPreferences.Editor firstLaunchEditor = settingsForFirstLaunch.edit();
			firstLaunchEditor.putBoolean("firstLaunchCheckForSync", true);
			firstLaunchEditor.commit();

			forceSync = true;
			firstLaunchCheckForSync = true;
		}

		android.util.Log.d("Cal-LoadingActivity-loadingScreenInit-backgroundSyncComplete():","--firstLaunchCheckForSync=" + firstLaunchCheckForSync);

		// Only the first two branches can run without a forced sync, and they split on first
		// launch; all three repeat the same splash, EULA and launch steps.
		if (!forceSync)
		{
			if (!firstLaunchCheckForSync)
			{
				int mode = ConnectionModeService.getCurrentMode();
				if (mode == ConnectionModeService.CONNECTED_MODE)
				{
					// In connected mode with a video to play, only the splash is shown. Otherwise a
					// background sync is started with the computed action and loading finishes
					// without waiting for it.
					if (checkIfVideoExists() && getIntent().getBooleanExtra(SHOW_VIDEO_EXTRA, true))
					{
						setupSplash();
					}
					else
					{
						isVideoCompleted = true;
						boolean showOfflineAlert = false;
						boolean showLaunchMessage = getResources().getBoolean(R.bool.show_time_since_last_launch_message);
						if (showLaunchMessage)
							showOfflineAlert = handleLaunchMessage();
						// The action from syncSettingIntervals travels in the intent to
						// BackgroundSyncService; loading finishes right away without waiting for
						// that work.
						int action = Utils.syncSettingIntervals(getIntent(), showOfflineAlert);
						Intent i = new Intent(LoadingActivity.this, BackgroundSyncService.class);
						i.putExtra("action", action);
						BackgroundSyncService.startWork(this,i);

						finishedLoading();
					}
				}
				else
				{
					// needStartApp false means the app's task already holds other activities;
					// unless a sub-load, preview or forced sync is asked for, this screen resets
					// the database when asked, or otherwise closes and leaves the running screens.
					if (!needStartApp() && !isSubLoading && !isPreview && !forceSync)
					{
						boolean noProgressiveSyncMode = getIntent().getBooleanExtra(RESET_DB_EXTRA, false);

						if (noProgressiveSyncMode)
						{
							new ResetDatabaseTask().execute();
						}
						else
						{
							// Remove updates
							if (mLocationManager != null)
								mLocationManager.removeUpdates(this);

							finish();
						}
					}
					else
					{
						SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
						SharedPreferences.Editor spe = settings.edit();
						// showSplashScreen is saved as true on this launch path; the splash itself
						// is built only while connected.
						spe.putBoolean("showSplashScreen", true);
						spe.commit();

						if (ConnectionModeService.isConnectedMode())
						{
							setupSplash();
							setupProgressBar();
						}

						// show_eula is a string resource parsed as a boolean; any text other than
						// true, in any case, hides the EULA.
						boolean showEula = Boolean.parseBoolean(getResources().getString(R.string.show_eula));

						//Check to see if multiple domain
						if (getResources().getBoolean(R.bool.has_multiple_domains) && !isSubLoading)
						{
							// With multiple domains the start menu comes next instead of doLaunch,
							// after the EULA when shown. A single-domain app runs doLaunch, behind
							// the EULA unless this is a sub-load, and a sub-load never shows the
							// EULA.
							if (showEula)
							{
								Eula.show(this, new Eula.OnEulaAgreedTo()
								{
									@Override
									public void onEulaAgreedTo()
									{
										skipLaunch();
									}
								});
							}
							else
							{
								skipLaunch();
							}
						}
						else
						{
							if (!isSubLoading && showEula)
							{
								// Copied into a local so the anonymous listener can capture it;
								// forceSync itself is reassigned earlier in the method and so is
								// not effectively final.
								boolean _forceSync = forceSync;
								Eula.show(this, new Eula.OnEulaAgreedTo()
								{
									@Override
									public void onEulaAgreedTo()
									{
										doLaunch(_forceSync);
									}
								});
							}
							else
							{
								doLaunch(forceSync);
							}
						}
						// Location updates serve only to log the launch location;
						// onLocationChanged removes them after the first fix.
						mLocationManager.requestLocationUpdates(this, 1000L, 0, 20000L);

					}
				}
			}
			else
			{
				// First launch without a forced sync: the same steps as above, but without the
				// connected-with-video shortcut.
				if (!needStartApp() && !isSubLoading && !isPreview && !forceSync)
				{
					boolean noProgressiveSyncMode = getIntent().getBooleanExtra(RESET_DB_EXTRA, false);

					if (noProgressiveSyncMode)
					{
						new ResetDatabaseTask().execute();
					}
					else
					{
						// Remove updates
						if (mLocationManager != null)
							mLocationManager.removeUpdates(this);

						finish();
					}
				}
				else
				{
					SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
					SharedPreferences.Editor spe = settings.edit();
					spe.putBoolean("showSplashScreen", true);
					spe.commit();

					if (ConnectionModeService.isConnectedMode())
					{
						setupSplash();
						setupProgressBar();
					}

					boolean showEula = Boolean.parseBoolean(getResources().getString(R.string.show_eula));

					//Check to see if multiple domain
					if (getResources().getBoolean(R.bool.has_multiple_domains) && !isSubLoading)
					{
						if (showEula)
						{
							Eula.show(this, new Eula.OnEulaAgreedTo()
							{
								@Override
								public void onEulaAgreedTo()
								{
									skipLaunch();
								}
							});
						}
						else
						{
							skipLaunch();
						}
					}
					else
					{
						if (!isSubLoading && showEula)
						{
							boolean _forceSync = forceSync;
							Eula.show(this, new Eula.OnEulaAgreedTo()
							{
								@Override
								public void onEulaAgreedTo()
								{
									doLaunch(_forceSync);
								}
							});
						}
						else
						{
							doLaunch(forceSync);
						}
					}
					mLocationManager.requestLocationUpdates(this, 1000L, 0, 20000L);

				}
			}
		}
		else
		{
			// forceSync is true in this branch, so this condition is false and control always
			// reaches the full launch steps below.
			if (!needStartApp() && !isSubLoading && !isPreview && !forceSync)
			{
				boolean noProgressiveSyncMode = getIntent().getBooleanExtra(RESET_DB_EXTRA, false);

				if (noProgressiveSyncMode)
				{
					new ResetDatabaseTask().execute();
				}
				else
				{
					// Remove updates
					if (mLocationManager != null)
						mLocationManager.removeUpdates(this);

					finish();
				}
			}
			else
			{
				SharedPreferences settings = appContext.getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
				SharedPreferences.Editor spe = settings.edit();
				spe.putBoolean("showSplashScreen", true);
				spe.commit();

				if (ConnectionModeService.isConnectedMode())
				{
					setupSplash();
					setupProgressBar();
				}

				boolean showEula = Boolean.parseBoolean(getResources().getString(R.string.show_eula));

				//Check to see if multiple domain
				if (getResources().getBoolean(R.bool.has_multiple_domains) && !isSubLoading)
				{
					if (showEula)
					{
						Eula.show(this, new Eula.OnEulaAgreedTo()
						{
							@Override
							public void onEulaAgreedTo()
							{
								skipLaunch();
							}
						});
					}
					else
					{
						skipLaunch();
					}
				}
				else
				{
					if (!isSubLoading && showEula)
					{
						boolean _forceSync = forceSync;
						Eula.show(this, new Eula.OnEulaAgreedTo()
						{
							@Override
							public void onEulaAgreedTo()
							{
								doLaunch(_forceSync);
							}
						});
					}
					else
					{
						doLaunch(forceSync);
					}
				}

				mLocationManager.requestLocationUpdates(this, 1000L, 0, 20000L);

			}
		}
	}

	/**
	 * Reads every row of SyncSettings and returns the lastMod of the last row, or null when the
	 * table is empty or the query throws; the lock is released in finally either way.
	 */
	public String getLastModFromSyncSettingsTableMainDB()
	{

		String lastMod = null;

		DatabaseService db = DatabaseManager.getMainDatabase();

		try
		{
			db.lock();

			String sql = "SELECT * FROM SyncSettings";

			Cursor c = db.rawQuery(sql);

			while (c.moveToNext())
			{
				lastMod = c.getString(c.getColumnIndex("lastMod"));

				android.util.Log.d(TAG,"getValuesFromSyncSettingsTable getLastModFromSyncSettingsTable lastMod="+lastMod);
			}

			c.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.unlock();
		}

		return lastMod;
	}

	private void skipLaunch()
	{
		// Opens the start menu of a multi-domain app after resetting the progress bar to 0 of
		// numServicesUpdating.
		Intent startMenuIntent = new Intent();
		startMenuIntent.setClass(getApplicationContext(), StartMenuActivity.class);
		updateWebservice(0, numServicesUpdating);
		finish();
		startActivity(startMenuIntent);
	}

	/**
	 * Sets Sync settings preference
	 *
	 * @param name The name of the sync setting
	 */
	public static void setMobileSyncSettingsPrefs(String name)
	{
		SharedPreferences settings = LibraryApplication.context.getSharedPreferences(MOBILE_SYNC_INTERVAL_SETTINGS_PREF, MODE_PRIVATE);
		SharedPreferences.Editor s = settings.edit();

		s.putString(MOBILE_SYNC_INTERVAL, name);
		s.commit(); // applies changes
	}

	private void doLaunch(boolean forceSync)
	{
		// Checks the days since the last launch first, which may show the local-mode alert. Then
		// it either finishes at once, when the app was backgrounded and no sync is forced, or
		// passes the alert result on to useSyncSettingsAndUpdate.
		boolean showOfflineAlert = false;
		boolean showLaunchMessage = getResources().getBoolean(R.bool.show_time_since_last_launch_message);
		if (showLaunchMessage)
			showOfflineAlert = handleLaunchMessage();

		// The backgrounded flag is read from the preferences named by HomeActivity's constants;
		// when it is true and no sync is forced, loading ends without a new sync.
		SharedPreferences prefs = getSharedPreferences(HomeActivity.APP_BACKGROUND_PREFERENCES, MODE_PRIVATE);
		boolean isAppBackgrounded = prefs.getBoolean(HomeActivity.IS_APP_BACKGROUND_PREF, false);

		if (isAppBackgrounded && !forceSync)
		{
			finishedLoading();
		}
		else
		{
			useSyncSettingsAndUpdate(showOfflineAlert);
		}
	}

	private void useSyncSettingsAndUpdate(boolean showOfflineAlert){
		// Utils.syncSettingIntervals chooses the action from the intent and the offline alert
		// flag.
		int action = Utils.syncSettingIntervals(getIntent(), showOfflineAlert);
		android.util.Log.d(TAG,"-backgroundSyncComplete useSyncSettingsAndUpdate called action=" +  action + "--isOfflineCheckForSyncInterval=" + LoadingActivity.isOfflineCheckForSyncInterval);

		// Actions 0, 1, 2 and 4 reset the loading service and sync, unless the offline alert was
		// shown: its buttons then decide. Actions 3 and 5 finish loading without a sync. Any other
		// value does nothing here.
		switch(action){
			case 0:
			case 1:
				if (!showOfflineAlert)
					resetServiceAndLaunchThread();
				break;
			case 2:
				// Action 2 clears the static offline flag before syncing, so the next interval
				// check starts fresh.
				isOfflineCheckForSyncInterval = false;
				if (!showOfflineAlert)
					resetServiceAndLaunchThread();
				break;
			case 3:
				finishedLoading();
				break;
			case 4:
				if (!showOfflineAlert)
					resetServiceAndLaunchThread();
				break;
			case 5:
				finishedLoading();
				break;
			default:
				break;
		}
	}

	private void settingSyncIntervals(boolean showOfflineAlert)
	{
		android.util.Log.d("Cal-LoadingActivity-doLaunch()","syncSettingIntervals called");
		ConnectionModeService.determineConnectionMode();
		android.util.Log.d("Cal-LoadingActivity-doLaunch()","determineConnectionMode called");
		SharedPreferences settingsLastSync = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);

		long lastSync = settingsLastSync.getLong(LAST_SYNC_TIME, 0);
		long now = new Date().getTime();

		if (lastSync != 0)
		{
			// Minutes and hours are remainders, not totals: 2 h 30 min since the last sync gives
			// diffMinutes 30, diffHours 2 and diffDays 0.
			long diff = now - lastSync;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

			android.util.Log.d("Cal-LoadingActivity-doLaunch()","diffMinutes="+diffMinutes);

			if (!showOfflineAlert)
			{
				String mobileSyncInterval = mobileSyncIntervalSettingsPrefs.getString(MOBILE_SYNC_INTERVAL, "Default");

				android.util.Log.d("Cal-LoadingActivity-doLaunch()","mobileSyncInterval="+mobileSyncInterval);

				boolean resetDB = getIntent().getBooleanExtra(RESET_DB_EXTRA, false);
				if (resetDB)
				{
					resetServiceAndLaunchThread();
				}
				else
				{
					boolean isForceSync = getIntent().getBooleanExtra(FORCE_SYNC_EXTRA, false);
					if (isForceSync)
					{
						resetServiceAndLaunchThread();
					}
					else
					{

						if (mobileSyncInterval.equalsIgnoreCase("Default"))
						{
							String syncIntervalInMinutesADS = LibraryApplication.getAppDomainSetting(SYNC_INTERVAL_ADS);
							if ((syncIntervalInMinutesADS != null) && (syncIntervalInMinutesADS.trim().length() > 0))
							{
								int syncIntervalInMinutes = Integer.parseInt(syncIntervalInMinutesADS);

								android.util.Log.d("Cal-LoadingActivity-doLaunch()","syncInterval InMinutesADS="+syncIntervalInMinutes);

								// The three standard intervals are saved as the user's interval
								// choice, and loading finishes without syncing now.
								if (syncIntervalInMinutes == 60)
								{
									setMobileSyncSettingsPrefs("Every Hour");
									finishedLoading();
									return;
								}
								if (syncIntervalInMinutes == 360)
								{
									setMobileSyncSettingsPrefs("Every 6 Hours");
									finishedLoading();
									return;
								}
								if (syncIntervalInMinutes == 1440)
								{
									setMobileSyncSettingsPrefs("Once Per Day");
									finishedLoading();
									return;
								}

								android.util.Log.d(TAG, "diffMinutes=" + diffMinutes + "--syncIntervalInMinutes=" + syncIntervalInMinutes);

								if (isOfflineCheckForSyncInterval && ConnectionModeService.isConnectedMode())
								{
									isOfflineCheckForSyncInterval = false;
									resetServiceAndLaunchThread();
								}
								else
								{
									if(!ConnectionModeService.isConnectedMode())
									{
										isOfflineCheckForSyncInterval = true;
									}

									android.util.Log.d(TAG, "diffMinutes=" + diffMinutes + "--syncIntervalInMinutes=" + syncIntervalInMinutes);

									if (diffMinutes >= syncIntervalInMinutes)
									{
										resetServiceAndLaunchThread();
									}
									else
									{
										finishedLoading();
									}
								}
								resetServiceAndLaunchThread();
							}
							else
							{
								setMobileSyncSettingsPrefs("Every Hour");
								finishedLoading();
							}
						}
						else if (mobileSyncInterval.equalsIgnoreCase("EveryTime"))
						{
							resetServiceAndLaunchThread();
						}
						else if (mobileSyncInterval.equalsIgnoreCase("Every Hour"))
						{
							if (diffHours > 0)
							{
								resetServiceAndLaunchThread();
							}
							else
							{
								finishedLoading();
							}
						}
						else if (mobileSyncInterval.equalsIgnoreCase("Every 6 Hours"))
						{
							if(diffHours >= 6)
							{
								resetServiceAndLaunchThread();
							}
							else
							{
								finishedLoading();
							}
						}
						else if (mobileSyncInterval.equalsIgnoreCase("Once Per Day"))
						{
							// Once Per Day syncs when at least 24 whole hours have passed since
							// the last sync.
							if(diffDays > 0 )
							{
								resetServiceAndLaunchThread();
							}
							else
							{
								finishedLoading();
							}
						}
						else
						{
							// Any interval name not recognised above syncs.
							resetServiceAndLaunchThread();
						}
					} // end of else of if (isForceSync)
				} // end of else of if (resetDB)
			} // end of if (!showOfflineAlert)
		} // end of if (lastSync != 0)
		else
		{
			android.util.Log.d("Cal-LoadingActivity-doLaunch()","syncSettingIntervals else called");
			// No recorded sync time (0) means the app has never synced, so a sync runs.
			resetServiceAndLaunchThread();
		} // else of if (lastSync != 0)
	}

	private void resetServiceAndLaunchThread()
	{
		// Every sync path comes through here, so the loading service is always reset before a new
		// load starts.
		loadingService.reset();
		launchLoadingThread();
	}

	private void startTimer() {
		@SuppressWarnings("unused")
		CountDownTimer timer = new CountDownTimer(COUNT_DOWN_TIME, 60000) {

			public void onTick(long millisUntilFinished)
			{

			}
			public void onFinish()
			{
				boolean synced = finishedSync;
			}
		}.start();
	}

	private void launchLoadingThread()
	{
		// Offline, the stored database is loaded, favorite icons are refreshed and the startup
		// alert is shown instead of a sync. Online, cached beacon analytics are uploaded and
		// LoadingTask runs, unless syncing at launch is off and no sync is forced.
		if(!ConnectionModeService.isConnectedMode()){
			loadingService.loadDatabase();
			android.util.Log.e(TAG, "no internet connection");
			loadFavoritesIcons();

			Context appContext = LibraryApplication.context;
			analyticsManager = ((LibraryApplication) appContext).getAnalyticsManager();
			showStartupAlert();
		}
		else
		{
			checkBeaconAnalyticsCache();

			SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
            boolean doSync = settings.getBoolean(SYNC_LAUNCH_PREF, true);
            boolean forceSync = getIntent().getBooleanExtra(FORCE_SYNC_EXTRA, false);
            if (doSync || forceSync)
            {
                loadingTask = new LoadingTask(forceSync);
                loadingTask.execute();
                startTimer();
            }
            else
            {
                // new Handler() posts to the looper of the calling thread; the main activity opens
                // 500 ms later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showMainActivity();
                    }
                }, 500);

            }

		}
	}

	private boolean handleLaunchMessage(){

		boolean offlineAlert = false;
		SharedPreferences launchPrefs = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
		long lastLaunch = launchPrefs.getLong("LastLaunch", 0);
		android.util.Log.d(TAG, "last launch:" + lastLaunch);
		long now = new Date().getTime();
		android.util.Log.d(TAG, "now:" + now);
		if(lastLaunch != 0){
			long diff = now - lastLaunch;
			long diffDays = diff / (24 * 60 * 60 * 1000);
			android.util.Log.d(TAG, "days since last launch:" + diffDays);
			if(diffDays >= getResources().getInteger(R.integer.max_num_days_since_last_launch)){
				showLocalModeAlert();
				offlineAlert = true;
			}
			if(!offlineAlert){
				setLastLaunch(now);
			}
		}

		return offlineAlert;
	}

	private void setLastLaunch(long lastLaunch){
		SharedPreferences launchPrefs = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
		SharedPreferences.Editor ed = launchPrefs.edit();
		ed.putLong("LastLaunch", lastLaunch);
		ed.commit();
	}

	private void showLocalModeAlert(){
	     // Local Mode opens the main screen with the data already stored; Download records now as
	     // the last launch and starts the load.
	     AlertDialog.Builder alertbox = new AlertDialog.Builder(LoadingActivity.this);
	     alertbox.setTitle(R.string.time_since_last_launch_title);
	     alertbox.setMessage(R.string.time_since_last_launch_message);

	     alertbox.setNegativeButton("Local Mode", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface arg0, int arg1) {
					showMainActivity();
	           }
	     });

	     alertbox.setPositiveButton("Download", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface arg0, int arg1) {
	        	   setLastLaunch(new Date().getTime());
	        	   launchLoadingThread();
	           }
	     });
	   alertbox.show();
	}

	public void setupProgressBar(){

		// Sets up either the slim bar in the splash layout or a separate loading dialog. The
		// choice comes from the showStartupLoadingDialog app domain setting, with the resource
		// value as the default.
		ProgressBar pb = (ProgressBar)findViewById(R.id.progressBar);
		boolean progressBarToggleOn = getResources().getBoolean(R.bool.show_loading_bar);

		showStartupLoadingDialog = LibraryApplication.getAppDomainSettingBoolean(ADS_SHOW_STARTUP_LOADING_DIALOG, getResources().getBoolean(R.bool.show_startup_loading_dialog));

		int padding = (int)PxConverter.convertDpToPixel(DEFAULT_PROGRESS_BAR_PADDING);

		// The slim bar is hidden when the resource turns it off or when the dialog replaces it.
		if (!progressBarToggleOn || showStartupLoadingDialog){
			pb.setVisibility(View.GONE);
		}


		// For slim progress bar
		if (!showStartupLoadingDialog)
		{
			float syncProgressBarOffset = LibraryApplication.getAppDomainSettingInt("SyncProgressBarOffset", 0);
			String syncProgressBarAdsLocation = LibraryApplication.getAppDomainSetting("SyncProgressBarLocation", "bottom");
			// Any location other than top, in any case, keeps the bar at the bottom.
			boolean syncProgressBarIsAtBottom = !syncProgressBarAdsLocation.equalsIgnoreCase("top");

			float scale = getResources().getDisplayMetrics().density;

			int paddingDpLeft = (int) (HORIZONTAL_BAR_PADDING * scale + 0.5f);
			int paddingDpRight = (int) (HORIZONTAL_BAR_PADDING * scale + 0.5f);
			int paddingDpBottom = 0;
			int paddingDpTop = 0;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pb.getLayoutParams();
			// The offset applies only to a determinate bar. At density 2, an offset of 10 gives
			// (int)(20.5) = 20 px, plus the 50 dp default padding converted to pixels.
			if (syncProgressBarIsAtBottom && !pb.isIndeterminate())
			{
				paddingDpBottom = (int) (syncProgressBarOffset * scale + 0.5f) + padding;
			}
			else
			{
				if (!pb.isIndeterminate())
				{
					paddingDpTop = (int) (syncProgressBarOffset * scale + 0.5f) + padding;
					// Moving the bar to the top needs both rules: align to the parent's top, and
					// clear the bottom alignment by setting it to 0.
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				}
			}

			pb.setPadding(paddingDpLeft, paddingDpTop, paddingDpRight, paddingDpBottom);
			String syncProgressBarText = LibraryApplication.getAppDomainSetting("SyncText");
			TextView loadingText = (TextView)findViewById(R.id.loadingText);
			if (loadingText != null)
			{
				if (syncProgressBarText != null && syncProgressBarText.trim().length() > 0)
				{
					loadingText.setVisibility(View.VISIBLE);
					loadingText.setText(syncProgressBarText);
					String fontColor = LibraryApplication.getAppDomainSetting("SyncTextFontColor");
					if (fontColor !=null && fontColor.trim().length()>0)
					{
						loadingText.setTextColor(ColorService.getColorInt(fontColor));
					}

					// Font size for sync progress bar text
					int fontSizePt = LibraryApplication.getAppDomainSettingInt("SyncTextFontSize", 0);
					if (fontSizePt > 0)
					{
						// Points to pixels: points / 72 gives inches, times density × 160 pixels
						// per inch; 12 pt at density 2 gives 12 / 72 × 320 ≈ 53.3 px.
						float density = getResources().getDisplayMetrics().density * 160; // map density into px
						loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)fontSizePt / 72 * density); // 72 pt per inch
					}
				}
			}
		}
		else // startup loading dialog
		{
			// An earlier dialog is dismissed first, so repeated calls do not stack dialogs.
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			progressDialog = new Dialog(this, R.style.Dialog_Transparent_NoDim);
			progressDialog.setContentView(R.layout.loading_dialog);

			String syncProgressBarText = LibraryApplication.getAppDomainSetting("SyncText");

			if (syncProgressBarText != null && syncProgressBarText.trim().length() > 0)
			{
				TextView textView = (TextView) progressDialog.findViewById(R.id.loading_text);
				textView.setText(syncProgressBarText);
			}

			progressDialog.setCancelable(false);

			// only show dialog if it has not been destroyed
			if (!isFinishing())
			{
				progressDialog.show();
			}
		}

	}

	@Override
	public void onDestroy()
	{
		// Location updates are removed on every exit: here, in onPause, after the first fix and on
		// the closing branches of loadingScreenInit.
		super.onDestroy();
		android.util.Log.d(TAG, "destroy");
		// Remove updates
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}

	@Override
	public void updateWebservice(int current, int max)
	{
		// Progress callback, also used by skipLaunch: current of max goes to whichever bar
		// setupProgressBar chose. In dialog mode, updates that arrive before a dialog exists are
		// dropped.
		if (!showStartupLoadingDialog)
		{
			ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
			if (pb != null)
			{
				pb.setMax(max);
				pb.setProgress(current);
			}
			android.util.Log.d(TAG, "set progress bar: " + current + " max is " + max);

		}
		else // startup loading dialog
		{
			if (progressDialog != null)
			{
				ProgressBar progressBar = (ProgressBar) progressDialog.getWindow().findViewById(R.id.loading_dialog_progress_bar);
				progressBar.setMax(max);
				progressBar.setProgress(current);
			}
		}
	}

	@Override
	public void handleError() {
		// Only recorded; hadError is the one reader of the flag.
		loadingError = true;
	}

	@Override
	public boolean hadError() {
		return loadingError;
	}

	@Override
	public void onLocationSourceUnavailable()
	{
	}

	private void downloadDefaultBackground(String backgroundImagePath)
	{
		final int screenWidth = LibraryApplication.getScreenWidth();
		final int screenHeight = LibraryApplication.getScreenHeight();

		@SuppressWarnings("rawtypes")
		SimpleTarget target = new SimpleTarget<GlideDrawable>(screenWidth,screenHeight) {

			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> arg1)
			{
				showMainActivity();
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable)
			{
				showMainActivity();
			}
		};

		if(backgroundImagePath != null && backgroundImagePath.trim().length() > 0)
		{
			int imageResID = ImageFinder.getCachedImageResourceId(backgroundImagePath);
			if(imageResID == 0)
			{
                UtilRequestProperty utilRequestProperty = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
				android.util.Log.d(TAG,"glideUrlglideUrl.setRequestProperty(backgroundImagePath)="+utilRequestProperty.setRequestProperty(backgroundImagePath));
				// When the request-property helper says so, the value its setRequestProperty
				// returns for the path is loaded instead of the plain path.
				if(!utilRequestProperty.callSubClass())
				{
					Glide.with(this).load(backgroundImagePath).into(target);
				}
				else
				{
					Glide.with(this).load(utilRequestProperty.setRequestProperty(backgroundImagePath)).into(target);
				}
			}
			else
			{
				showMainActivity();
			}
		}
	}

	@Override
	public void backgroundSyncComplete() {
		// Offline, only the stored database is loaded; online, migrateData is tried first and
		// loadDatabase runs only when it returns false.
		android.util.Log.d("Cal-LoadingActivity-backgroundSyncComplete():","migrateData() called");

		if (!ConnectionModeService.isConnectedMode()) {
			loadingService.loadDatabase();

		} else {
			boolean migrateDataStatus = loadingService.migrateData();
			if (!migrateDataStatus) {
				loadingService.loadDatabase();
			}
		}
	}

	@Override
	public void finishedLoading()
	{
		android.util.Log.d("Cal-LoadingActivity-backgroundSyncComplete():","finishedLoading() called isVideoCompleted=" + isVideoCompleted);

		// Set before the wait check, so the video listeners can tell that loading already reached
		// this point and call back in.
		isFinishedLoadingCalled = true;

		boolean isOffline = ConnectionModeService.isConnectedMode() ? false : true;

		// Offline never waits for the video; the video listeners send offline launches straight to
		// the main screen.
		boolean isNotFinishedAndVideoExists = (checkIfVideoExists() && !isVideoCompleted && !isOffline);

		// wait until the splash video has completed
		if(isNotFinishedAndVideoExists )
		{
			android.util.Log.d("Cal-LoadingActivity-backgroundSyncComplete():","finishedLoading() returned");
			return;
		}
		// Any later call returns here, so the data load and routing below never run twice.
		if(finishedSync){
			return;
		}
		finishedSync = true;

		if (isOffline)
		{
			loadingService.loadDatabase();
		}
		else
		{
			boolean migrateDataStatus = loadingService.migrateData();

			android.util.Log.d("Cal-LoadingActivity-backgroundSyncComplete():","finishedLoading() migrateDataStatus="+migrateDataStatus);

			if (!migrateDataStatus)
			{
				loadingService.loadDatabase();
			}
		}

		// App domain settings are reloaded after the data load, so the reads below see the synced
		// values.
		LibraryApplication.populateAppDomainSettings();

		int mode = ConnectionModeService.getCurrentMode();
		if (mode == ConnectionModeService.CONNECTED_MODE)
		{
			// Startup values are submitted only while connected.
			submitValues.submitAll();
		}
		Context appContext = LibraryApplication.context;
		analyticsManager = ((LibraryApplication) appContext).getAnalyticsManager();

		loadFavoritesIcons();

		analyticsManager.parseGoogleAnalyticsEventConfigurationADS();

		String soundCloudClientId = LibraryApplication.getAppDomainSetting("SoundCloudClientID");
		if(!Utils.isNullOrEmpty(soundCloudClientId))
		{
			LibraryApplication.SOUND_CLOUD_CLIENT_ID = soundCloudClientId;
		}

		String urlToLoad = hostProvider.getDataServiceUrl();
		// A non-production host is announced with a toast naming the data service URL.
		if (!hostProvider.isProduction())
			Toast.makeText(LoadingActivity.this, "Connecting to " + urlToLoad, Toast.LENGTH_LONG).show();

		if(ConnectionModeService.getCurrentMode() != ConnectionModeService.CONNECTED_MODE){
			showStartupAlert();
		}
		else
		{
			SharedPreferences preferences = getSharedPreferences(LoadingActivity.LAUNCH_PREFS, Context.MODE_PRIVATE);
			boolean share_location = preferences.getBoolean(LoadingActivity.SHARE_LOCATION_PREF,true);
			boolean homeScreenOn = LibraryApplication.getAppDomainSettingBoolean("SendLocationAtStartup",false);
			// Location is sent at startup only when the user allows sharing (default true) and the
			// SendLocationAtStartup setting is on.
			if (share_location && homeScreenOn){
				mLocationManager.scheduleSendLocationToServer();
				mLocationManager.requestLocationUpdates(this);
			}

			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

			SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);

			SharedPreferences.Editor spe = settings.edit();
			// -1 means FirstLaunch was never set; it becomes 0 here, as it also does in
			// handleSubscriptions.
			int firstLaunch = Utils.getPrefInt(this, "LaunchPrefs", "FirstLaunch", -1);
			if(firstLaunch == -1)
			{
				Utils.setPrefInt(this, "LaunchPrefs", "FirstLaunch", 0);
			}

			setupInAppBilling();

			String backgroundImagePath = LibraryApplication.getAppDomainSetting("bgimagepath");

			android.util.Log.d("Cal-LoadingActivity-finishedLoading():","backgroundImagePath="+backgroundImagePath);
			if (backgroundImagePath != null && backgroundImagePath.trim().length() > 0)
			{
				downloadDefaultBackground(backgroundImagePath);
			}
			else
			{
				showMainActivity();
			}
		}


	}

	private void setupInAppBilling()
	{
		billingManager.setupBilling();
	}

	public void showStartupAlert(){

		// The alert shows only when setting_donotshow_offline_alert is the text false, in any
		// case; otherwise the main activity opens at once. OK rebuilds the splash to wait for the
		// video when connected with a video and loading not yet finished, and opens the main
		// activity when no video exists or the app is offline.
		AlertDialog.Builder startupAlert = new AlertDialog.Builder(LoadingActivity.this);
		startupAlert.setTitle(ConnectionModeService.getStartupMessageTitle());
		startupAlert.setMessage(ConnectionModeService.getStartupMessage());
		startupAlert.setCancelable(false);
		startupAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(checkIfVideoExists() && ConnectionModeService.isConnectedMode() ){
					if(checkIfVideoExists() && !isFinishedLoadingCalled){
						setupSplash();
						setupProgressBar();
					}
				}
				else{
					showMainActivity();
				}
			}
		});
		if(getResources().getString(R.string.setting_donotshow_offline_alert).equalsIgnoreCase("false")){
			startupAlert.show();
		}
		else{
			showMainActivity();
		}
	}


	protected void showMainActivity()
	{
		// Starts analytics, picks the next screen and finishes this activity. The order is an
		// unseen tutorial item; then, on a first launch with topic subscription enabled,
		// handleSubscriptions, which starts its own screen; then a location-triggered item from
		// gpsBehavior; then the home activity for ItemIdToLoad.
		Context applicationContext = LibraryApplication.context;

        // Flurry is built and initialised with the app domain key, falling back to the resource
        // key, and its timeout is a resource string parsed as a long.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        android.util.Log.d(TAG, "FlurryAgent.Builder$$onSessionStarted");
                    }
                })
                .build(LoadingActivity.this, LibraryApplication.getAppDomainSetting("flurryandroidapikey", getResources().getString(R.string.flurry_key)));
        analyticsHolder = ((LibraryApplication)applicationContext).getAnalyticsHolderClass();
        long flurryTimeoutInMilliSeconds = Long.parseLong(getResources().getString(R.string.flurry_timeout_milliseconds));
        analyticsHolder.setFlurryTimeout(flurryTimeoutInMilliSeconds);
        FlurryAgent.init(this, LibraryApplication.getAppDomainSetting("flurryandroidapikey", getResources().getString(R.string.flurry_key)));

        Intent i = null;
		LibraryApplication.getAppDomainSettings();

		// gpsBehavior returns a new object on every path, so mLaunchItem is set afresh on each
		// call.
		mLaunchItem = new gpsBehaviorParams(false, 0); // initialize to default values
		mLaunchItem = gpsBehavior();

		int TutorialItemId = LibraryApplication.getAppDomainSettingInt(TUTORIAL_ITEM_ID_ARG, 0);

		if(TutorialItemId > 0 && !TutorialManager.haveSeenTutorial(TutorialItemId))
		{
			i = navManager.getIntentForItemId(TutorialItemId);
		}

		if(i==null)
		{
			int itemId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);

			int firstLaunch = Utils.getPrefInt(this, "LaunchPrefs", "FirstLaunch", -1);
			boolean enableNewSubscriptions = LibraryApplication.getAppDomainSettingBoolean("enabletopicsubscription",false);
			if (itemId > 0 && LibraryApplication.IS_FIRST_LAUNCH && enableNewSubscriptions)
			{
				android.util.Log.i(TAG, "starting Subscription");
				handleSubscriptions(itemId);
			}
			else
			{
				if (mLaunchItem.showItem) {
					// Cleared before the item opens, so later readers of getLaunchItem see it as
					// handled.
					mLaunchItem.showItem = false;
					i = navManager.getIntentForItemId(mLaunchItem.gpsBehaviorItemId);
				} else {
					int itemIdToFindDatabase = getIntent().getIntExtra("ItemIdToLoad", -1);

					i=((LibraryApplication)applicationContext).getHomeActivity(itemIdToFindDatabase);
				}
			}
		}

		if (null!=i)
		{
			// CLEAR_TOP removes activities above an existing instance of the target. The extras
			// pass the item to load (0 when none) and mark the screen as opened at launch.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("ItemIdToLoad", getIntent().getIntExtra("ItemIdToLoad", 0));
			i.putExtra("JustLaunched", true);
            Log.i(TAG, "intent.getComponent()=" + i.getComponent());
            startActivity(i);

		}
		// This activity finishes on every path, including when no intent was chosen because
		// handleSubscriptions started its own screen.
		finish();
	}

	protected void handleSubscriptions(int _subsId)
	{
		android.util.Log.d("Cal-LoadingActivity-handleSubscriptions():","_subsId="+_subsId);
		android.util.Log.d(TAG, "handleSubscriptions() FIRST=" + LibraryApplication.IS_FIRST_LAUNCH);

		//Subscription management based on app domain setting
		int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);

		if(subsId > 0)// if subscription id exists
		{
            android.util.Log.d(TAG, "subsId=" + subsId);

            LibraryApplication.IS_TOPIC_APP = true;
			Topic.ROOT_ID = subsId;

			android.util.Log.d(TAG, "firstLaunch=" + Utils.getPrefInt(this, "LaunchPrefs", "FirstLaunch", -1));

			android.util.Log.d(TAG, "LibraryApplication.IS_FIRST_LAUNCH=" + LibraryApplication.IS_FIRST_LAUNCH);
			if (LibraryApplication.IS_FIRST_LAUNCH)
			{
				Utils.setPrefInt(this, "LaunchPrefs", "FirstLaunch", 0);

				List l_raas = TopicUtils.getRequiredAndAutoSubscribed();
                android.util.Log.i(TAG, "l_raas=" + l_raas);
                // With the standard push type, each required or auto-subscribed topic is
                // registered in its own task and turned on for RSS and event filtering; with the
                // Pinpoint type, the list is reported as custom attributes instead.
                if (l_raas!=null && l_raas.size()>0 && PushUtils.isStandardPushType())
				{
					for (Item item : (List<Item>) l_raas)
					{
						Topic t = new Topic(item);
						android.util.Log.d(TAG, "req/auto t=" + t);
						TaskPushRegistration tpr = new TaskPushRegistration(this, hostProvider, downloadMessageCallable, callableSvc);
						tpr.execute(t, true);

						TopicUtils.setFilteredRSS(t, true);
						TopicUtils.setFilteredEvents(t, true);
					}
				}
				else if(PushUtils.isPinpointPushType())
				{
					AWSPinPointCustomAttributes.onSubscribedTopics(l_raas);
				}
				//if at least one topic is subscribed (hence enabling filtering)
				//  then go to filter screen, regardless of defaults
				//otherwise, proceed with default behavior
				android.util.Log.d(TAG,"TopicUtils.getFilteredEvents()=" + TopicUtils.getFilteredEvents());
				if (TopicUtils.shouldShowSubScreen())
				{
					Intent intent = null;
					android.util.Log.d(TAG, "start Subscriptions intent");

					intent = navManager.getIntentForItemId(subsId);    // This is starting "Subscriptions screen" for first time
					// When the subscription item has no intent, the home activity opens instead.
					if (intent != null)
					{
						intent.putExtra("ShowSettings", false);

						this.startActivityForResult(intent, 888);
					}
					else
					{
                        Intent i = ((LibraryApplication)LibraryApplication.context).getHomeActivity();
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
					}
				}
				else
				{
                    Intent i = ((LibraryApplication) LibraryApplication.context).getHomeActivity();
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
				}
			}
		}
	}

	/**
	 * To parse the requestCode and resultCode for Subscription screen
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		android.util.Log.d("Cal-LoadingActivity-onActivityResult():","requestCode="+requestCode+" resultCode="+resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled data collection form closes the loading screen.
		if (requestCode == DataCollectionFragment.FORM_REQUEST_CODE && resultCode == DataCollectionFragment.FORM_RESULT_CANCELLED)
		{
			LoadingActivity.this.finish();
		}
	}

	@Override
	public void onLocationChanged(Location loc) {
		android.util.Log.d(TAG, "have location " + loc.getLatitude() + "," + loc.getLongitude());
		Context appContext = LibraryApplication.context;
		analyticsManager = ((LibraryApplication)appContext).getAnalyticsManager();
		analyticsManager.logLaunchLocation(loc.getLatitude(), loc.getLongitude());

		// Remove updates
		mLocationManager.removeUpdates(this);
	}


	@SuppressWarnings("deprecation")
	private boolean needStartApp() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1024);

		if (!tasks.isEmpty()) {
			String appPackageName = getPackageName();
			int size = tasks.size();
			for (int i = 0; i < size; i++) {
				ActivityManager.RunningTaskInfo runningTask = tasks.get(i);

				if (appPackageName.equals(runningTask.baseActivity
						.getPackageName())) {
					int topIntentItemId = getIntent().getIntExtra("ItemIdToLoad", -1);
					if(topIntentItemId != -1) {

						return true;
					}
					else {
						// only this activity in the task means the app is starting
						if(runningTask.numActivities == 1) {

							return true;
						}
						else {

							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Resets and reloads the database off the main thread, then calls finishedLoading. If that
	 * call returns before its guarded work, for example while the video is still playing, the main
	 * activity is opened directly.
	 */
	private class ResetDatabaseTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			android.util.Log.d(TAG, "RESETTING DATABASE");
			loadingService.reset();
			loadingService.loadDatabase();
			return null;
		}

		protected void onPostExecute(Void result)
		{
			android.util.Log.d(TAG, "FINISH LOADING ACTIVITY");
			finishedLoading();
			if (!finishedSync)
				showMainActivity();
		}

	}

	/**
	 * Runs the web-service load in the background with the forced-sync flag and records LastSync
	 * whether or not the load succeeded. On failure it calls finishedLoading itself; on success it
	 * relies on the loading service, which receives this activity and the handler, to report back.
	 */
	private class LoadingTask extends AsyncTask<Void, Void, Boolean>
	{
		Handler uiHandler;
		boolean forceSync;

		LoadingTask(boolean forceSync)
		{
			this.forceSync = forceSync;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// onPreExecute runs on the main thread, so this Handler posts to the main looper; the
			// loading service gets it to reach that thread.
			uiHandler = new Handler();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			boolean ok = loadingService.launchWebServices(LoadingActivity.this, uiHandler, forceSync);
			SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
			SharedPreferences.Editor spe = settings.edit();
			spe.putLong(LAST_SYNC_TIME, System.currentTimeMillis());
			spe.commit(); // applies changes

			return ok;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			android.util.Log.d(TAG,"-backgroundSyncComplete LoadingTask called result="+result);

			if(!result) {
				android.util.Log.d(TAG,"Error launching app");

				finishedLoading();
			}
			super.onPostExecute(result);
		}


	}

	/**
	 * The three web view manager callbacks below have no effect on this screen.
	 */
	@Override
	public void onStartImageDownload() {
	}

	@Override
	public void onCompleteImageDownload() {
	}

	@Override
	public void reloadWebview(String url) {
	}
}
