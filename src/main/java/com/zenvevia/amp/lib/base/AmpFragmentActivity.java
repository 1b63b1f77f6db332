/*
 * Hosts one content fragment inside a drawer layout and routes side-menu picks, options-menu
 * actions, lifecycle events and activity results for it. onCreate picks the fragment from a class
 * name, a passed instance or the intent's item, commits it into R.id.layout, and sets up the
 * drawer when slider navigation is on. handleItemSelected later either starts an activity or, on a
 * top-level screen, swaps fragments in place while keeping a reusable map fragment in mapFragment.
 * The fields fragment, titleToShow and itemId, together with the intent extras, are the shared
 * state these steps read and rewrite. Per-screen work is mostly delegated to the injected helper,
 * and sponsor and ad bars are refreshed through sponsorService on resume, item change and
 * post-launch completion.
 */
package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.Constants;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.messaging.AWSPinPointCustomAttributes;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.qrcode.QrCaptureActivity;
import com.zenvevia.amp.lib.slider.DrawerHandledListener;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.TaskPushRegistration;
import com.zenvevia.amp.lib.subscriptions.Topic;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.AsyncPreferenceUtil;
import com.zenvevia.amp.lib.util.PushUtils;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flurry.android.FlurryAgent;

import java.util.List;

import javax.inject.Inject;

/**
 * Implements the drawer, post-launch and location callbacks, because the slide menu, postTask and
 * mLocationManager are each handed this activity as their listener.
 */
public class AmpFragmentActivity extends HomeActivity implements DrawerHandledListener, PostLaunchTask.PostLaunchCompletedListener, AmpLocationListener{
	/**
	 * Run only on a just-launched start with sync-now enabled, and its listener writes
	 * updatesAvailable.
	 */
	@Inject
	CheckRevisionTask checkRevisionTask;

	protected DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private SlideMenuFragment sliderFragment;
	

	/**
	 * Set by the revision check, and picks the alert or the plain refresh icon in
	 * onCreateOptionsMenu.
	 */
	private boolean updatesAvailable;
	/**
	 * Copied from the IsTopLevel extra in onCreate. Top-level screens get the drawer toggle and
	 * tinted drawer icon, while others get the up arrow.
	 */
	private boolean isTopLevel = false;
	/**
	 * True only when the intent's item is a menu whose menutype extra equals toggle, ignoring
	 * case.
	 */
	private boolean isToggle = false;
	private boolean priorToggle = false;
	private int itemId;
	/**
	 * Set true by onActivityResult and cleared in onPause. onActivityResult runs before onResume,
	 * so a return from a child activity skips re-showing the sponsor bar.
	 */
	protected boolean showSponsorAd = false;
	/**
	 * Preference in DRAWER_PREFS that defaults to true, so the drawer auto-opens on just-launched
	 * starts until the first time it opens and onDrawerOpened stores false.
	 */
	public static final String SHOW_DRAWER = "ShowDrawerOnLaunch";
	public static final String DRAWER_PREFS= "DrawerPrefs";
	/**
	 * The content fragment now in R.id.layout. handleItemSelected replaces it, and
	 * onSaveInstanceState saves it under its class name.
	 */
	private Fragment fragment;
	/**
	 * True when the fragment came back from saved state. In that case onCreate does not commit it
	 * again and refreshView leaves it alone.
	 */
	private boolean alreadyAdded;
	/**
	 * Restored as the title each time the drawer closes, because the title may change while the
	 * menu is open.
	 */
	private String titleToShow;
	private AnalyticsHolder analyticsHolder;
	protected AnalyticsManager analyticsManager;
	private View sponsorButton;
	/**
	 * Cleared when the retained map is picked again while it is already shown, so the next switch
	 * to a non-map item removes the current fragment once.
	 */
	private boolean removeFragment = true;;
	@Inject
	Factory factory;
	@Inject
	SyncCallableService callableSvc;
	@Inject
	DownloadMessagesCallable downloadMessageCallable;
	@Inject
	BillingManager billingManager;
	@Inject
	BaseActivityHelper helper;
	@Inject
	HostProvider hostProvider;
	@Inject
	public AmpLocationManager mLocationManager;
	public View mView;
	@Inject
	PostLaunchTask postTask;
	@Inject
	ServiceManager serviceManager;
	@Inject
	SponsorService sponsorService;

	
	/**
	 * Map fragment kept across selections so it can be hidden and later shown again instead of
	 * being rebuilt; null when no map is kept.
	 */
	private Fragment mapFragment = null;

	/**
	 * Converted to pixels in setDrawerIndicatorIcon to size the square image target.
	 */
	private static final int DRAWER_ICON_SIZE_DP = 24;

	/**
	 * start Flurry and the weather alerts
	 */
	@Override public void onStart(){
	    super.onStart();
	    // The Flurry timeout comes from a string resource, so that resource must parse as a long
	    // or Long.parseLong throws NumberFormatException here.
	    analyticsHolder = ((LibraryApplication) LibraryApplication.context).getAnalyticsHolderClass();
	    long milliSeconds = Long.parseLong(this.getResources().getString(R.string.flurry_timeout_milliseconds));
	    analyticsHolder.setFlurryTimeout(milliSeconds);
	    // The key is the flurryandroidapikey domain setting, with R.string.flurry_key passed as
	    // its default, and the same key opens the session on the next line.
	    FlurryAgent.init(this, LibraryApplication.getAppDomainSetting("flurryandroidapikey", this.getResources().getString(R.string.flurry_key)));
	    FlurryAgent.onStartSession(this, LibraryApplication.getAppDomainSetting("flurryandroidapikey", this.getResources().getString(R.string.flurry_key)));
	    Log.d("mFlurry", " start  ampfragmentactivity");
	    // Weather alerts run between onStart and onStop only when is_pbn is false; onStop checks
	    // the same flag so each start is paired with a stop.
	    if (!getResources().getBoolean(R.bool.is_pbn) ) {
	    	helper.startWeatherAlerts();
	    }
	  }
		
