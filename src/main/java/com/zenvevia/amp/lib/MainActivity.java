/*
 * Builds and runs the app's main screen: a tab bar over a pager of fragments, an optional side
 * drawer, action bar entries, sponsor and ad banners, and post-launch work. The tabs come from the
 * root menu items, or from the children of an item id passed in the launching intent. onCreate
 * injects dependencies, builds the drawer only when the settings screen is enabled, and then has
 * setupTabBar fill TabsAdapter; onResume later reselects a tab or opens an item sent by a push
 * notification. TabsAdapter sends each tab or page change through LoginScreenHelper and moves the
 * pager only after authorization succeeds, going back to the last authorized page on failure. The
 * visibleFragment field is updated on every tab selection and drives the options menu and several
 * menu actions.
 */
package com.zenvevia.amp.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.auth.AuthHandler;
import com.zenvevia.amp.lib.auth.LoginScreenHelper;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.ImageManager;
import com.zenvevia.amp.lib.image.ImageService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.NestedToggleMenuFragment;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment;
import com.zenvevia.amp.lib.menu.interfaces.HideFragment;
import com.zenvevia.amp.lib.menu.interfaces.ShowedFragment;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment;
import com.zenvevia.amp.lib.schedule.CalendarFragment;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.slider.DrawerHandledListener;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.FilterRSSActivity;
import com.zenvevia.amp.lib.sync.SyncNowHelper;
import com.zenvevia.amp.lib.uielements.FloatingButtonManager;
import com.zenvevia.amp.lib.uielements.NonSwipeableViewPager;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.PageActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Main activity that holds the tab view pager and the side drawer.
 */
public class MainActivity extends HomeActivity implements DrawerHandledListener, PostLaunchTask.PostLaunchCompletedListener  {
	private static final String TAG = "Head-MainActivity";
	/**
	 * A result code that, when neither the billing helper nor the base helper consumes the result,
	 * restarts the loading activity with a database reset and finishes this screen.
	 */
	public static final int RESULT_CLEAR_DATA = 100;
	public static final int REQUEST_SYNC_SETTINGS = 200;

	/**
	 * Width and height, in dp, of the drawer indicator icon; setDrawerIndicatorIcon converts it to
	 * pixels to size the image load target.
	 */
	private static final int DRAWER_ICON_SIZE_DP = 24;

	/**
	 * Holds the launching intent's extras, not the framework's saved state. Each instance keeps
	 * its own; setupTabBar reads TogglePlacement from it and refreshView relaunches with it.
	 */
	private Bundle savedInstanceState;
	/**
	 * Ids of action bar entries matched in onOptionsItemSelected. Of these, this class's
	 * onCreateOptionsMenu adds only REFRESH_ID and RSS_FILTER_ID.
	 */
	private int INFO_ID = 201;
	private int GPS_ID = 206;
	private int CACHE_ID = 107;
	private final int SCHEDULE_ID = 208;
	private final int SEARCH = 301;
	private int ALERT_ID = 210;
	public static int REFRESH_ID = 211;
	public static int RSS_FILTER_ID = 212;
	
	// view sponsor bar or sponsor dialog of some kind
	public View sponsorButton;

	/**
	 * Fetched from the application object on each onStart and used here only to set the Flurry
	 * timeout.
	 */
	private AnalyticsHolder analyticsHolder;
	/**
	 * Taken from the application in onCreate; it logs the side menu opening and side menu item
	 * selections.
	 */
	AnalyticsManager analyticsManager;

	// setup and controls for the actual tab presentation
	TabLayout tabLayout;
	/**
	 * Assigned in setupTabBar; the same pager is handed to TabsAdapter, which keeps it as
	 * mViewPager.
	 */
	protected ViewPager pager;
	TabsAdapter mTabsAdapter;

	DatabaseService database;

	boolean dontShowDelete;
	boolean dontShowPro;
	/**
	 * Item extra property that, when true, hides the topic filter button on a subscription RSS
	 * feed tab.
	 */
	private static final String HIDE_TOPIC_FILTER_NAV_BUTTON_IEP = "HideTopicFilterNavButton";
	/**
	 * App domain setting key for the color applied to the top and bottom tab bar divider lines.
	 */
	public static final String BACKGROUND_COLOR_ADS = "backgroundcolor";
	/**
	 * Filled by getComponent().inject(this) in onCreate; none of these fields may be used before
	 * that call.
	 */
	@Inject HostProvider hostProvider;
	@Inject Provider<ImageLoader> providerForImageLoader;
	@Inject CheckRevisionTask checkRevisionTask;
	@Inject SyncCallableService callableSvc;
	@Inject BillingManager billingManager;
	@Inject NavigationManager navManager;
	@Inject PostLaunchTask postLaunchTask;
	@Inject SponsorService sponsorService;
	@Inject DownloadMessagesCallable downloadMessageCallable;
	@Inject BaseActivityHelper helper;
	@Inject Factory factory;
	/**
	 * Fragment of the selected tab, set in onTabSelected through the adapter's instantiateItem;
	 * null until the first tab is selected.
	 */
	private Fragment visibleFragment;
	/**
	 * Items the tab bar is built from. An item gets no tab when it belongs to the floating button
	 * or has no intent or fragment.
	 */
	private List<Item> tabItems;
	// root or "home" id
	private int rootId;

	/**
	 * Set by the revision check callback; it selects the alert variant of the refresh icon in
	 * onCreateOptionsMenu.
	 */
	private boolean updatesAvailable = false;
	/**
	 * Read from app settings in onCreate before any drawer work. When it is false, drawerToggle
	 * and sliderFragment are never set, so every later use of them checks this flag or null first.
	 */
	private boolean showSettingsScreen = true;

	private DrawerLayout drawerLayout;

	private ActionBarDrawerToggle drawerToggle;

	private SlideMenuFragment sliderFragment;

