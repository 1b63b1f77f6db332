/*
 * Hosts the root menu item and keeps the app's background sync, services, beacons and rating
 * prompt in step with the activity lifecycle. onCreate injects dependencies, styles the action bar
 * from app domain settings, opens two preference stores, may open a pending launch item, and
 * starts beacons and an optional update check. onPause detects a move to the background, records
 * it in preferences, pauses services and clears the static checkForonPause flag. On a later
 * onResume in connected mode, that cleared flag triggers a sync through useSyncSettingsAndUpdate
 * and LoadingTask, and services resume. The activity also serves as the LoadingDelegate:
 * backgroundSyncComplete picks database load or migration by connection mode and then reloads the
 * app domain settings.
 */
package com.zenvevia.amp.lib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.ff.FriendFinderFragment;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.UIUtils;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.madx.updatechecker.lib.UpdateRunnable;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * HomeActivity is an activity to display the root menu item
 */

public class HomeActivity extends AbstractHomeActivity implements
        PostLaunchTask.PostLaunchCompletedListener, HasActivityComponent, LoadingDelegate {

    /**
     * Name of the preferences file that holds the rating prompt's launch counter, its
     * initial-prompt flag and its opt-out flag.
     */
    private String INTELLIGENT_RATING_PREFERENCES = "IntelligentRatingPrompt";
    /**
     * Name of the preferences file where startBackgroundSyncOnResume records that the app went to
     * the background.
     */
    public static String APP_BACKGROUND_PREFERENCES = "APP_BACKGROUND_PREFERENCES";

    /**
     * The next three keys sit inside the rating prompt preferences file;
     * showIntelligentRatingPrompt reads them and the two setters write them.
     */
    private String NUMBER_LAUNCHES_PREF = "NUMBER_LAUNCHES";
    private String RATING_INITIAL_SHOW_PREF = "RATING_INITIAL_SHOW";
    private String PROMPT_NOTSHOW_PREF = "PROMPT_NOTSHOW_PREF";

    private SharedPreferences intelligentRatingPromptPrefs;
    private SharedPreferences appBackgroundedPrefs;
    private Date lastTimeStamp = new Date();
    private static final int DEFAULT_TIME_BETWEEN_BEACON_EVENTS_IN_SECONDS = 30;
    /**
     * App domain setting keys for the rating prompt, each paired with the default used when the
     * setting is absent.
     */
    private static final String INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_ADS = "IntelligentRatingInitialPromptLaunchInterval";
    private static final int INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_DEFAULT = 5;
    private static final String INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_ADS = "IntelligentRatingRepeatLaunchInterval";
    private static final int INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_DEFAULT = 10;
    private static final String INTELLIGENT_RATING_PROMPT_FEEDBACK_ADDRESS_ADS = "IntelligentRatingPromptFeedbackAddress";

    /**
     * Request code matched in onActivityResult; only a RESULT_OK reply carrying it sets up
     * beacons.
     */
    static int REQUEST_ENABLE_BT = 4325;
    protected static final String SIDE_MENU_ICON_IMAGE_URL_ADS = "SideMenuIconImageURL";

    private static String TAG = "BCN-HomeActivity";
    /**
     * App domain setting keys read by onCreate and setupActionBar to colour the action bar, give
     * it a background image and colour its title.
     */
    public static final String TITLEBAR_BACKGROUND_COLOR_ADS = "TitleBarBackgroundColor";
    public static final String TITLEBAR_BACKGROUND_IMAGE_ADS = "TitleBarBackgroundImage";
    public static final String TITLEBAR_FONT_COLOR_ADS = "TitleBarFontColor";
    protected static final String TITLE_BAR_BACK_BUTTON_FONT_COLOR_ADS = "TitleBarBackButtonFontColor";

    /**
     * Key written as true in the backgrounded preferences file each time the app is detected going
     * to the background.
     */
    public static String IS_APP_BACKGROUND_PREF = "IS_APP_BACKGROUND_PREF";
    /**
     * Static, so every instance of this activity shares it. False means a pause sent the app to
     * the background and no resync has run yet; onResume sets it back to true only after a resync
     * in connected mode.
     */
    public static boolean checkForonPause = true;
    /**
     * Drives the sync in LoadingTask and the database load or data migration in
     * backgroundSyncComplete.
     */
    @Inject
    public LoadingService loadingService;

    @Inject
    protected NavigationManager navManager;

    /**
     * Built in onCreate from the application's component and returned by getComponent.
     */
    protected ActivityComponent component;
    InitializeBeacons initializeBeacons;
    /**
     * Left at 0 when the intent has no extras, and set to -1 when extras exist without an "Id"
     * entry; it is only logged.
     */
    private int rootId;

    /**
     * Paused when the app goes to the background and resumed by onResume after a connected-mode
     * resync.
     */
    @Inject
    ServiceManager serviceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the @Inject fields are already set when the
        // superclass's onCreate runs.
        component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
        component.inject(this);

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");

        // The beacon helper comes from the application; onPause, onResume and initBeacons call it,
        // so it must be set before those run.
        initializeBeacons = ((LibraryApplication) LibraryApplication.context).getInitializeBeaconsClass();


        // Retrieve id from any given intent
        final Bundle b = getIntent().getExtras();
        if (b != null) {
            rootId = b.getInt("Id", -1);
        }

        // Style the ActionBar
        final String titleBarBackgroundColor = LibraryApplication.getAppDomainSetting(TITLEBAR_BACKGROUND_COLOR_ADS);
        // A blank or missing colour setting leaves the theme's action bar background in place.
        if (getSupportActionBar() != null && titleBarBackgroundColor != null
                && titleBarBackgroundColor.trim().length() > 0) {
            int color = ColorService.getColorInt(titleBarBackgroundColor);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }

        String url = LibraryApplication.getAppDomainSetting(TITLEBAR_BACKGROUND_IMAGE_ADS);
        if (getSupportActionBar() != null && !Utils.isNullOrEmpty(url)) {
            // A nonzero id means the image is already bundled or cached, and Glide loads that
            // resource in place of the URL.
            int iresId = ImageFinder.getCachedImageResourceId(url);
            int width = DeviceInfo.getScreenWidth();
            // When the screen width is unknown (zero or less), the image loads at its original
            // size.
            if (width <= 0) {
                width = Target.SIZE_ORIGINAL;
            }
            final String iurl=url;
            UtilRequestProperty utilRequestProperty = ((LibraryApplication)LibraryApplication.context).getUtilRequestPropertyClass();
            // When callSubClass returns true, the URL goes through setRequestProperty and Glide
            // loads its return value; otherwise Glide loads the raw URL.
            if(utilRequestProperty.callSubClass()) {
                Glide.with(LibraryApplication.context)
                        .load(iresId != 0 ? iresId : utilRequestProperty.setRequestProperty(iurl))
                        .into(new SimpleTarget<GlideDrawable>(width, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Loading is asynchronous, so once the image arrives it replaces
                                // the colour background set above.
                                getSupportActionBar().setBackgroundDrawable(resource);
                            }
                        });
            }
            else {
                Glide.with(LibraryApplication.context)
                        .load(iresId != 0 ? iresId : url)
                        .into(new SimpleTarget<GlideDrawable>(width, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                getSupportActionBar().setBackgroundDrawable(resource);
                            }
                        });
            }
        }

        // The custom toolbar with a centred logo is built only when a title image setting exists;
        // this is also the only path to setupActionBar here, so its action bar is non-null.
        if (getSupportActionBar() != null) {
            String navtitleurl = LibraryApplication.getAppDomainSetting("navbartitleimage");
            if (navtitleurl != null && !navtitleurl.isEmpty())
                setupActionBar();

        }
        String titleBarFontColor = LibraryApplication.getAppDomainSetting(TITLEBAR_FONT_COLOR_ADS);
        // Colours only the Toolbar found under R.id.action_bar; if that view is absent, the
        // setting has no effect.
        if (titleBarFontColor != null && titleBarFontColor.trim().length() > 0) {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
            if (null != toolbar) {
                int titleColor = ColorService.getColorInt(titleBarFontColor);
                toolbar.setTitleTextColor(titleColor);
            }
        }

        // Mode 0 is Context.MODE_PRIVATE, so these files are private to the app.
        appBackgroundedPrefs = getSharedPreferences(APP_BACKGROUND_PREFERENCES, 0);

        intelligentRatingPromptPrefs = getSharedPreferences(
                INTELLIGENT_RATING_PREFERENCES, 0);

        LoadingActivity.gpsBehaviorParams gpsBehaviorParams = LoadingActivity.getLaunchItem();
        // A pending launch item opens only when it is marked to show and came from a subscription.
        // If the navigation manager gives no intent for its id, nothing starts.
        if (gpsBehaviorParams != null &&
                gpsBehaviorParams.showItem &&
                gpsBehaviorParams.fromSubscribe) {
            LoadingActivity.setLaunchItem(false);
            final Intent i = navManager.getIntentForItemId(gpsBehaviorParams.gpsBehaviorItemId);
            if (i != null)
                startActivity(i);
        }


        // Beacon start-up runs after styling and any launch-item navigation.
        initializeBeacons.init(this);

        // Automatic update checking
        if (LibraryApplication.getAppDomainSettingBoolean("AndroidAppVersionCheckEnabled", false)) {
            UpdateRunnable runnable = new UpdateRunnable(this, new Handler());
            runnable.start();
        }
    }

    /**
     * Replaces the action bar's title with an inflated toolbar view that holds a logo. The root
     * item named by the intent can hide the bar, and the Up button is shown unless the activity is
     * a top-level root.
     */
    protected void setupActionBar() {
        final ActionBar ab = getSupportActionBar();
        final LayoutInflater inflater = getLayoutInflater();
        final View barview = inflater.inflate(R.layout.toolbar, null);

        // Here a missing "Id" extra reads as 0, which means the root item comes from the
        // serialized "Item" extra instead of an id lookup.
        final int id = getIntent().getIntExtra("Id", 0);

        Item rootItem=null;
        if (id==0){
            Item item = (Item) getIntent().getSerializableExtra("Item");
            rootItem=item;
        } else {
            rootItem= ItemManager.getItemForId(id);
        }


        //hide Action Bar for this item
        if (rootItem!=null && rootItem.getItemExtraPropertyBool("HideNavBar", false)) {
            ab.hide();
        }

        // The inflated view and the action bar get the same colour, with black as the fallback, so
        // no gap shows between them.
        String titleBarBackgroundColor = LibraryApplication.getAppDomainSetting(TITLEBAR_BACKGROUND_COLOR_ADS);
        if (titleBarBackgroundColor != null && titleBarBackgroundColor.trim().length() > 0) {
            int color = ColorService.getColorInt(titleBarBackgroundColor);
            barview.setBackgroundColor(color); 
            ab.setBackgroundDrawable(new ColorDrawable(color));
        } else {
            ab.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            barview.setBackgroundColor(Color.BLACK);
        }

        // Get the logo from the existing layout and replace it at the ToolBar
        final String url = LibraryApplication.getAppDomainSetting("navbartitleimage");
        // The custom view fills the bar's height, wraps its content's width and is centred.
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        final ImageView logoView = barview.findViewById(R.id.toolbar_logo);
        Glide.with(LibraryApplication.context).load(url).into(logoView);

        ab.setCustomView(barview, layoutParams);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        //check if root === home i.e. there is no navigation style set
        // also check if app has been launched from render - i.e isToplevel attribute
        final boolean isRoot= "none".equalsIgnoreCase(LibraryApplication.getAppDomainSetting("appnavigationstyleandroid",LibraryApplication.getAppDomainSetting("appnavigationstyle")));
        final boolean rootIsTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);

        // The Up button is hidden only when the style is "none" and the intent has IsTopLevel
        // true; any other style, or a missing IsTopLevel extra, shows it.
        if(!(isRoot && rootIsTopLevel)) {
            AppStyler.setDisplayHomeAsUpEnabled(this, true);
            // A transparent colour is set as the icon, so the home slot stays clickable without
            // drawing an icon.
            ab.setIcon(R.color.transparent);
            ab.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called" + "backgroundSyncComplete " + "isApplicationBroughtToBackground()="
                + isApplicationBroughtToBackground() + "--checkForonPause=" + checkForonPause);


        initializeBeacons.onPauseActions();

        // The background check runs on every pause, but only a real move out of the app records
        // the background flag and pauses services.
        if (isApplicationBroughtToBackground())
            startBackgroundSyncOnResume();
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called" + " rootId=" + rootId);

        initializeBeacons.onResumeActions();

        Log.d(TAG, "onResume() " + "backgroundSyncComplete" + " rootId=" + rootId + "--checkForonPause=" + checkForonPause);

        // The resync runs only after a background pause and only in connected mode; otherwise
        // checkForonPause stays false, and the next resume tries again.
        if (!checkForonPause && ConnectionModeService.isConnectedMode()) {
            // isForceSync is false, so the action comes from the stored sync interval settings.
            useSyncSettingsAndUpdate(false);
            checkForonPause = true;
            serviceManager.resumeServices(this);
        }
        final String FFPREF = getResources().getString(R.string.prefs_file_name);
        final SharedPreferences prefs = getSharedPreferences(FFPREF, 0);
        final boolean releasePin = prefs.getBoolean("releaseFFPin", false);
        final int session_Id = prefs.getInt("FriendFinderPin", 0);
        final boolean friendFinderService = FriendFinderFragment.checkForActiveService();
        Log.d(TAG, "FF friendFinderService=" + friendFinderService + "---releasePin=" + releasePin + "--sessionId=" + session_Id );
        //check if permissions were granted
        final int hasFineLocPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Friend finder restarts only for a stored session id above 0 whose pin is not released,
        // when the service is not already running and fine location permission is not denied. The
        // session id goes to the service as the "sessionId" extra.
        if (session_Id > 0 && !releasePin && !friendFinderService &&  hasFineLocPermission != PackageManager.PERMISSION_DENIED) {
            final Intent friendFinderServiceIntent = new Intent(this, FriendFinderService.class);
            friendFinderServiceIntent.putExtra("sessionId", session_Id);
            ContextCompat.startForegroundService(this, friendFinderServiceIntent);
        }
        UIUtils.styleActionBar(this);
    }

    //
    // Mark the app as backgrounded and pause services
    //
    protected void startBackgroundSyncOnResume() {
        SharedPreferences.Editor appBackgroundedPrefsEdittor = appBackgroundedPrefs
                .edit();
        appBackgroundedPrefsEdittor.putBoolean(IS_APP_BACKGROUND_PREF, true);
        appBackgroundedPrefsEdittor.commit();
        // Clearing the static flag is what makes the next onResume resync and resume services.
        checkForonPause = false;
        serviceManager.pauseServices(this);
    }

    /**
     * The loading service's sync state is reset before a new LoadingTask starts, which runs a
     * non-forced sync off the UI thread.
     */
    private void resetServiceAndLaunchThread() {
        loadingService.reset(); //reset sync status params
        new LoadingTask(false).execute();
    }


    //
    // Use stored sync settings in shared pref and
    // Reset timers/call for sync
    private void useSyncSettingsAndUpdate(boolean isForceSync) {
        // Maps the intent and force flag to an action code. Codes 1 and 2 start a sync, 4 starts
        // one and also calls finishedLoading, 3 and 5 only call finishedLoading, and any other
        // code does nothing.
        final int action = Utils.syncSettingIntervals(getIntent(), isForceSync);
        Log.d(TAG, "-backgroundSyncComplete " + "useSyncSettingsAndUpdate called"
                + " action=" + action + "--isOfflineCheckForSyncInterval="
                + LoadingActivity.isOfflineCheckForSyncInterval);

        // action codes as returned by Utils.syncSettingIntervals
        switch (action) {
            case 1:
                resetServiceAndLaunchThread();
                break;
            case 2:
                // Code 2 clears the shared offline interval flag first and then syncs like code 1.
                LoadingActivity.isOfflineCheckForSyncInterval = false;
                resetServiceAndLaunchThread();
                break;
            case 4:
                resetServiceAndLaunchThread();
                finishedLoading();
                break;
            case 3:
            case 5:
                finishedLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Empty here, so the finishedLoading calls in this class have no effect unless a subclass
     * overrides it.
     */
    @Override
    public void finishedLoading() {
    }

    /**
     * Returns true when any running service has BackgroundSyncService's class name.
     * Integer.MAX_VALUE removes the limit on how many running services are listed.
     */
    public static boolean checkForActiveService() {
        final ActivityManager manager = (ActivityManager) LibraryApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BackgroundSyncService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On Android 5.0 and later, returns false only while this app's process is in the foreground.
     * On older versions it looks only at the single top task. An empty list, this app's own
     * package, or a package containing "com.android.settings" all count as not backgrounded, so
     * opening system settings does not pause services.
     */
    protected boolean isApplicationBroughtToBackground() {
        final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (final ActivityManager.RunningAppProcessInfo process : processes) {
                    // A process counts only when its importance is exactly foreground and its
                    // package list includes this app's package.
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.pkgList != null) {
                        for (final String pkg : process.pkgList) {
                            if (getPackageName().equals(pkg)) {
                                return false;
                            }
                        }
                    }
                }
            }
            // Reached when no foreground process carries this package, or when the process list is
            // null.
            return true;
        }
        final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            final ComponentName topActivity = tasks.get(0).topActivity;
            Log.d(TAG, "getName=" + topActivity.getPackageName() + "--getPackageName()=" + getPackageName());
            if (topActivity.getPackageName().contains("com.android.settings")) {
                return false;
            } else if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPostLaunchCompleted() {
        // Only logs; no further work follows a completed post-launch task.
        Log.d(TAG + "-onPostLaunchCompleted():", "Entered");
    }

    public void initBeacons() {
        initializeBeacons.setup();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG + "-onActivityResult():", "requestCode=" + requestCode
                + " resultCode=" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled request or any other request code leaves beacons not set up.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                initBeacons();
            }
        }
    }

    /**
     * Writes the launch counter and the initial-prompt flag together and commits synchronously.
     */
    private void setIntelligentRatingPromptPrefs(int numberLaunches, boolean initialRate) {
        SharedPreferences.Editor intelligentRatingPromptPrefsEdittor = intelligentRatingPromptPrefs.edit();
        intelligentRatingPromptPrefsEdittor.putInt(NUMBER_LAUNCHES_PREF, numberLaunches);
        intelligentRatingPromptPrefsEdittor.putBoolean(RATING_INITIAL_SHOW_PREF, initialRate);
        intelligentRatingPromptPrefsEdittor.commit();
    }

    /**
     * Permanent opt-out, set only after the user chooses to rate in the store; nothing in this
     * class clears it.
     */
    private void setIntelligentRatingPromptNotShowAgainPrefs() {
        SharedPreferences.Editor intelligentRatingPromptPrefsEdittor = intelligentRatingPromptPrefs.edit();
        intelligentRatingPromptPrefsEdittor.putBoolean(PROMPT_NOTSHOW_PREF, true);
        intelligentRatingPromptPrefsEdittor.commit();
    }

    /**
     * Counts launches and shows the rating dialog when the counter equals an interval. The counter
     * starts at -1, so with the default interval of 5, the sixth call brings it to 5 and shows the
     * dialog. The counter then goes back to -1, and with the default repeat interval of 10, the
     * eleventh call after that shows it again.
     */
    public void showIntelligentRatingPrompt() {
        int intelligentRatingInitialPromptLaunchInterval = LibraryApplication.getAppDomainSettingInt(INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_ADS,
                INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_DEFAULT);

        int intelligentRatingRepeatLaunchInterval = LibraryApplication.getAppDomainSettingInt(INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_ADS,
                INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_DEFAULT);

        int numberOfLaunches = intelligentRatingPromptPrefs.getInt(NUMBER_LAUNCHES_PREF, -1);
        boolean intelligentRatingInitialRate = intelligentRatingPromptPrefs.getBoolean(RATING_INITIAL_SHOW_PREF, false);
        boolean notShowPromptAgain = intelligentRatingPromptPrefs.getBoolean(PROMPT_NOTSHOW_PREF, false);

        // The counter goes up and is saved before the opt-out check, so it keeps counting after
        // the user opts out.
        numberOfLaunches++;
        setIntelligentRatingPromptPrefs(numberOfLaunches, intelligentRatingInitialRate);

        Log.d(TAG,
                "intelligentRatingInitialPromptLaunchInterval="
                        + intelligentRatingInitialPromptLaunchInterval);
        Log.d(TAG,
                "intelligentRatingRepeatLaunchInterval="
                        + intelligentRatingRepeatLaunchInterval);
        Log.d(TAG, "notShowPromptAgain=" + notShowPromptAgain);
        Log.d(TAG, "numberOfLaunches=" + numberOfLaunches);

        if (notShowPromptAgain) // the user already went to rate the app, so do nothing
            return;

        if (!intelligentRatingInitialRate) {
            if (numberOfLaunches == intelligentRatingInitialPromptLaunchInterval) {
                // Resetting to -1 with the initial flag set means later prompts follow the repeat
                // interval.
                setIntelligentRatingPromptPrefs(-1, true);
                showIntelligentRatingDialog();
            }
        } else {
            if (intelligentRatingInitialRate) {
                // After the first prompt, only the repeat interval is checked.
                if (numberOfLaunches == intelligentRatingRepeatLaunchInterval) {
                    setIntelligentRatingPromptPrefs(-1, true);
                    showIntelligentRatingDialog();
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must answer. Yes leads to the rate-now
     * confirmation and No to the feedback confirmation.
     */
    private void showIntelligentRatingDialog() {
        String titleText = "Thanks for using "
                + getResources().getString(R.string.app_name);

        AlertDialog.Builder dialogTag = new AlertDialog.Builder(this);
        dialogTag.setTitle(titleText);
        dialogTag.setMessage("Is the app working well for you?");
        dialogTag.setCancelable(false);
        dialogTag.setNegativeButton(R.string.no,
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showIntelligentRatingConfirmDialog(false);
                    }
                });
        dialogTag.setPositiveButton(R.string.yes,
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showIntelligentRatingConfirmDialog(true);
                    }
                });
        // The dialog is skipped when the activity is finishing, since its window may already be
        // gone.
        if (!isFinishing()) {
            dialogTag.show();
        }
    }

    /**
     * On OK, the rating branch saves the opt-out before opening the store. The feedback branch
     * opens email without opting out, so the prompt can return at the repeat interval. Cancel does
     * neither.
     */
    private void showIntelligentRatingConfirmDialog(final boolean launchMarket) {
        String text = (launchMarket) ? "Please rate the app now"
                : "Please send us your feedback";

        AlertDialog.Builder dialogTag = new AlertDialog.Builder(this);
        dialogTag.setMessage(text);
        dialogTag.setCancelable(false);
        dialogTag.setNegativeButton(R.string.cancel,
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogTag.setPositiveButton(R.string.ok,
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (launchMarket) {
                            setIntelligentRatingPromptNotShowAgainPrefs();
                            launchMarket();
                        } else {
                            launchEmail();
                        }
                    }
                });
        dialogTag.show();
    }

    /**
     * Opens this package's store page through a market URI; if no app handles that URI, a toast
     * appears instead.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(this, " unable to find market app",
                    Toast.LENGTH_LONG);
            toast.show();

        }
    }

    private void launchEmail() {
        String os_version = Build.VERSION.RELEASE;
        // Keeps only the text before the first space of the version name; for example, "2.1 beta"
        // becomes "2.1".
        String app_version = LibraryApplication.getAppVersionName().split(" ")[0];
        String app_name = getResources().getString(R.string.app_name);

        String subject = getResources()
                .getString(R.string.intelligent_rating_prompt_feddback_on_text)
                + " " + app_name;
        // The leading blank lines leave room for the user to write above the device, OS and app
        // details.
        String bodyText = "\n\n\n\n\n\n\n\n\n\n"
                + "---------------------------\n" + "Device: "
                + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + "\nOS Version: " + os_version + "\nApp Version: "
                + app_version + "\nApp: " + app_name;

        // The feedback address comes from an app domain setting, with a built-in default.
        String feeback_address = LibraryApplication.getAppDomainSetting(
                INTELLIGENT_RATING_PROMPT_FEEDBACK_ADDRESS_ADS,
                "feedback@support.example");

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setType("vnd.android.cursor.item/email");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, bodyText);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{feeback_address});

        // A chooser with no title lets the user pick which app sends the message.
        startActivity(Intent.createChooser(i, null));
    }

    /**
     * Builds the dialog on the activity passed in, not on this one. It has a single OK button that
     * dismisses it and cannot be cancelled.
     */
    public void showAlert(Activity activity, String alertTitle, String alertText) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(alertTitle);
        alertDialog.setMessage(alertText);
        alertDialog.setPositiveButton(android.R.string.ok, null);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public ActivityComponent getComponent() {
        return component;
    }

    /**
     * backgroundSyncComplete calls this when the last sync recorded a content failure.
     */
    protected void contentSyncFailed() {
        // Hook for subclasses; does nothing by default.
    }

    /**
     * Runs the web service launch off the UI thread and records the time of the attempt.
     */
    private class LoadingTask extends AsyncTask<Void, Void, Boolean> {
        Handler uiHandler;
        boolean forceSync = false;

        LoadingTask(boolean forceSync){
            this.forceSync = forceSync;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute, which runs on the UI thread, so messages the loading
            // service posts to this handler run on the UI thread.
            uiHandler = new Handler();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean launchSuccess = loadingService.launchWebServices(HomeActivity.this,
                    uiHandler, forceSync);

            SharedPreferences lastLaunchPrefs = HomeActivity.this
                    .getSharedPreferences("LaunchPrefs", 0);
            SharedPreferences.Editor launchAlarmEditor = lastLaunchPrefs.edit();
            // LastSync is written whether or not the launch succeeded, so it marks the last
            // attempt, not the last success.
            long currentTime = System.currentTimeMillis();
            launchAlarmEditor.putLong("LastSync", currentTime);
            launchAlarmEditor.commit();

            return launchSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                Log.d(TAG, "Error launching app");
                // Only a failed launch calls finishedLoading here; a successful one does not.
                finishedLoading();
            }
            super.onPostExecute(result);
        }

    }

    @Override
    public void backgroundSyncComplete() {
        // A failed content sync takes precedence over the mode checks. Offline mode loads the database
        // and connected mode migrates data, while other modes do neither. App domain settings are reloaded
        // in every case.
        final SharedPreferences prefs = getSharedPreferences("LaunchPrefs", 0);
        // Reads the content failure flag from the same LaunchPrefs file that LoadingTask writes.
        final boolean contentSyncFail = prefs.getBoolean("ContentSyncFail", false);

        Log.d(TAG, "-backgroundSyncComplete " + "getJsonForGetNew LoadingTask called"+  " contentSyncFail=" + contentSyncFail);

        if (contentSyncFail) {
            contentSyncFailed();
        } else if (ConnectionModeService.getCurrentMode() == ConnectionModeService.OFFLINE_MODE) {
            loadingService.loadDatabase();
        } else if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
            Log.d(TAG + "-backgroundSyncComplete():", "migrateData() called");

            final boolean migrateDataResult = loadingService.migrateData();
            if (migrateDataResult)
                Log.d(TAG + "-backgroundSyncComplete():", "migrateData() success");
        }

        LibraryApplication.populateAppDomainSettings();

    }

    /**
     * These delegate callbacks are empty, and hadError always reports no error.
     */
    @Override
    public boolean hadError() {
        return false;
    }

    @Override
    public void handleError() {

    }

    @Override
    public void updateWebservice(final int stringId, final int progress) {

    }

    @Override
    public void onSponsorsLoaded() {

    }

    /**
     * Only logs; this class does not rebuild any view here.
     */
    @Override
    protected void refreshView() {
        Log.d(TAG, "refreshView called");
    }

    /**
     * Treats the argument first as an app domain setting key. If the key has a non-empty value,
     * that value is loaded as the image; otherwise the argument itself is loaded as a URL. An
     * empty or null argument loads nothing.
     */
    protected void loadImageDrawable(final String iconImageURLADSSetting, SimpleTarget<GlideDrawable> simpleTarget) {
        if (Utils.isNullOrEmpty(iconImageURLADSSetting)) {
            return;

        } else if (isAppDomainSettingFound(iconImageURLADSSetting)) {
            loadADSIconDrawable(iconImageURLADSSetting, simpleTarget);
            return;
        }

        loadUrlIconDrawable(iconImageURLADSSetting, simpleTarget);
    }

    /**
     * Determines if an App Domain Setting can be found.
     */
    private boolean isAppDomainSettingFound(@NonNull final String appDomainSettingKey) {
        final String appDomainSettingValue = LibraryApplication.getAppDomainSetting(appDomainSettingKey);
        return !Utils.isNullOrEmpty(appDomainSettingValue);
    }

    /**
     * Loads the drawable image using ADS Key
     */
    private void loadADSIconDrawable(@NonNull String appDomainsSettingKey, SimpleTarget<GlideDrawable> simpleTarget) {
        String url = LibraryApplication.getAppDomainSetting(appDomainsSettingKey);
        // A bundled or cached image resource is preferred over the URL when one is found.
        int imageResourceId = ImageFinder.getCachedImageResourceId(url);
        Glide.with(HomeActivity.this)
                .load(imageResourceId != 0 ? imageResourceId : url)
                .into(simpleTarget);
    }

    /**
     * Loads the drawable image using Image URL
     */
    private void loadUrlIconDrawable(@NonNull String url, SimpleTarget<GlideDrawable> simpleTarget) {
        Glide.with(HomeActivity.this)
                .load(url)
                .into(simpleTarget);
    }

    /**
     * SRC_ATOP paints the colour only over the drawable's existing pixels, so its transparency is
     * kept.
     */
    protected void applyTint(@NonNull Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private void setSideMenuIcon(Toolbar toolbar) {
    }

}