	/**
	 * stop Flurry
	 */
	@Override public void onStop(){

	   super.onStop();

	   // Closes the session opened in onStart.
	   FlurryAgent.onEndSession(this);
	   Log.d("mFlurry", " end  ampfragmentactivity");
	   if (!getResources().getBoolean(R.bool.is_pbn) ) {
		    helper.stopWeatherAlerts();
	   }
	}

	/**
	 * Plain start: with no fragment and no class name, the fragment is resolved from the intent's
	 * item.
	 */
	public void onCreate(Bundle savedInstanceState) {

		onCreate(savedInstanceState, null, null);
	}

	public void onCreate(Bundle savedInstanceState, Fragment f) {

		onCreate(savedInstanceState, f, null);
	}
	/**
	 * A class name lets the fragment be built by reflection on a fresh start, or looked up in the
	 * fragment manager after recreation.
	 */
	public void onCreate(Bundle savedInstanceState, String fragmentClassName) {

		onCreate(savedInstanceState, null, fragmentClassName);
	}
	/**
	 * Precedence: fragmentClassName wins over f. If neither is given, the fragment is resolved
	 * from the intent's item. Any of these may leave fragment null, and then nothing is added to
	 * the layout.
	 */
	public void onCreate(Bundle savedInstanceState, Fragment f, String fragmentClassName) {
		super.onCreate(savedInstanceState);
		// Injection has to follow super.onCreate and come before anything below, since helper,
		// sponsorService, postTask and checkRevisionTask are all used further down.
		getComponent().inject(this);
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();

		showSponsorAd = false;
		
		//determine if our item has a menutype of 'Toggle'  
		isToggle = false;
		// A nonzero ItemIdToLoad is looked up through ItemManager; otherwise the serialized Item
		// extra is used, and it may be absent, leaving item null.
		int itemIdToLoad = getIntent().getIntExtra("ItemIdToLoad", 0);
		Item item = null;
		if (itemIdToLoad == 0)
			item = (Item)getIntent().getSerializableExtra("Item");
		else
			item = ItemManager.getItemForId(itemIdToLoad);
		String itemType = "";
		if  (item != null ) {
			itemType = item.getItemType();
		}
		if (!Utils.isNullOrEmpty(itemType)) {
			if (itemType.equalsIgnoreCase("menu")) {
				String menuType = item.getItemExtraProperty("menutype");
				if (!Utils.isNullOrEmpty(menuType)) {
					isToggle = menuType.equalsIgnoreCase("toggle");
				}
			}
		}
		
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_menu);
		
		View view = findViewById(R.id.drawer_layout); // Empty holder

		mView = view;
		
		String itemTitle = getIntent().getStringExtra("Name");

		helper.onCreate(itemTitle);

		// Shows the ad for ItemIdToLoad now; updateDFP runs again below with the Id extra, and
		// both calls do nothing for ids of 0 or less.
		updateDFP(itemIdToLoad);
		