	@Override
	public void onStart() {
		super.onStart();

		// The holder is looked up again on every start, so the timeout below is applied each time
		// the screen becomes visible.
		analyticsHolder = ((LibraryApplication) LibraryApplication.context).getAnalyticsHolderClass();

		// The timeout comes from a string resource; a value that is not a whole number makes
		// Long.parseLong throw NumberFormatException, which ends onStart here.
		String ft_st = getResources().getString(R.string.flurry_timeout_milliseconds);
		long fst = Long.parseLong(ft_st);
		analyticsHolder.setFlurryTimeout(fst);

		// The app domain setting overrides the built-in key resource. The same key is used for
		// init and for starting the session, and onStop ends that session.
		FlurryAgent.init(this, LibraryApplication.getAppDomainSetting("flurryandroidapikey", getResources().getString(R.string.flurry_key)));
		FlurryAgent.onStartSession(MainActivity.this, LibraryApplication.getAppDomainSetting("flurryandroidapikey", getResources().getString(R.string.flurry_key)));
		Log.d("mFlurry", " start  mainactivity");
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Log.d("mFlurry", " end  mainactivity");

	}
	/**
	 * Replaces the activity's intent with the new one.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	

		// Without setIntent, getIntent in onResume would still return the first intent, and the
		// TabSelected and ItemIdToLoad extras of the new one would be ignored.
		setIntent(intent);
	}

	////////// Tab Bar Controls and Handlers (start) //////////
	/**
	 * Get the selected tab itemId. 
	 * 
	 * @return itemId of the tab currently selected.
	 */
	private int getCurrentTabId() {
		// Reads the item id back from the selected tab's TabInfo tag, which setupTabBar builds as
		// id_type. It returns -1 when no tab is selected, and 0 when the tag is null or its first
		// part is not a number.
		int theId = 0;

		TabLayout.Tab selected = null;

		if (tabLayout.getSelectedTabPosition() >= 0) {
			selected = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
		}

		if (selected != null) {
			String tag = ((TabsAdapter.TabInfo) selected.getTag()).tag;
			
			if (tag != null) {
				// Example: "42_Map".split("_") gives ["42", "Map"], so parts[0] parses to 42.
				String[] parts = tag.split("_");

				try {
					theId = Integer.parseInt(parts[0]);
				} catch (NumberFormatException e) {
					Log.e(TAG, parts[0] + " is not a number");
				}
			}
		} else {
			Log.d(TAG, "selected is null");
			return -1;
		}

		return theId;
	}
	
	/**
	 * rand int between min and max
	 * @param min
	 * @param max
	 * @return
	 */
	private int generateRandomNum(int min, int max) {
		// Both bounds are inclusive: nextInt(max - min + 1) gives 0 through max - min, which is
		// then shifted by min. With min 3 and max 5 the result is 3, 4 or 5. If max is below min,
		// nextInt throws.
		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * Sub-activities can set the TabSelected int value to reselect the tab that was previously selected.
	 */
	public void onResume() {
		Log.d("Head-MainActivity-onResume():", "Entered");
		super.onResume();

		// TabSelected is a pager position. Once it has been used it is set back to -1 in the
		// intent, so a later resume does not jump to that tab again.
		int temp = getIntent().getIntExtra("TabSelected", -1);

		if (temp != -1) {
			mTabsAdapter.mViewPager.setCurrentItem(temp);

			getIntent().putExtra("TabSelected", -1);
		}
		

		// Read after the optional reselection, so the sponsor bar and push handling below see the
		// newly selected tab.
		int theId = getCurrentTabId();

		//if the currenttabid is less than 0 then dont execute anything just return.
		if(theId <= 0){
			// Returning here also skips helper.onResume and the push item handling, so none of
			// that runs until a tab carries a real item id.
			return;
		}


		sponsorService.checkSponsorBarAndShow(sponsorButton, this, theId);		

		helper.onResume();

		// load the item passed in by a push notification, if any
		temp = getIntent().getIntExtra("ItemIdToLoad", 0);		

		if (temp > 0) {
			// The extra is removed before loading so the same item is not opened again on the next
			// resume; loadPushPage may finish this activity.
			getIntent().removeExtra("ItemIdToLoad");
			loadPushPage(temp);
		}
	}

	protected void onPause() {
		Log.i(TAG, "onPause()");

		super.onPause();
		// Pauses the sponsor bar that onResume showed, then lets the shared helper pause.
		sponsorService.pauseSponsorBar();
		helper.onPause();

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		// Injection must come first: every @Inject field, such as sponsorService and navManager,
		// is null until this call.
		getComponent().inject(this);

		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();

		// Captured before setupTabBar runs, because that method reads TogglePlacement from this
		// field.
		this.savedInstanceState = getIntent().getExtras();
		// Decides whether the drawer and its toggle exist at all; the default is off.
		showSettingsScreen = LibraryApplication.getAppDomainSettingBoolean(Constants.ADS_APP_SETTINGS_SCREEN_ENABLED, false);

		// setup the layout
		setContentView(R.layout.main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if(showSettingsScreen) {
			// The main layout is expected to declare the drawer fragment; it gets this activity as
			// its drawer listener, which provides closeDrawer.
			sliderFragment = (SlideMenuFragment)getSupportFragmentManager().findFragmentById(R.id.drawer);

			sliderFragment.setDrawerListener(this);
			setupSlidingMenu(savedInstanceState);
		} else {
			// disable the drawer from opening
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// flag the sponsorService to reinitialize the next time a sponsor bar is shown
		sponsorService.setReinitialize();
		// onResume and updateDFP pass this view to the sponsor service.
		sponsorButton = findViewById(R.id.sponsor_bar);

		// Builds the pager, the adapter and the tabs; it must run before onResume, which reads the
		// selected tab.
		setupTabBar();

		// Updated images are downloaded only in connected mode.
		if(ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
			new DownloadImageTask().execute();
		}

		// Register for Scoring 
		if (LibraryApplication.getAppDomainSettingBoolean("scorecardregistrationonlaunch", false)) {	
			// The registration dialog appears only when the options setting is non-empty, and its
			// completion callback does nothing.
			RegisterUser ru = new RegisterUser();

			String fields = LibraryApplication.getAppDomainSetting("scorecardregistrationoptions");

			if (fields != null && !fields.equals("")) {
				ru.showRegistrationDialog(fields, this, new RegisterUser.onRegisteredListener() {
					@Override
					public void onRegistered() {}
				});
			}
		}

		if (LibraryApplication.getAppDomainSettingBoolean("ShowFloatingButton", false)) {
			// An id of 0 or less, which is the default, leaves the floating button set up only
			// when it has an item.
			final int fbItemId = LibraryApplication.getAppDomainSettingInt("FloatingButtonItemId", 0);

			if (fbItemId > 0) {
				ImageButton fb = (ImageButton) findViewById(R.id.button_floating);
				new FloatingButtonManager(fb).setupButton();

				//check if item exists and start navto only if it does
				Item buttonItem = ItemManager.getItemForId(fbItemId);

				if (buttonItem != null) {
					fb.setVisibility(View.VISIBLE);
					fb.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The intent is built from the item id on every click and is not
							// cached.
							Intent buttonIntent = navManager.getIntentForItem(fbItemId);
							startActivity(buttonIntent);
						}
					});
				}
			}
		}
	
		// Runs the post launch task with this activity as its listener; onPostLaunchCompleted
		// follows when the task finishes.
		postLaunchTask.execute(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(showSettingsScreen) {
			// Sync the toggle state after onRestoreInstanceState has occurred.
			drawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(showSettingsScreen) {
			// drawerToggle exists only when the settings screen is on, so the flag guards this
			// call.
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	private void setupSlidingMenu(Bundle savedInstanceState) {
		Log.d("Head-MainActivity-setupSlidingMenu():", "Entered");

		// Every open or close rebuilds the options menu. onCreateOptionsMenu returns false while
		// the drawer is open, so the action items are hidden while it shows.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer) {
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				Log.d("Head-MainActivity-onDrawerOpened():", "Entered");
				supportInvalidateOptionsMenu();
				analyticsManager.logEvent("SideMenu", "SideMenu_Open");
			}
		};

		// The toggle receives drawer events so its indicator follows the drawer's state.
		drawerLayout.setDrawerListener(drawerToggle);
		
		//disable the action bar default behavior of showing the home button
		//as a up navigation caret. If the user has provided a hamburger icon
		//then it will swap it in later, but if they haven't, then it will
		//continue to show the caret <
		AppStyler.setDisplayHomeAsUpEnabled(this, false);


		if (drawerToggle != null && getSupportActionBar() != null) {
			// The tint for both the custom icon and the default arrow comes from
			// TitleBarBackButtonFontColor, or white when that setting is absent.
			int backCaretColor = AppStyler.getColorFromAdsField("TitleBarBackButtonFontColor", Color.WHITE);
			setDrawerIndicatorIcon("SideMenuIconImageURL", backCaretColor);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				drawerToggle.getDrawerArrowDrawable().setColor(backCaretColor);
			} else {
				drawerToggle.getDrawerArrowDrawable().setColor(backCaretColor);
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		//check for sync now availability
		if (LibraryApplication.getAppDomainSettingBoolean(Constants.ADS_INCLUDE_SYNC_NOW, false)) {
			// The revision check runs only when sync now is included. Its result is recorded and
			// the menu is rebuilt so the refresh icon shows whether updates exist.
			checkRevisionTask.setRevisionCheckListener(new CheckRevisionTask.RevisionCheckListener() {

				@Override
				public void revisionCheckComplete(boolean hasUpdates) {
					updatesAvailable = hasUpdates;
					supportInvalidateOptionsMenu();
				}
			});
			checkRevisionTask.execute();
		}
	}

	protected void setDrawerIndicatorIcon(String adsFieldName, final int iconTintColor) {

		// The load target is square, DRAWER_ICON_SIZE_DP converted to pixels on both sides. Only
		// onResourceReady changes the indicator, so the toggle's default indicator stays until the
		// image arrives.
		int iconDimensionsPx = (int) PxConverter.convertDpToPixel(DRAWER_ICON_SIZE_DP);
		loadImageDrawable(adsFieldName, new SimpleTarget<GlideDrawable>(iconDimensionsPx, iconDimensionsPx) {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

				applyTint(resource, iconTintColor);
				// The drawer indicator must be disabled, or the toggle keeps drawing its own icon
				// instead of the home-as-up image set next.
				drawerToggle.setDrawerIndicatorEnabled(false);
				drawerToggle.setHomeAsUpIndicator(resource);
			}
		});
	}

	/**
	 * Called by onResume() with the ItemIdToLoad extra. Selects the matching tab, or
	 * launches the item's activity and finishes this one.
	 */
	private void loadPushPage(int id) {

		Log.d(TAG, "start activity at id " + id);

		// cycle through root nodes and check to see if one of them matches the id
		int pos = -1;

		// With duplicate ids the last matching index wins. The index is a tab position and
		// is used directly as the pager position.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabsAdapter.TabInfo n = (TabsAdapter.TabInfo) tabLayout.getTabAt(i).getTag();

			if (n.itemId == id) {
				pos = i;
			}
		}

		// if a match is found select that tab
		if (pos != -1) {
			// Moving the pager fires the adapter's page listener, which runs the authorization
			// check for that tab.
			mTabsAdapter.mViewPager.setCurrentItem(pos);
		} else {
			// item id is not a tab so push onto stack
			Intent i = navManager.getIntentForItemId(id);

			// A null intent means nothing opens, but this activity is still finished.
			if (i != null) {
				i.putExtra("c2dm", true);
				startActivity(i);
			}

			// After this, the main screen is no longer in the back stack beneath the pushed item.
			finish();
		}
	}

	private void setupTabBar() {
		DisplayMetrics displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// An id of 0 means the app root, whose root items become tabs; any other id uses that
		// item's menu children without headers.
		rootId = getIntent().getIntExtra("Id", 0);

		// Make sure the intent extras are cleared.
		getIntent().removeExtra("Id");
		getIntent().removeExtra("Content");
		getIntent().removeExtra("ItemType");
		getIntent().removeExtra("Name");

		// get all items for the tab bar
		if (rootId == 0) {
			tabItems = ItemManager.getRootItems();
		} else {
			tabItems = ItemManager.getMenuItemsNoHeaders(rootId);
		}

		int numberOfTabs = tabItems.size();

		// style the tab bar
		ImageView tv_top = (ImageView)findViewById(R.id.iv_top_divider);
		ImageView tv_bottom = (ImageView)findViewById(R.id.iv_bottom_divider);
		// A missing or blank color leaves the divider lines as the layout defines them.
		String color_primary = LibraryApplication.getAppDomainSetting(BACKGROUND_COLOR_ADS);
		
		if (color_primary != null && color_primary.trim().length() > 0) {
			int cp_int = ColorService.getColorInt(color_primary);
	    	tv_top.setBackgroundColor(cp_int);
	    	tv_bottom.setBackgroundColor(cp_int);
		}

		// init the tab layout view pager.
		pager = (NonSwipeableViewPager) findViewById(R.id.pager);
		pager.setVisibility(View.VISIBLE);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setVisibility(View.VISIBLE);



		LinearLayout llTabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
		FrameLayout flFloatingBtnContainer = (FrameLayout) findViewById(R.id.button_floating_container);
		RelativeLayout.LayoutParams tabCon = (RelativeLayout.LayoutParams)llTabContainer.getLayoutParams();
		RelativeLayout.LayoutParams param_pager = (RelativeLayout.LayoutParams) pager.getLayoutParams();
		RelativeLayout.LayoutParams f_b_container_params =(RelativeLayout.LayoutParams) flFloatingBtnContainer.getLayoutParams();

		// TogglePlacement defaults to top; any other value puts the tabs at the bottom, above the
		// ad container.
		String tabPlacement = savedInstanceState != null
				? SettingsManager.getStringSetting(savedInstanceState, "TogglePlacement", "top") : "top";
		

		// For top placement, the tabs align with the parent's top and the pager sits between the
		// tabs and the ad container. A rule value of 0 removes that rule, which clears anything
		// left from bottom placement.
		if (tabPlacement.equalsIgnoreCase("top")) {
			tabCon.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			tabCon.addRule(RelativeLayout.ABOVE, 0);

			param_pager.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			param_pager.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);
			param_pager.addRule(RelativeLayout.BELOW, R.id.ll_tab_container);

			f_b_container_params.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);
			tv_top.setVisibility(View.VISIBLE);
		} else {
			// For bottom placement, the pager fills from the top down to the tabs, the tabs sit
			// above the ad container, and the floating button moves above the tabs.
			tabCon.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			tabCon.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);