		if (fragmentClassName != null) {
			//for saved instance state - need to bring the same fragment back, but we can not set the fragment from the intent
			//we need to use this key, find the fragment in the fragmentmanager using this key
			Log.d(TAG, "looking for fragment with key:" + fragmentClassName);
			// After recreation the fragment manager already holds the fragment, so it is fetched
			// by the name stored in savedFragmentName and is not committed again.
			if (savedInstanceState != null) {
				fragment = this.getSupportFragmentManager().getFragment(savedInstanceState, savedInstanceState.getString("savedFragmentName"));
				alreadyAdded = true;
				}
			else {
			try {
				// Reflection needs a public no-argument constructor. On failure the stack trace is
				// printed and fragment stays null, so nothing is added to the layout.
				fragment = (Fragment)Class.forName(fragmentClassName).newInstance();
				fragment.setArguments(getIntent().getExtras());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			}


		} else if (f != null) {
			fragment = f;
			Bundle b = getIntent().getExtras();
			// An empty bundle replaces missing extras so the fragment always has arguments, which
			// handleItemSelected reads later.
			if (b == null) {
				b = new Bundle();
			}
			if (fragment != null){
				fragment.setArguments(b);
			}

		} else {
			if (item != null) {
				try {
					// The item's intent is merged into this activity's intent, so the Name and Id
					// reads below see the extras of the resolved screen.
					Intent intent = navManager.getIntentForItem(item);

					fragment = navManager.getFragment(intent);
					if (fragment != null && intent.getExtras() != null)
						getIntent().putExtras(intent.getExtras());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		titleToShow = getIntent().getStringExtra("Name");
		setTitle(titleToShow);
		
		// A restored fragment is skipped here because the fragment manager re-adds it itself.
		if (fragment != null && !alreadyAdded) {
				fragment.setHasOptionsMenu(true);
				FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.layout, fragment);
				transaction.commit();
			}
		
		isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
		if (!isTopLevel) {
			if (getSupportActionBar() != null) {
				AppStyler.setDisplayHomeAsUpEnabled(this, true);
			}
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


		// on a fresh launch, check whether content updates are available
		if (getIntent().getBooleanExtra("JustLaunched", false) && LibraryApplication.getAppDomainSettingBoolean(Constants.ADS_INCLUDE_SYNC_NOW, false)) {
			checkRevisionTask.setRevisionCheckListener( new CheckRevisionTask.RevisionCheckListener() {
				@Override
				public void revisionCheckComplete(boolean result) {
					updatesAvailable = result;
					// Rebuilds the options menu so the refresh icon matches the result.
					supportInvalidateOptionsMenu(); 
				}
			});
			checkRevisionTask.execute();	
		}
		

		if (LibraryApplication.isSliderNavigation()) {
			// The slide menu fragment is found in R.id.drawer and gets this activity as its drawer
			// listener so it can close the drawer.
			sliderFragment = (SlideMenuFragment)this.getSupportFragmentManager().findFragmentById(R.id.drawer);
			sliderFragment.setDrawerListener(this);

			setupDrawerMenu(savedInstanceState);
			// The drawer auto-opens only on a start with no ItemIdToLoad that is flagged
			// JustLaunched, and only while SHOW_DRAWER is still true.
			if (itemIdToLoad == 0) {
				if (getSharedPreferences(DRAWER_PREFS, Context.MODE_PRIVATE).getBoolean(SHOW_DRAWER, true) && 
						getIntent().getBooleanExtra("JustLaunched", false)) {
						drawerLayout.openDrawer(Gravity.LEFT);	
					
				}
			}
		} else {
			// Without slider navigation the drawer cannot be swiped open.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		
		// This activity is passed as the listener, so onPostLaunchCompleted runs when the task is
		// done.
		if (getIntent().getBooleanExtra("JustLaunched", false))
			postTask.execute(this);

		// itemId drives the sponsor bar in onResume and onSponsorsLoaded.
		itemId = getIntent().getIntExtra("Id", 0);
		updateDFP(itemId);
		
		String navigationStyle = LibraryApplication.getAppDomainSetting("appnavigationstyleandroid", LibraryApplication.getAppDomainSetting("appnavigationstyle"));
		// Top-level screens swap the up arrow for ic_drawer tinted with
		// titlebarbackbuttonfontcolor (white by default) unless the navigation style is none.
		// appnavigationstyleandroid is read first, with appnavigationstyle passed as its default.
		if (isTopLevel && !"none".equalsIgnoreCase(navigationStyle) && getSupportActionBar() != null) {
			Drawable upArrow = getResources().getDrawable(R.drawable.ic_drawer);
			int upArrowColor = AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
			// SRC_ATOP paints the colour only where the icon is opaque, keeping its shape.
			upArrow.setColorFilter(upArrowColor, PorterDuff.Mode.SRC_ATOP);
			getSupportActionBar().setHomeAsUpIndicator(upArrow);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the indicator with the drawer state after restore. drawerToggle is null on screens
		// that are not top level, so they skip this.
		if (LibraryApplication.isSliderNavigation()) {
			if (drawerToggle != null)
				drawerToggle.syncState();
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (LibraryApplication.isSliderNavigation()) {
			if (drawerToggle != null)
				drawerToggle.onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * Reverses onDrawerOpened: it rebuilds the menu, restores the title and, when
	 * side_menu_full_screen is set, shows the action bar again.
	 */
	protected void onDrawerClosed() {
		supportInvalidateOptionsMenu();
		setTitle(titleToShow); 
		if (getResources().getBoolean(R.bool.side_menu_full_screen)) {
			getSupportActionBar().show();
		}
	}
	
	protected void onDrawerOpened() {
		supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
		//we only want the menu pulled out automatically the first time it is presented, so save off that it has been presented. 
		AsyncPreferenceUtil prefHolder = new AsyncPreferenceUtil(DRAWER_PREFS);
		// Stored asynchronously, so the value is only read on a later start.
		prefHolder.saveValue(SHOW_DRAWER, false);
		Log.d(TAG, "drawer opened!!!!");
		analyticsManager.logEvent("SideMenu","SideMenu_Open");
		if (getResources().getBoolean(R.bool.side_menu_full_screen)) {
			getSupportActionBar().hide();
		}
	}
	
	/**
	 * Both overridden callbacks forward to the activity's own handlers, so a subclass can return a
	 * different toggle and still get them.
	 */
	protected ActionBarDrawerToggle createDrawerToggle() {
		return new ActionBarDrawerToggle(
				this,						/* host Activity */
				drawerLayout,				/* DrawerLayout object */
				R.string.open_drawer,       /* "open drawer" description */
				R.string.close_drawer       /* "close drawer " description */
				) {
			@Override
			public void onDrawerClosed(View drawerView) {
				AmpFragmentActivity.this.onDrawerClosed();
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				AmpFragmentActivity.this.onDrawerOpened();
			}
		};
	}
	
	/**
	 * Top-level screens get an ActionBarDrawerToggle that also animates the indicator. Other
	 * screens get a bare listener, so onDrawerOpened and onDrawerClosed run in both cases.
	 */
	protected void setupDrawerMenu(Bundle savedInstanceState) {
		if (getIntent().getBooleanExtra("IsTopLevel", false)) {
			drawerToggle = createDrawerToggle();
			drawerLayout.addDrawerListener(drawerToggle);
		} else {
			// override the listener so we can get notified at this level when the drawer
			// is opened/closed
			drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerOpened(View drawerView) {
					AmpFragmentActivity.this.onDrawerOpened();
				}
				@Override
				public void onDrawerClosed(View drawerView) {
					AmpFragmentActivity.this.onDrawerClosed();
				}
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {}
				@Override
				public void onDrawerStateChanged(int newState) {}});
		}
		
		AppStyler.setDisplayHomeAsUpEnabled(this, true);
		// Only a top-level screen with both a toggle and an action bar gets the custom drawer
		// icon, which is loaded asynchronously and swapped in when ready.
		if (isTopLevel) {
			if (drawerToggle != null && getSupportActionBar() != null) {
				//setup the icon
				int defaultTitleColor = Color.WHITE;
				int titleColor = AppStyler.getColorFromAdsField("TitleBarBackButtonFontColor", defaultTitleColor);
				setDrawerIndicatorIcon("SideMenuIconImageURL", titleColor);
				//the drawerToggle will keep this icon for getting opened or not
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					drawerToggle.getDrawerArrowDrawable().setColor(titleColor);
				} else {
				drawerToggle.getDrawerArrowDrawable().setColor(titleColor);
				}
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeButtonEnabled(true);
			}
			
		}
	}

	/**
	 * Loads the image named by the style field into a square target of DRAWER_ICON_SIZE_DP
	 * converted to pixels. When it arrives, the toggle's own indicator is turned off and the
	 * tinted image becomes the home indicator, so drawerToggle must be set by then.
	 */
	protected void setDrawerIndicatorIcon(String appStyleFieldName, final int iconTintColor) {
		int size_px = (int) PxConverter.convertDpToPixel(DRAWER_ICON_SIZE_DP);
		loadImageDrawable(appStyleFieldName, new SimpleTarget<GlideDrawable>(size_px,size_px) {
			@Override
			public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {

				//apply the tint
				applyTint(drawable, iconTintColor);
				drawerToggle.setDrawerIndicatorEnabled(false);
				drawerToggle.setHomeAsUpIndicator(drawable);
			}
		});
	}

	
	@Override
	protected void onResume() {
		Log.d(TAG + "-onResume():","Entered");
		super.onResume();
		helper.onResume();

		// The sponsor bar is shown unless the layout lacks it, the intent has hidesponsor, or this
		// resume follows an activity result.
		sponsorButton = findViewById(R.id.sponsor_bar);
		boolean hide = getIntent().getBooleanExtra("hidesponsor", false);
		if (sponsorButton != null && !hide && !showSponsorAd){
			sponsorService.checkSponsorBarAndShow(sponsorButton, this, itemId);	
		}

		// Screen metrics are stored only when the known width is zero or less.
		resetScreenInfoIfNecessary(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		helper.onPause();
		// Cleared so the next resume not preceded by an activity result shows the sponsor bar
		// again.
		showSponsorAd = false;

		sponsorService.pauseSponsorBar();
	}

	@Override
	protected void onDestroy() {
		// The helper is torn down before super.onDestroy.
		helper.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		//workaround to prevent blowing up when instate state is not null and we do not have a key to the fragment to find it so we can restore it
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
		// Saved under its class name, the same key onCreate reads back through savedFragmentName
		// when a subclass passes a fragmentClassName. If putFragment throws, for example for a
		// fragment not in the manager, the trace is printed and the rest of the state is still
		// saved.
		if (fragment != null) {
			try {
				Log.d(TAG, "saving fragment with key " + fragment.getClass().getName());
				this.getSupportFragmentManager().putFragment(outState, fragment.getClass().getName(), fragment);
				outState.putString("savedFragmentName", fragment.getClass().getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// A screen opened with the c2dm extra starts the main intent before finishing, so back
		// lands on the main screen; other screens just finish.
		if (!getIntent().hasExtra("c2dm")) {
			finish();
		}
		else {
			startActivity(helper.getMainIntent());
			finish();
		}
	}

	private void handleSearch() {
		// App data for the search request: nearMe is false and mapId is the current map from
		// LocationInfoManager.
		Bundle b = new Bundle();
        b.putBoolean("nearMe", false);
		int mapId = LocationInfoManager.getMapId();
		
		Log.d(TAG, "have mapId:" + mapId);
	    b.putInt("mapId", mapId);
        
		startSearch(null, false, b, false);
	}
	
	@Override
	public boolean onSearchRequested() {
		 // With IncludeSearchButton off, the user sees an alert and the request falls through to
		 // super.
		 if (LibraryApplication.getAppDomainSettingBoolean("IncludeSearchButton", false)) {
		        handleSearch();
		        return true;
		 } else {
			  AlertService.presentAlert(this, getString(R.string.search_unavailable_title), getString(R.string.search_unavailable_text));
			 
			 return super.onSearchRequested();
		 }
	}
	
	@Override
	public void closeDrawer() {
		drawerLayout.closeDrawers();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		View drawerView = findViewById(R.id.drawer);
		// While the slide menu is open no menu is shown, because this returns false;
		// onDrawerOpened invalidates the menu so this check runs.
		if (LibraryApplication.isSliderNavigation()){
			if (drawerLayout != null && drawerView != null && drawerLayout.isDrawerOpen(drawerView)) {
				return false;
			} 
		}

		boolean show = false;
		// Only top-level screens with IncludeSyncNow add the refresh item, which uses
		// MainActivity.REFRESH_ID and is always shown as an action.
		if (getIntent().getBooleanExtra("IsTopLevel", false)) {			
			show = LibraryApplication.getAppDomainSettingBoolean("IncludeSyncNow", false);
			Log.d(TAG, "show sync now:" + show);
			if (show) {
				int drawable = (updatesAvailable)? R.drawable.navigation_refresh_alert: R.drawable.navigation_refresh;
				MenuItem refreshItem = menu.add(Menu.NONE, MainActivity.REFRESH_ID, Menu.NONE, "Refresh").setIcon(drawable);
				MenuItemCompat.setShowAsAction(refreshItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}
		}
		
		 // The menu is shown if the helper added items or the refresh item was added.
		 return helper.onCreateOptionsMenu(menu) || show;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		helper.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// On a top-level slider screen home opens or closes the drawer and is consumed even
			// when R.id.drawer is missing. Elsewhere it falls through to the helper and then
			// super.
			if (LibraryApplication.isSliderNavigation() && getIntent().getBooleanExtra("IsTopLevel", false)) {
				if (drawerLayout != null) {
					View drawerView = findViewById(R.id.drawer);
					if (drawerView != null && drawerLayout.isDrawerOpen(drawerView)) {
						drawerLayout.closeDrawer(drawerView);
					} else if (drawerView != null){
						drawerLayout.openDrawer(drawerView);
					}
					return true;
				}
			}
		} 

		
		// Handle action buttons
		boolean helperHandled = helper.onOptionsItemSelected(item);
		Log.i(TAG, "helperO=" + helperHandled);
		if (helperHandled) {
			return true;
		}
		boolean superHandled = super.onOptionsItemSelected(item);
		Log.i(TAG, "superO=" + superHandled);
		return superHandled;
	}
	
	public Intent getMainIntent() {

		return helper.getMainIntent();
	}
	
	/**
	 * Routes a side-menu item: most kinds start an activity, and on a top-level screen a plain
	 * item swaps the fragment in place. The drawer is closed on every path except the early return
	 * when navManager has no intent.
	 */
	public void handleItemSelected(Item item) {
		if (item != null)
			analyticsManager.logEvent(item.getName(), "SideMenu_SelectItem");
		Intent intent = navManager.getIntentForItem(item);
		if (intent == null) {
			return;
		}

		String menuType = item.getItemExtraProperty("menutype");

		if (!Utils.isNullOrEmpty(menuType)) {
			menuType.equalsIgnoreCase("toggle");
		}
		
		String mapType = item.getItemExtraProperty("mapType");
		// Maps of type cartesian or Gps, ignoring case, open as a top-level screen with CLEAR_TOP.
		if ((mapType != null) && (( mapType.equalsIgnoreCase("cartesian")) || (mapType.equalsIgnoreCase("Gps")))){
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("IsTopLevel",true); 
			this.startActivity(intent);
			
		} else {
			 // QR scanner items keep the resolved extras but are redirected to QrCaptureActivity.
			 if(item.getItemType().equalsIgnoreCase("qrcodescanner")){
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("IsTopLevel",true); 
				intent.putExtra("Item" ,item);
				intent.setClass(this, QrCaptureActivity.class);
				this.startActivity(intent);
			 } else if (item.getName().equalsIgnoreCase("report harvest")) {
				startActivity(intent);
			 } else if (item.getItemType().equalsIgnoreCase("customcontentpointer") && item.getItemExtraProperty("customcontentid").equalsIgnoreCase("SelfieAR")){
				   intent.putExtra("Item", item);
				   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				   intent.putExtra("IsTopLevel",true);
				   startActivity(intent);
			 } else if (item.getItemExtraProperty("customcontentid") != null && item.getItemExtraProperty("customcontentid").equalsIgnoreCase("ValorLogOut")) {
				intent.putExtra("Item", item);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("IsTopLevel",false);
				startActivity(intent);
			 } else if (item.getItemExtraProperty("customcontentid") != null && item.getItemExtraProperty("customcontentid").equalsIgnoreCase("ValorSendMoney")) {
				 	intent.putExtra("Item", item);
				 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 	 intent.putExtra("IsTopLevel",false);
				    startActivity(intent);
			 } else if (item.getItemExtraProperty("customcontentid") != null && item.getItemExtraProperty("customcontentid").equalsIgnoreCase("ValorRequestMoney")) {
				 	intent.putExtra("Item", item);
				 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 	 intent.putExtra("IsTopLevel",false);
				    startActivity(intent);
			 } else if (item.getItemExtraProperty("customcontentid") != null && item.getItemExtraProperty("customcontentid").equalsIgnoreCase("ValorTransactions")) {
				 	intent.putExtra("Item", item);
				 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 	 intent.putExtra("IsTopLevel",false);
				    startActivity(intent);
			 } else if (item.getItemExtraProperty("customcontentid") != null && item.getItemExtraProperty("customcontentid").equalsIgnoreCase("ValorLoadCash")) {
				 	intent.putExtra("Item", item);
				 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 	 intent.putExtra("IsTopLevel",false);
				    startActivity(intent);
			 } else if (item.getItemExtraProperty("customcontentid") != null && item.getItemExtraProperty("customcontentid").equalsIgnoreCase("ValorDirectDeposit")) {
				 	intent.putExtra("Item", item);
				 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 	 intent.putExtra("IsTopLevel",false);
				    startActivity(intent);
			 } else if (item.getItemExtraProperty("customcontentid") != null && item.getItemExtraProperty("customcontentid").equalsIgnoreCase("ValorManageCards")) {
				 	intent.putExtra("Item", item);
				 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 	 intent.putExtra("IsTopLevel",false);
				    startActivity(intent);
			 } else if (!Utils.isNullOrEmpty(item.getItemExtraProperty("showOnlyForValorUserType"))) {

				Boolean startActivity = false;

				List<Fragment> activeFragments = this.getSupportFragmentManager().getFragments();

				String type = item.getItemType();
				int idToLoad = item.getId();
				for (int inx = 0; inx < activeFragments.size(); inx++) {
					Fragment activeFragment = activeFragments.get(inx);
					if (activeFragment != null && activeFragment.getArguments() != null) {
						Item argItem = (Item) activeFragment.getArguments().getSerializable("Item");
						if (argItem != null) {
							if (!Utils.isNullOrEmpty(type) && argItem.getItemType().equals(type) && argItem.getId() == idToLoad)
								startActivity = true;
							}
						}
					}
				 if  (startActivity == false) {
					intent.putExtra("Item", item);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", false);
					startActivity(intent);
				}
			 } else if (item.getItemType().equalsIgnoreCase("Map") && mapType != null && mapType.equalsIgnoreCase("AugmentedReality")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("IsTopLevel", false);
				intent.putExtra("Item", item);
				this.startActivity(intent);
			} else if (getIntent().getBooleanExtra("IsTopLevel", false)) {
				Fragment newFragment = navManager.getFragment(intent);
				FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
				List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
				String type = "";
				int idToLoad = 0;
				if (item != null ) {
					type = item.getItemType();
					idToLoad = item.getId();
				}
				boolean removeFragments = false;
				boolean addFragment = false;

				//look for an existing fragment showing the selected map
				Fragment existingMapFragment = null;
				// Looks for a fragment already in the manager whose Item is a map with the
				// selected id; if several match, the last one wins.
				for (int inx = 0; inx < fragments.size(); inx++) {
					Fragment candidate = fragments.get(inx);
					if (candidate != null && candidate.getArguments() != null) {
						Item argItem = (Item) candidate.getArguments().getSerializable("Item");
						if (argItem != null) {
							if (!Utils.isNullOrEmpty(type) && argItem.getItemType().equals(type) 
									&& type.equalsIgnoreCase("map") 
									&& argItem.getId() == idToLoad) {
									removeFragments = true;
									existingMapFragment = candidate;
								}
							}
						}
					}

				Item argItem = null;
				//item of the currently shown fragment
				String currentType = "";
				int currentId = 0;
				// Type and id of the item now shown; they stay empty and 0 when the current
				// fragment has no Item argument.
				if (fragment != null)
					argItem = (Item) fragment.getArguments().getSerializable("Item");
				
				 if (argItem != null) {
					 currentType = argItem.getItemType();
					 currentId = argItem.getId();
				 }
				//if adding a map item - check to see if there is already a map fragment
				 if (type.equalsIgnoreCase("map") && mapFragment == null) {
					 // The first map picked while none is kept becomes the retained map fragment.
					 mapFragment = newFragment;
				 }

				String mapFragmentType = "";
				int mapId = 0;
				 if (mapFragment != null) {
					 Item mapFragmentItem = (Item) mapFragment.getArguments().getSerializable("Item");
					 if (mapFragmentItem != null) {
						 mapId = mapFragmentItem.getId();
						 mapFragmentType = mapFragmentItem.getItemType();
					 }
				}
				
				 //a fragment for the selected map already exists: if it is the current item nothing changes,
				 //otherwise remove the current fragment and show the existing map fragment
				 if (removeFragments) {
					 // For example, with item 7 shown and map 3 already in the manager, picking
					 // map 3 removes item 7's fragment and shows map 3's. Picking map 3 while it
					 // is current commits nothing, and if it is also the retained map it clears
					 // removeFragment.
					 if (idToLoad == currentId) {
						if (idToLoad == mapId && mapId == currentId) {
								removeFragment = false;
						}
					} else {
						transaction.remove(fragment);
						mapFragment = existingMapFragment;
						newFragment = existingMapFragment;
						 transaction.show(mapFragment);
						addFragment = true;
					}
				 } else {
					if (currentType.equalsIgnoreCase("map") && mapFragment != null) {
						 // A different map: the current fragment is removed, and the retained map
						 // is removed too unless it is the fragment just created.
						 if (type.equalsIgnoreCase("map") && mapId != idToLoad) {
							transaction.remove(fragment);
							if (mapFragment != newFragment) {
								transaction.remove(mapFragment);
								 mapFragment = null;
							}
						} else if (!type.equalsIgnoreCase("map") && !type.equalsIgnoreCase(mapFragmentType)){
							if (!mapFragment.isAdded() && !mapFragment.isVisible() && !fragment.isAdded() && !fragment.isVisible()) {
								transaction.remove(mapFragment);
							} else {
								transaction.hide(mapFragment);
								// removeFragment was cleared by reselecting the shown map; it is
								// set back here and the current fragment is removed once.
								if (!removeFragment) {
									removeFragment = true;
									transaction.remove(fragment);
								}
							}
							 } else {
								transaction.remove(fragment);
								if (mapFragment != newFragment) {
									mapFragment = null;
								}
							}
						transaction.replace(R.id.layout, newFragment);
						} else {
							// No map is current: the current fragment is removed and, if a
							// different map was picked, the retained map goes too.
							if (fragment != null) 
								transaction.remove(fragment);

							 //remove the existing map if a different map is selected
							 if (type.equalsIgnoreCase("map") && mapId != idToLoad ) {
								if (mapFragment != null){
									transaction.remove(mapFragment);
									 mapFragment = null;
								}
							 }
							 if (newFragment != null) {
								transaction.replace(R.id.layout, newFragment);
							 }
						}
					addFragment = true;
				}
				
				 // Only committed switches update state: the new fragment's arguments and the item
				 // go into the intent, its Name becomes the title, and the sponsor bar restarts
				 // for the new item id.
				 if (addFragment) {
					transaction.commit();
					// Keeps the intent extras in step with the shown fragment, so onResume and
					// later selections read the new screen's values.
					getIntent().putExtras(newFragment.getArguments());
					getIntent().putExtra("Item", item);
					titleToShow = newFragment.getArguments().getString("Name");
					setTitle(titleToShow);
					fragment = newFragment;
					priorToggle = false;
					sponsorButton = this.findViewById(R.id.sponsor_bar);
					if (sponsorButton != null && !showSponsorAd){
						sponsorService.pauseSponsorBar();
						sponsorService.checkSponsorBarAndShow(sponsorButton, this, item.getId());
					}
				}
			} else {
				// Non-top-level screens reopen this activity as a top-level screen holding the
				// item. CLEAR_TOP drops any activities above an existing instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("IsTopLevel",true); 
				intent.putExtra("Item" ,item);
				intent.setClass(this, AmpFragmentActivity.class);
				this.startActivity(intent);

			} 
			
		}
		closeDrawer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The helper sees every result first, before billing or the request codes below.
		helper.onActivityResult(requestCode, resultCode, data);
		// Tells the following onResume not to re-show the sponsor bar.
		showSponsorAd = true;
		// Results the billing helper handles stop here, and only the others reach super and the
		// clear-data check.
		if (billingManager.getBillingHelper() == null || !billingManager.getBillingHelper().handleActivityResult(requestCode,resultCode, data)) {
		    super.onActivityResult(requestCode, resultCode, data); 
		    // As in MainActivity: the side menu's Restore Content restarts through the loading activity
		    // with a database reset and no intro video, then closes this screen.
		    if (resultCode == MainActivity.RESULT_CLEAR_DATA) {
		        startActivity(new Intent(this, ((LibraryApplication) LibraryApplication.context).getLoadingActivityClass())
		                .putExtra("SHOW_VIDEO_EXTRA", false).putExtra("ResetDatabase", true));
		        finish();
		    }
		}
		
		// FORM_REQUEST_CODE is the request code used for the data collection form in
		// onPostLaunchCompleted. Beacons start once the form returns, and FORM_RESULT_CANCELLED also
		// finishes this activity.
		if (requestCode == DataCollectionFragment.FORM_REQUEST_CODE) {
			// after we get back from data collection, start the beacons
			initBeacons();
			if (resultCode == DataCollectionFragment.FORM_RESULT_CANCELLED) {
				finish();
			}
		}
	}
    	

	private static final String TAG = "DFP-AmpFragmentActivity";
	/**
	 * Ad container set by updateDFP and returned by getLl_pass; null until a positive id reaches
	 * updateDFP with DFP sponsors.
	 */
	LinearLayout ll_pass;
	/**
	 * Shows or clears the DFP ad bar for one item. It does nothing unless the sponsor type is DFP
	 * and the id is positive, and a null ad unit empties the bar.
	 */
	private void updateDFP(int _itemId) {
		Log.d(TAG + "-updateDFP():","_itemId=" + _itemId);
		SponsorService.SPONSOR_TYPE s_type = sponsorService.getSponsorType();
		
		Log.d(TAG + "-updateDFP():","s_type=" + s_type);
		if (s_type != SponsorService.SPONSOR_TYPE.DFP) {
			Log.d(TAG + "-updateDFP():","NOT DFP - return");
			return;
		}
		if (_itemId > 0) {
			String _adUnitId = ItemManager.getAdUnit((ItemManager.getItemForId(_itemId)));
			
			Log.d(TAG + "-updateDFP():","ItemManager.getItemForId(itemId).getParentId()=" + ItemManager.getItemForId(_itemId).getParentId());
			Log.d(TAG + "-updateDFP():","ad=" + _adUnitId);
			
			ll_pass = (LinearLayout)findViewById(R.id.ll_adview);
			if (_adUnitId == null) {
				ll_pass.removeAllViews();
			} else {
				Log.d(TAG + "-updateDFP():","_adUnitId=" + _adUnitId);
				sponsorService.checkDFPBarAndShow(ll_pass, this, _adUnitId) ;		
			}
	    } 
	}
	
	public LinearLayout getLl_pass() {
		return ll_pass;
	}
	
	/**
	 * Runs once postTask finishes on a just-launched start: it shows the rating prompt, refreshes
	 * the DFP bar for ItemIdToLoad, then handles the primary form, beacons and subscriptions.
	 */
	@Override
	public void onPostLaunchCompleted() {
		Log.d(TAG + "-onPostLaunchCompleted():","Entered");
		showIntelligentRatingPrompt();

		SponsorService.SPONSOR_TYPE s_type = sponsorService.getSponsorType();
		
		if (s_type == SponsorService.SPONSOR_TYPE.DFP) {
			int _itemIdToLoad = getIntent().getIntExtra("ItemIdToLoad", 0);
			Log.d(TAG + "-onPostLaunchCompleted():","itemIdToLoad=" + _itemIdToLoad);
			if (_itemIdToLoad > 0){
				Log.d(TAG + "-onPostLaunchCompleted():","ad=" + ItemManager.getAdUnit((ItemManager.getItemForId(_itemIdToLoad))));
				updateDFP(_itemIdToLoad);
			}
	    } 
		
		// Beacons start exactly once on every path. They start directly when there is no form, the
		// form is not shown or it has no intent. Otherwise they start after the form returns with
		// FORM_REQUEST_CODE.
		int formId = LibraryApplication.getAppDomainSettingInt("PrimaryUserDataFormId", 0);
		// if there is a primary user data form, then show that
		Log.i(TAG, "formId=" + formId);
		if (formId > 0) {
			boolean show = DataCollectionFormManager.showForm(formId);
			
			if (show == true) {
				Intent dataCollectionIntent = navManager.getIntentForItemId(formId);
				if (dataCollectionIntent != null)
				startActivityForResult(dataCollectionIntent, DataCollectionFragment.FORM_REQUEST_CODE);
				else
					initBeacons();
			} else {
				initBeacons();
			} 
		} else {
			initBeacons();
		} 

		// handleSubscriptions reads the same setting again, so this check only avoids a needless
		// call.
		int ampSubscriptionItemId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
		if (ampSubscriptionItemId > 0) {
			Log.i(TAG, "starting Subscription");
			//on first launch this may show the subscription screen
			handleSubscriptions();
		}
	}
	
	/**
	 * Unlike onResume, this ignores showSponsorAd, so the bar appears as soon as sponsors load
	 * even after an activity result.
	 */
	@Override
	public void onSponsorsLoaded() {
		sponsorButton = this.findViewById(R.id.sponsor_bar);
		boolean hide = getIntent().getBooleanExtra("hidesponsor", false);
		if (sponsorButton != null && !hide){
			sponsorService.checkSponsorBarAndShow(sponsorButton, this, itemId);	
		}
	}
	
	/**
	 * Marks the app as topic-based with the subscription item as Topic.ROOT_ID. Only on the first
	 * launch does it register required and auto-subscribed topics and possibly open the
	 * subscription screen.
	 */
	protected void handleSubscriptions() {
		int ampSubscriptionItemId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
		if (ampSubscriptionItemId > 0) {
			Log.i(TAG, "subsId=" + ampSubscriptionItemId);
			LibraryApplication.IS_TOPIC_APP = true;
			if (ampSubscriptionItemId > 0)
				Topic.ROOT_ID = ampSubscriptionItemId;

			Log.i(TAG, "firstLaunch=" + Utils.getPrefInt(this, "LaunchPrefs", "FirstLaunch", -1));
			Log.i(TAG, "LibraryApplication.IS_FIRST_LAUNCH=" + LibraryApplication.IS_FIRST_LAUNCH);
			if (LibraryApplication.IS_FIRST_LAUNCH == true) {
				// Stores 0 under FirstLaunch in LaunchPrefs.
				Utils.setPrefInt(this, "LaunchPrefs", "FirstLaunch", 0); 
				//this is used to prevent this run code from running on every launch. 
				
				List<Item> l_raas = TopicUtils.getRequiredAndAutoSubscribed();
				Log.i(TAG, "l_raas=" + l_raas);
				// With standard push, each topic gets its own TaskPushRegistration and has
				// filtered RSS and events turned on. Otherwise, when Pinpoint push is enabled, the
				// whole list is sent as custom attributes instead.
				if ((l_raas != null) && 
					(l_raas.size() > 0) && 
					PushUtils.isStandardPushType()) {
					
					for (Item item : l_raas) {
						
						Topic t = new Topic(item);
						Log.i(TAG, "req/auto t=" + t);
						(new TaskPushRegistration(this, hostProvider, downloadMessageCallable, callableSvc)).execute(t, true);
						TopicUtils.setFilteredRSS(t, true);
						TopicUtils.setFilteredEvents(t, true);
					}
				} else if (PushUtils.isPinpointPushTypeAndEnabled()){
					AWSPinPointCustomAttributes.onSubscribedTopics(l_raas);
				}
				Log.i(TAG, "TopicUtils.getFilteredEvents()=" + TopicUtils.getFilteredEvents());
				if (TopicUtils.shouldShowSubScreen()) {
				
					Intent subscriptionIntent = navManager.getIntentForItemId(ampSubscriptionItemId);
					if (subscriptionIntent != null)
						startActivity(subscriptionIntent);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult requestCode=" + requestCode);
		helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean permissionGranted = false;
		switch (requestCode) {
			// Location updates start only when the result is granted, the SendLocationData
			// preference is still true (its default), and SendLocationAtStartup is on (default
			// false).
			case 101:
				// only the last result decides
				for (int inx = 0; inx < grantResults.length; inx++) {
						permissionGranted = grantResults[inx] == PackageManager.PERMISSION_GRANTED;
				}
				if (permissionGranted && LibraryApplication.context.getSharedPreferences("LaunchPrefs", Context.MODE_PRIVATE).getBoolean("SendLocationData", true) && LibraryApplication.getAppDomainSettingBoolean("SendLocationAtStartup", false)) {
					mLocationManager.requestLocationUpdates(this);
				}
				break;
			// Request 102 is consumed here without any action and is not passed to super.
			case 102:
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
		for (int grantResult : grantResults) {
		}
	}

	@Override
	public void onLocationSourceUnavailable() {

	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return super.bindService(service, conn, flags);
	}

	@Override public void unbindService(ServiceConnection conn) { super.unbindService(conn); }

	@Override public void onLocationChanged(Location location) {
		// One fix is enough: updates are removed as soon as the first location arrives.
		mLocationManager.removeUpdates(this);

	}

	/**
	 * Detaching and attaching in one transaction rebuilds the fragment's view in place; fragments
	 * restored from saved state are left alone.
	 */
	@Override
	protected void refreshView(){
		Log.d(TAG, "refreshView called");

		if (fragment != null && !alreadyAdded) {
			fragment.setHasOptionsMenu(true);

			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.detach(fragment);
			transaction.attach(fragment);
			transaction.commit();
		}
	};

	private void resetScreenInfoIfNecessary(Activity activity) {
		int currentScreenWidth = LibraryApplication.getScreenWidth();
		if ( currentScreenWidth <= 0 )  {
			LibraryApplication.setScreenInfo(activity);
		}
	}

	//this is called if the background sync gets called
	@Override
	public void backgroundSyncComplete() {
		// refresh the slide menu
		super.backgroundSyncComplete();
		// sliderFragment is null without slider navigation, so there is then no menu to refresh.
		if (sliderFragment != null) {
			sliderFragment.refreshContent();
		}
	}

	@Override
	protected void contentSyncFailed() {
		super.contentSyncFailed();

		Log.d(TAG, "showMainActivity called contentSyncFailed");
		LibraryApplication thisApp = (LibraryApplication) LibraryApplication.context;

		// After a failed content sync the app restarts at getNewActivitySubClass with clearKeys
		// set. finishAffinity also closes the activities below this one in the task that share its
		// affinity.
		Intent launcher = new Intent(this, thisApp.getNewActivitySubClass());
		launcher.putExtra("clearKeys", true);

		startActivity(launcher);
		finish();
		finishAffinity();

	}
}