			param_pager.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param_pager.addRule(RelativeLayout.ABOVE, R.id.ll_tab_container);
			param_pager.addRule(RelativeLayout.BELOW, 0);
			
			f_b_container_params.addRule(RelativeLayout.ABOVE, R.id.ll_tab_container);
			tv_bottom.setVisibility(View.VISIBLE);
		}

		// The parameter objects were changed in place; setting them again makes the views lay
		// themselves out anew.
		pager.setLayoutParams(param_pager);
		llTabContainer.setLayoutParams(tabCon);
		AppStyler.styleTabLayout(tabLayout);
		
		// ViewPager raises any limit below 1 to 1, so one page on each side of the current page is
		// still kept.
		pager.setOffscreenPageLimit(0);
		// Constructing the adapter attaches it to the pager and wires the tab and page listeners,
		// so each tab added below appears at once.
		mTabsAdapter = new TabsAdapter(this, pager);
		for (int i = 0;i < numberOfTabs;i++) {
			Item  currentItem = tabItems.get(i);
			Item parentItem = ItemManager.getItemForId(ItemManager.getParentIdForItem(currentItem.getId()));
			
		    String dfpFormat = currentItem.getItemExtraProperty("banneradunitid");
		    
			// A skipped floating-button item still advances i, so the tabN lookups below follow
			// the item's position in tabItems and not the tab's position.
			if (LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton", false)) {
				final int floatingBtnItemId = LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", -1);

				// Do not create a tab if this item is set to be displayed in a floater button.
				if (currentItem.getId() == floatingBtnItemId) {
					continue;
				}
			}

			String tabType = currentItem.getItemType();
			String mapType = tabType;

			// Map items get a more specific type from the navigation manager, so the id_type tag
			// that getCurrentTabId reads also tells map kinds apart.
			if (mapType.equalsIgnoreCase("Map")) {
				mapType = navManager.getMapType(currentItem);
			}

			String tabTag =  currentItem.getId() + "_" + mapType;
			// get tab names to display
			String tabName = null;
			TabLayout.Tab nTab = tabLayout.newTab();

			// Localized names are looked up by item position: the first item looks for a string
			// resource named tab1. A missing resource gives id 0, which falls back to the item's
			// own name.
			String tabString = "tab" + (i + 1);
			int resID = getResources().getIdentifier(tabString , "string", getPackageName());

			if (resID != 0) {
				tabName = getString(resID);
				nTab.setText(tabName);
			} else {
				// it can't find the localized tab name so use the dashboard name
				tabName = currentItem.getName();
				nTab.setText(tabName);
			}

			Intent tabIntent = navManager.getIntentForItem(currentItem);

			// sanity check
			if (tabIntent != null) {
				tabIntent.putExtra("isTab", true);

				// In an is_pbn build, the first item's tab is marked as the home page and asked to
				// show the SOS option.
				if (getResources().getBoolean(R.bool.is_pbn) && i == 0) {
					tabIntent.putExtra("showSOS", true);
					tabIntent.putExtra("IsHomePage", true);
				}

				tabIntent.putExtra("isTab", true);
				tabIntent.putExtra("fromToggle", true);
				tabIntent.putExtra("IsTopLevel", true);

				// get the specific type of fragment for this tab
				Fragment f = navManager.getFragment(tabIntent);

				if (f != null) {
					// Toggle menus are shown as NestedToggleMenuFragment with the same arguments.
					// getItem repeats this swap and the options menu because the adapter recreates pages from the
					// stored class name.
					if (f instanceof ToggleMenuFragment) {
						NestedToggleMenuFragment nestedToggleMenu = new NestedToggleMenuFragment();
						nestedToggleMenu.setArguments(f.getArguments());
						f = nestedToggleMenu;
					}

					f.setHasOptionsMenu(true);
					// Only the class and the arguments are stored; the adapter creates its own
					// instance in getItem, so the fragment built here is not shown.
					mTabsAdapter.addTab(nTab, f.getClass(), f.getArguments(), tabTag, currentItem.getId());
				}
			}
		}
	}

	public Fragment getVisibleFragment() {
		return visibleFragment;
	}

	public Bundle getFragmentArgs() {
		// Null when no tab has been selected yet.
		Bundle ret = null;

		if (visibleFragment != null) {
			ret = visibleFragment.getArguments();
		}

		return ret;
	}

	@Override
	public void closeDrawer() {
		// Closes every open drawer in the layout, not just the side menu.
		drawerLayout.closeDrawers();
	}

	/**
	 * Inner Classes ***************************************************************************************************
	 */
	public class TabsAdapter extends FragmentStatePagerAdapter implements AuthHandler, TabLayout.OnTabSelectedListener {
		/**
		 * Tab entries live in the TabLayout itself: each tab's tag holds a TabInfo, and getCount
		 * and getItem read the tab list, so each added tab needs notifyDataSetChanged. NOT_SET
		 * marks both no pending page and no authorized page yet.
		 */
		private static final int NOT_SET = -1;

		/**
		 * Context passed to Fragment.instantiate in getItem.
		 */
		private final Context mContext;
		private final ActionBar mActionBar;
		private final ViewPager mViewPager;
		/**
		 * Page the pager returns to in onAuthFailed: the first page ever selected, and after that
		 * the last page that passed authorization.
		 */
		private int previousTabIndex = NOT_SET;
		/**
		 * Page whose authorization is awaited. pageSelected ignores a change to this page, so the
		 * move made by onAuthSuccess does not start a second check.
		 */
		private int tabIndexPendingAuth = NOT_SET;

		/**
		 * clss and args rebuild the tab's fragment in getItem, while tag and itemId identify the
		 * item behind the tab.
		 */
		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;
			public final String tag;
			public final int itemId;

			TabInfo(Class<?> _class, Bundle _args, String _tag, int _itemId) {
				clss = _class;
				args = _args;
				tag = _tag;
				itemId = _itemId;
			}

			@Override
			public int hashCode() {
				// Combines args, clss and tag with the multiply-by-31 scheme; itemId is left out
				// here, as it is in equals.
				final int prime = 31;
				int result = 1;
				result = prime * result + ((args == null) ? 0 : args.hashCode());
				result = prime * result + ((clss == null) ? 0 : clss.hashCode());
				result = prime * result + ((tag == null) ? 0 : tag.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj) return true;
				if (obj == null) return false;
				if (getClass() != obj.getClass()) return false;
				TabsAdapter.TabInfo other = (TabsAdapter.TabInfo) obj;

				// Every key of this bundle must appear in the other bundle with an equal value;
				// keys found only in the other bundle are not checked.
				if (args == null) {
					if (other.args != null) return false;
				} else {
					for (String key : args.keySet()) {
						if (!other.args.containsKey(key)) {
							return false;
						}

						if (!args.get(key).equals(other.args.get(key))) {
							return false;
						}
					}
				}

				if (clss == null) {
					if (other.clss != null) return false;
				} else if (!clss.equals(other.clss)) return false;

				if (tag == null) {
					if (other.tag != null) return false;
				} else if (!tag.equals(other.tag)) return false;

				return true;
			}
		}

		public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			// Used only for the icon setup below, which needs an action bar whenever
			// setting_show_icon_action_bar is true.
			mActionBar = activity.getSupportActionBar();
			
            //show the icon on the left side of the actionbar
			if(activity.getResources().getBoolean(R.bool.setting_show_icon_action_bar)){
                 mActionBar.setDisplayUseLogoEnabled(true);
                 mActionBar.setIcon(R.drawable.icon);
                 mActionBar.setDisplayShowHomeEnabled(true);
            }
			
			mViewPager = pager;
			// The outer tabLayout field must already be assigned, because attaching the adapter
			// makes the pager ask getCount, which reads the tab list.
			mViewPager.setAdapter(this);
			// Two page listeners are added: the TabLayout one keeps the tab indicator on the
			// pager's page, and the next one sends every page change through pageSelected for
			// authorization.
			mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
			tabLayout.setOnTabSelectedListener(this);
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					pageSelected(position);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}

				@Override
				public void onPageScrollStateChanged(int arg0) {}});
		}


		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			int selItemId = ((TabInfo)tab.getTag()).itemId;
			Log.d("Head-MainActivity-onTabSelected():", "tab itemId=" + selItemId);
			Log.d("Head-MainActivity-onTabSelected():", "tab.getTag()=" + ((TabInfo)tab.getTag()).tag);

			Object tag = tab.getTag();
			TabInfo selectedInfo = ((TabInfo)tab.getTag());

			// Finds the selected tab's index by comparing tags by identity. If the pager is not on
			// that page yet, the page is marked pending and authorization starts, and
			// onAuthSuccess moves the pager later.
			for(int i = 0; i < tabLayout.getTabCount(); i++) {
				TabLayout.Tab t = tabLayout.getTabAt(i);
				TabInfo tabInfo = (TabInfo)t.getTag();

				if (tabInfo == tag) {
					if (mViewPager.getCurrentItem() != i) {
						tabIndexPendingAuth = i;
						LoginScreenHelper.handleAuthorization(MainActivity.this, tabInfo.itemId, this);
					}
				}
			}

			Log.d("Head-MainActivity-onTabSelected():", "setting visible tab.getTag()=" + ((TabInfo)tab.getTag()).tag);
			// instantiateItem returns the page's fragment and creates it through getItem if
			// needed, so visibleFragment is set even before the pager has moved.
			visibleFragment = (Fragment) instantiateItem(mViewPager, tab.getPosition());
			Log.i("Head-MainActivity", "visibleFragment.getClass()=" + visibleFragment.getClass());
			Log.d("Head-MainActivity", "set visibleFragment, is it null?=" + (visibleFragment == null));

			// update the menu options for the tab bar
			supportInvalidateOptionsMenu();

			// Only fragments that implement ShowedFragment are told they are shown, and only for
			// them is the banner updated for the tab's item.
			if (visibleFragment instanceof ShowedFragment) {
				((ShowedFragment) visibleFragment).onShowedFragment(selectedInfo.itemId);
				((ShowedFragment)visibleFragment).setIsShowing();
				updateDFPBanner(selItemId);
			}

			// force even if clicked to ensure handlers are called; a page awaiting
			// authorization is switched to by onAuthSuccess
			if (tabIndexPendingAuth != tab.getPosition()) {
				mViewPager.setCurrentItem(tab.getPosition());
			}
		}
		
		@Override public void onTabReselected(TabLayout.Tab tab) {}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			Log.d("Head-MainActivity-onTabUnselected():", "tab.getTag()=" + ((TabInfo)tab.getTag()).tag);

			// The tab being left gets its fragment the same way and is told it is hidden when it
			// supports that.
			Fragment lastFrag = (Fragment)instantiateItem(mViewPager, tab.getPosition());

			if (lastFrag instanceof HideFragment) {
				((HideFragment)lastFrag).onHideFragment();
				((HideFragment)visibleFragment).setIsHidden();
			}
		}

		public void pageSelected(int position){
			// onAuthSuccess moves to a page whose authorization has just completed.
			if (position == tabIndexPendingAuth) {
				return;
			}
			// The first page ever selected becomes the fallback for a failed check; after that,
			// only onAuthSuccess changes previousTabIndex.
			TabInfo selectedTagInfo = (TabInfo)tabLayout.getTabAt(position).getTag();

			if (previousTabIndex == NOT_SET) {
				previousTabIndex = position;
			}
			
			// The page is marked pending before the request, so onAuthSuccess or onAuthFailed can
			// find it even if they are called during handleAuthorization.
			tabIndexPendingAuth = position;
			LoginScreenHelper.handleAuthorization(MainActivity.this, selectedTagInfo.itemId, this);
		}
		
		public void addTab(TabLayout.Tab tab, Class<?> clss, Bundle args, String tag, int itemId) {
			// Adding the tab to the TabLayout is what adds the page, since getCount counts tabs.
			// The first tab added is selected by TabLayout, so onTabSelected runs here for it and
			// sets visibleFragment.
			TabInfo info = new TabInfo(clss, args, tag, itemId);
			tab.setTag(info);
			tabLayout.addTab(tab);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tabLayout.getTabCount();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ret = null;
			Log.d("Head-MainActivity-getItem():", "position=" + position);
			TabInfo info = (TabInfo)tabLayout.getTabAt(position).getTag();
			// Fragment.instantiate builds a new instance through the class's public no-argument
			// constructor and sets args as its arguments; a class without such a constructor makes
			// it throw.
			ret = Fragment.instantiate(mContext, info.clss.getName(), info.args);

			if (ret instanceof ToggleMenuFragment) {
				NestedToggleMenuFragment temp = new NestedToggleMenuFragment();
				temp.setArguments(ret.getArguments());
				ret = temp;
			}
			ret.setHasOptionsMenu(true);

			Log.d("Head-MainActivity-getItem():", "finish position=" + position);
			return ret;
		}

		@Override
		public void onAuthSuccess() {
			// Moving the pager to the pending page fires pageSelected, which returns early because
			// the page still equals tabIndexPendingAuth; that is why the pending mark is cleared
			// only afterwards.
			if(tabIndexPendingAuth != NOT_SET){
				previousTabIndex = tabIndexPendingAuth;
				mViewPager.setCurrentItem(tabIndexPendingAuth);
				tabIndexPendingAuth = NOT_SET;
			}		
		}

		@Override
		public void onAuthFailed() {
			// Reverts to the last authorized page. Before any page has been selected, the pager
			// is not moved. Either way no page is left awaiting authorization, and the tab bar is
			// set back to the pager's page.
			if(previousTabIndex != NOT_SET){
				mViewPager.setCurrentItem(previousTabIndex);
			}
			tabIndexPendingAuth = NOT_SET;
			tabLayout.getTabAt(mViewPager.getCurrentItem()).select();
		}
		
	}

	///////// Menu handlers (start) ///////// 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("Head-MainActivity", "onCreateOptionsMenu");
		
		Utils.copyDBToExternal("", "");

		View drawerView = findViewById(R.id.drawer);
		// While the drawer is open, returning false leaves the menu empty; the drawer callbacks
		// rebuild it when the drawer closes.
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerView);
		if (drawerOpen) {
			Log.d("Head-MainActivity-onCreateOptionsMenu():", "return false");
			return false;
		}

		// The helper adds the shared entries, and its result is the starting return value.
		boolean ret = helper.onCreateOptionsMenu(menu);
		
		// add the topic filter button for subscription RSS feeds
        Item item = ItemManager.getItemForId(getCurrentTabId());
        // When no item is found, both flags stay false and no filter button is added. Example: an
        // item of type subscriptionrssfeed whose HideTopicFilterNavButton is not true gets the
        // filter icon, always shown in the action bar.
        boolean isRssFeed = item != null && (!(Utils.isNullOrEmpty(item.getItemType())) ? item.getItemType().equals("subscriptionrssfeed") : false);
        boolean hideFilterButton = item != null && item.getItemExtraPropertyBool(HIDE_TOPIC_FILTER_NAV_BUTTON_IEP, false);
		
        if (isRssFeed && !hideFilterButton) {
        	int iconResourceId = com.zenvevia.amp.lib.R.drawable.filter_white_32px;
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, RSS_FILTER_ID, Menu.NONE, "RSS_FILTER").setIcon(iconResourceId), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
		
		boolean showSyncNow = LibraryApplication.getAppDomainSettingBoolean("IncludeSyncNow", false);
		Log.d("Head-MainActivity", "show sync now:" + showSyncNow);
		// Add SyncNow button to the ActionBar
		if (showSyncNow) {
			// The alert icon appears once the revision check has reported updates.
			int icon = updatesAvailable ? com.zenvevia.amp.lib.R.drawable.navigation_refresh_alert: com.zenvevia.amp.lib.R.drawable.navigation_refresh;
			MenuItemCompat.setShowAsAction(
					menu.add(Menu.NONE, REFRESH_ID, Menu.NONE, "Refresh").setIcon(icon),MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			ret = true;
		}

		// disable option menu items if the visible fragment is a CalendarFragment
		if(visibleFragment instanceof CalendarFragment) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Handles action bar and menu item selections.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		int itemId = item.getItemId();
		Log.d("Head-MainActivity-onOptionsItemSelected():", "not handled id=" + itemId);

		// Home toggles the drawer when the settings screen is on. Otherwise, a screen built from a
		// non-root item opens the helper's main intent, and with neither condition, home goes to
		// the helper like any other unmatched entry.
		if(itemId == android.R.id.home && showSettingsScreen) {
			View drawerView = findViewById(R.id.drawer);
			boolean drawerOpen = drawerLayout.isDrawerOpen(drawerView);
			if (drawerOpen) {
				drawerLayout.closeDrawer(drawerView);
			} else {
				drawerLayout.openDrawer(drawerView);
			}
			return true;
		} else if(itemId == android.R.id.home && rootId != 0) {
			// root item
			Intent nav = helper.getMainIntent();

			startActivity(nav);
		} else if (itemId == INFO_ID) {
			// Needs a visible fragment; the Info argument gives the text for the page screen.
			showInfoContent(visibleFragment.getArguments().getString("Info"));
		}  else if(itemId == SEARCH) { 
			// Local search is set as the default key mode before the search starts.
			setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
			onSearchRequested();
		} else if(itemId == GPS_ID) {
			helper.showGps();
		} else if(itemId == CACHE_ID) {
			helper.showCachedMaps();
		} else if(itemId == ALERT_ID) {
			// opens the SOS alert UI
			Factory.showSosAlert(this);
		} else if (itemId == SCHEDULE_ID) {
			// The navigation manager finds the schedule item; when it yields no intent, nothing
			// opens.
			Intent scheduleIntent = navManager.getIntentForItemId(navManager.getIdForSchedule());

			if (scheduleIntent != null) {
				scheduleIntent.putExtra("ShowMySchedule", true);

				startActivity(scheduleIntent);
			}
		} else if (itemId == REFRESH_ID) {
			SyncNowHelper.showSyncAlert(this);
		} else if (itemId == RSS_FILTER_ID) {
			Log.i("Head-MainActivity", "Filter");
			Intent filterIntent = new Intent(MainActivity.this, FilterRSSActivity.class);
			// Started for a result under the request code of the RSS menu fragment.
			startActivityForResult(filterIntent, LocalRssMenuFragment.REQUEST_FILTER);
		} else {
			boolean handled = helper.onOptionsItemSelected(item);
			Log.d("Head-MainActivity-onOptionsItemSelected():", "handled=" + handled);

			// an entry neither this screen nor its helper handles goes on to the tab's fragment
			return handled;
		}

		// disable option menu items if the visible fragment is a CalendarFragment
		if(visibleFragment instanceof CalendarFragment) {
			Log.i("Head-MainActivity", "qqq onOSel its CalendarFragment");
			return false;
		}

		// Each entry matched above counts as handled unless a calendar is showing.
		return true;
	}
	///////// Menu handlers (end) ///////// 

	protected void onDestroy() {
		// Helper cleanup runs before the framework's teardown, and billing is released last.
		helper.onDestroy();
		super.onDestroy();
		billingManager.destroyBilling();
	}

	private void showInfoContent(String theString) {
		// The text may be null when the fragment has no Info argument; it is passed on as it is.
		Intent i = new Intent().setClass(this, PageActivity.class);
		i.putExtra("Content", theString);
		i.putExtra("ItemType", "Page");
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Head-MainActivity-onActivityResult():", "requestCode=" + requestCode + " resultCode=" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// Result handling passes through the billing helper, when there is one, then the base
		// helper. Only a result neither consumes can trigger a data reset.
		if (billingManager.getBillingHelper() == null || !billingManager.getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
			// Not handled, so handle it ourselves (here).

			if (!helper.handleActivityResult(requestCode, resultCode, data)) {
				// A clear-data result restarts loading with a database reset and no intro video,
				// then finishes this screen.
				if (resultCode == RESULT_CLEAR_DATA) {
					LibraryApplication la = (LibraryApplication)LibraryApplication.context;
					Intent i = new Intent(this, la.getLoadingActivityClass());
					i.putExtra("SHOW_VIDEO_EXTRA", false);
					i.putExtra("ResetDatabase", true);
					startActivity(i);
					finish();
				}
			}
		}

		// result of the data collection form started in onPostLaunchCompleted()
		if (requestCode == DataCollectionFragment.FORM_REQUEST_CODE) {
			// Beacons start once the form closes, whatever its result, and a cancelled form also
			// closes the main screen.
			initBeacons();

			if (resultCode == DataCollectionFragment.FORM_RESULT_CANCELLED) {
				finish();
			}
		}
	}

	public void handleItemSelected(Item n) {
		// A null item is still passed on to navigation, just without an analytics event.
		if (n != null) {
			analyticsManager.logEvent(n.getName(), "SideMenu_SelectItem");
		}

		navManager.handleItemClickAndLoadActivity(this, Menu.NONE,  n);
	}

	@Override
	public void onSponsorsLoaded() {

		// The sponsor service is flagged to rebuild its bar on the next showing only while a tab
		// holding a real item id is selected.
		if (getCurrentTabId() > 0) {

			sponsorService.setReinitialize();
		}
	
	}
	
	private void updateDFPBanner(int theId) {

		// Ids of 0 or less are ignored. A null ad unit for the item empties the banner container;
		// otherwise the sponsor service fills it with that unit.
		if (theId > 0) {
			Item item = ItemManager.getItemForId(theId);
	
			String ad = ItemManager.getAdUnit(item);
		
			Log.d("Head-MainActivity-updateDFPBanner():", "ad=" + ad);

			if (ad == null) {
				// hide the ad view
				LinearLayout adView = (LinearLayout)findViewById(R.id.ll_adview);
				adView.removeAllViews();
			} else {
				LinearLayout adView = (LinearLayout)findViewById(R.id.ll_adview);
				Log.d("Head-MainActivity-updateDFPBanner():", "_adUnitId=" + ad);
				sponsorService.checkDFPBarAndShow(adView, this, ad);
			}
		}
	}

	private void updateDFP(int theId) {

		Log.d("Head-MainActivity-updateDFP():", "_itemId=" + theId);

		// For AMP sponsors only the sponsor bar is refreshed. Otherwise the banner is updated and,
		// when the item names an interstitial unit, an interstitial is loaded and shown as soon as
		// it arrives.
		SponsorService.SPONSOR_TYPE s_type = sponsorService.getSponsorType();

		Log.d("Head-MainActivity-updateDFP():", "s_type=" + s_type);

		if (s_type == SponsorService.SPONSOR_TYPE.AMP) {
			Log.d("Head-MainActivity-updateDFP():", "NOT DFP - return");
			sponsorService.checkSponsorBarAndShow(sponsorButton, this, theId);
			return;
		}

		if (theId > 0) {
			updateDFPBanner(theId);
			Item i = ItemManager.getItemForId(theId);
			String inters = i.getItemExtraProperty("interstitialadunitid");
			Log.d("Head-MainActivity-updateDFP():", "inters=" + inters);
			if (inters != null) {
				// Create an interstitial.
				final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(this);
				interstitialAd.setAdUnitId(inters);

				// Create ad request.
				PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
				PublisherAdRequest adRequest = builder.build();

				// Begin loading your interstitial.
				interstitialAd.loadAd(adRequest);

				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.d("Head-MainActivity-onAdLoaded():", "Entered");
						// interstitialAd is final so the listener can show it once loading
						// finishes; a failed load is only logged.
						interstitialAd.show();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						Log.d("Head-MainActivity-onAdFailedToLoad():", "errorCode=" + errorCode);
					}
				});
			}
		}
	}

	public void onPostLaunchCompleted() {
		Log.d("Head-MainActivity-onPostLaunchCompleted():", "Entered");
		// The base class's completion work runs first, then the rating prompt.
		super.onPostLaunchCompleted();

		showIntelligentRatingPrompt();

		SponsorService.SPONSOR_TYPE s_type = sponsorService.getSponsorType();

		// With DFP sponsors, the banner is set for the tab that is already selected, because
		// onTabSelected updates it only for ShowedFragment pages.
		if (s_type == SponsorService.SPONSOR_TYPE.DFP) {
			LinearLayout adView = (LinearLayout)findViewById(R.id.ll_adview);

			int cur_id = getCurrentTabId();

			if (cur_id > 0) {
				Log.d("Head-MainActivity-onPostLaunchCompleted():", "ad=" + ItemManager.getAdUnit(ItemManager.getItemForId(cur_id)));
				updateDFPBanner(cur_id);
			}
		}

		// With no form id, or a form that should not be shown, beacons start now; when the form is
		// launched, they start in onActivityResult after it returns.
		final int formId = LibraryApplication.getAppDomainSettingInt("PrimaryUserDataFormId", 0);

		if (formId > 0) {
			if (DataCollectionFormManager.showForm(formId)) {
				Log.i(TAG, "starting DataCollection");
				//Delay the loading of the native form by 1.2 seconds after main activity loads up to allow for
				//a smooth animation to the native form
				Handler handler = new Handler(); 
			    handler.postDelayed(new Runnable() { 
			         public void run() { 
			         	Intent i = navManager.getIntentForItemId(formId);

						// Started for a result so that onActivityResult can start beacons and
						// finish this screen on cancel.
						if (i != null) {
							startActivityForResult(i, DataCollectionFragment.FORM_REQUEST_CODE);
							overridePendingTransition(R.anim.slide_on_up, R.anim.fadeout);
						}
			         } 
			    }, 1200); 
			} else {
				initBeacons();
			}
		} else {
			initBeacons();
		}

		Log.i(TAG, "LibraryApplication.isBeaconManagementEnabled()=" + LibraryApplication.isBeaconManagementEnabled());
	}

	@Override
	protected void refreshView(){
		
		Log.d(TAG, "refreshView called");
		// This instance finishes and a new one starts with the same launch extras, so settings
		// such as TogglePlacement are read again. When the launch carried no extras, nothing
		// happens.
		if(savedInstanceState != null){
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(savedInstanceState);
			finish();
			startActivity(intent);
		}
	}
	
	// Downloads updated images and records the saved ones in the database.
	private class DownloadImageTask extends AsyncTask<Void, HashMap<String, Object>, Integer> {

		/**
		 * Saves each image and records the saved ones in the database; the list itself comes from
		 * another ImageManager created in doInBackground.
		 */
		ImageService imageManager = new ImageManager();
		List<ImageManager.ImageUrl> imagesToSave;


		public DownloadImageTask() {
			
		}

		/**
		 * 
		 * @return size of images in list.
		 */
		@Override
		protected Integer doInBackground(Void... voids) {
			// Images are saved one at a time: a failure is logged and the rest still run, and only
			// saved images are recorded. The returned count includes the failures.
			ArrayList<ImageManager.ImageUrl> images = new ImageManager().getUpdatedImageList();
			imagesToSave = new ArrayList<ImageManager.ImageUrl>();

			for (int i = 0; i < images.size(); i++) {
				ImageManager.ImageUrl img = images.get(i);

				if (!imageManager.saveImage(img)) {
					Log.e(TAG, "Failed to save " + img.getImageName());
				} else {
					imagesToSave.add(img);
				}
			}

			imageManager.updateDbForSavedImages(imagesToSave);
			return images.size(); 
		}



		@Override
		protected void onPostExecute(Integer result) {
			// Example: 10 updated images with 8 saved logs 8 downloaded and 2 failed.
			Log.d(TAG, "Downloaded " + imagesToSave.size() + " images. Failed to download:" + (result - imagesToSave.size()));
		}
	}

	public void backgroundSyncComplete() {
		super.backgroundSyncComplete();
		
		// The drawer fragment exists only when the settings screen is on, so only then is its
		// content refreshed.
		if(sliderFragment != null) {
			sliderFragment.refreshContent();
		}
	}

}
