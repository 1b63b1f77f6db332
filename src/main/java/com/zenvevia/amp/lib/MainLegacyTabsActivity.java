/*
 * Shows the home screen as tabs built from the item tree in the main database, with each tab
 * running its item's activity inside a LocalActivityManager. onCreate injects dependencies, builds
 * the tabs through getTabBar and, in connected mode, starts an image download whose completion
 * follows static friends. The lifecycle callbacks forward to the LocalActivityManager and pause or
 * resume the ServiceManager services. onResume reads intent extras to pick a tab or open a pushed
 * item, updates the sponsor bar for the current tab's item id, and registers a receiver for severe
 * weather alerts. onPause undoes that registration.
 */
package com.zenvevia.amp.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageManager;
import com.zenvevia.amp.lib.image.ImageService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class MainLegacyTabsActivity extends AppCompatActivity implements AbstractWebviewManager.WebviewManagerDelegate, HasActivityComponent
{
	private final String TAG = "DFP-MainLegacyTabsActivity";
	private static final String PREFS_NAME = "LiteProPrefs";
	/**
	 * Read from the "LiteProPrefs" preferences by loadMessageSettings; both default to false when
	 * the keys are absent.
	 */
	boolean dontShowPro;
	boolean dontShowDelete;
	private List<Item> tabItems;
	private TabHost tabHost;
	private LocalActivityManager mLocalActivityManager;
	private boolean handledPush = false;
	/**
	 * Set by getTabBar when there is exactly one tab item; onCreate then hides the tab widget.
	 */
	private boolean mHideTabs = false;
	private static final int TAB_IMAGE_HEIGHT = 32;	// Height to use for the tab icons
	/**
	 * Status bar heights in pixels, chosen by getStatusBarHeight from the screen density class;
	 * showStatusBar uses the medium value as its top padding.
	 */
	private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
	/**
	 * Built and used for injection at the start of onCreate, and returned by getComponent; it
	 * stays null until then.
	 */
	protected ActivityComponent component;
	@Inject NavigationManager navManager;
	@Inject protected Factory factory;
	@Inject SponsorService sponsorService;
	@Inject FriendFinderManager ffManager;
	@Inject ServiceManager serviceManager;
	DatabaseService database;

	@Override
	public void onStart()
	{
		super.onStart();
		// The Flurry key comes from the app domain setting "flurryandroidapikey", with the
		// flurry_key string resource as the fallback.
		FlurryAgent.onStartSession(this, LibraryApplication.getAppDomainSetting("flurryandroidapikey", getResources().getString(R.string.flurry_key)));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Embedded tab activities get their stop callback only through this dispatch, because
		// LocalActivityManager does not receive lifecycle events on its own.
		mLocalActivityManager.dispatchStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that the onResume that follows reads the extras of the new
		// intent.
		setIntent(intent);
	}

	@Override
	public void onResume()
	{
		Log.d(TAG + "-onResume():", "Entered");

		super.onResume();
		mLocalActivityManager.dispatchResume();
		serviceManager.resumeServices(this);

		int tabSelected = -1;
		// A value other than -1 selects that tab index. For example, TabSelected=2 opens the third
		// tab.
		tabSelected = getIntent().getIntExtra("TabSelected", -1);
		Log.d(TAG, "tabSelected is " + tabSelected);
		if(tabSelected != -1)
		{
			tabHost.setCurrentTab(tabSelected);
			tabHost.requestLayout();
			// Reset to -1 after use, so a later resume does not jump back to the same tab.
			getIntent().putExtra("TabSelected", -1);
		}
		// Tags have the form "<itemId>_<type>". For example, "12_Web" yields item id 12, while
		// "abc_Web" fails to parse and falls back to 0.
		String tag = tabHost.getCurrentTabTag();
		int itemId = 0;
		if(tag != null)
		{
			String[] splitTag = tag.split("_");
			// The tag is expected to start with the item ID, but make sure it is a number
			try
			{
				itemId = Integer.parseInt(splitTag[0]);
			}
			catch (NumberFormatException e)
			{
				Log.e(TAG, splitTag[0] + " is not a number");
				itemId = 0;
			}
		}

		// Get Sponsor Bar view
		Log.d(TAG, "handle sponsor1");
		sponsorService.handleSponsorBar(findViewById(R.id.sponsor_bar), this, itemId);

		// Registered here and unregistered in onPause. The two calls must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		// Not exported (from API 33), so only this app's own alert broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mAlertsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mAlertsReceiver, filter);

		// Paired with unbindServices in onPause, so services are bound only while the activity is
		// in the foreground.
		serviceManager.bindServices(this);

		Log.d(TAG, "about to look at push stuff");
		handledPush = getIntent().getBooleanExtra("HandlePush", false);
		int push_item_id = getIntent().getIntExtra("ItemIdToLoad", 0);

		Log.d(TAG, "onresume handled push:" + handledPush);
		Log.d(TAG, "onresume push id:" + push_item_id);

		// A push is acted on only when HandlePush is true and ItemIdToLoad is positive; the
		// default of 0 means no item.
		if(handledPush && push_item_id > 0)
		{
			// Cleared after use, so a later resume does not load the same item again.
			getIntent().removeExtra("ItemIdToLoad");
			loadPushPage(push_item_id);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Passes isFinishing so the embedded activities know whether this pause precedes their
		// destruction.
		mLocalActivityManager.dispatchPause(isFinishing());
		sponsorService.pauseSponsorBar();
		serviceManager.pauseServices(this);
		serviceManager.unbindServices(this);

		unregisterReceiver(mAlertsReceiver);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Injection runs before super.onCreate and before getTabBar and the tab listener, because
		// both use navManager and sponsorService.
		component = ((HasApplicationComponent)LibraryApplication.context).provideActivityComponent(this);
		component.inject(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_legacy);

		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			        .permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// getTabBar also fills tabItems and mHideTabs, so the hide check below must come after
		// this call.
		tabHost = getTabBar(savedInstanceState);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			// Updates the sponsor bar for the newly selected tab.
			public void onTabChanged(String tabId) {
				Log.d( TAG, "Tab Changed: " + tabId);
				// Parses the item id from the "<itemId>_<type>" tag with no fallback, unlike
				// onResume.
				int itemId = Integer.parseInt(tabId.split("_")[0]);
				Log.d(TAG, "handle sponsor bar - onTabChanged");
				sponsorService.handleSponsorBar(findViewById(R.id.sponsor_bar), MainLegacyTabsActivity.this, itemId);
			}
		});

		// Images are downloaded only in connected mode. postLoadingSetup, and so following
		// static friends, runs only after that download.
		if(ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)
		{
			// Download Image
			new DownloadImageTask().execute();
		}

		if (mHideTabs)
		{
			tabHost.getTabWidget().setVisibility(View.GONE);
		}
		Log.d(TAG, "startup completed:" + System.currentTimeMillis());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Passes isFinishing so the embedded activities are destroyed along with this one only
		// when it is really finishing.
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	/**
	 * Intentionally does not save any instance state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{}

	/**
	 * Selects the tab whose item id matches pushId; otherwise opens the item's own activity and
	 * closes this one.
	 */
	private void loadPushPage(int pushId)
	{
		Intent intent;
		Log.d(TAG,"start activity at id " + pushId);

		int pushTab = -1;
		// The loop does not stop early, so if two tabs share an id, the last one wins.
		for(int i = 0; i < tabItems.size(); i++)
		{
			if(tabItems.get(i).getId() == pushId)
				pushTab = i;
		}

		if(pushTab != -1)
			tabHost.setCurrentTab(pushTab);
		else
		{
			intent = navManager.getIntentForItemId(pushId);
			if (intent != null) {
				intent.putExtra("c2dm", true);
				startActivity(intent);
			}
			// finish runs whether or not an intent was found, so an unknown id with no intent
			// closes this screen without opening anything.
			finish();
		}
	}

	/**
	 * Downloads updated images off the main thread, then records the saved ones and continues
	 * setup on the main thread.
	 */
	private class DownloadImageTask extends AsyncTask<Void, HashMap<String, Object>, Integer>
	{
		List<ImageManager.ImageUrl> imagesToSave;
		ImageService imageManager;

		public DownloadImageTask()
		{
			imageManager = new ImageManager();
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			// The list is fetched through a fresh ImageManager, while saving and the database
			// update use the instance created in the constructor.
			ArrayList<ImageManager.ImageUrl> images = new ImageManager().getUpdatedImageList();
			imagesToSave = new ArrayList<ImageManager.ImageUrl>();
			for (int i = 0; i < images.size(); i++)
			{
				ImageManager.ImageUrl imageUrl = images.get(i);
				if(!imageManager.saveImage(imageUrl))
				{
					Log.e(TAG, "Failed to save " + imageUrl.getImageName());
				}
				else
				{
					imagesToSave.add(imageUrl);
				}
			}
			// Returns the total number of images attempted, so onPostExecute can count failures.
			return images.size();
		}

		@Override
		protected void onPostExecute(Integer total)
		{
			imageManager.updateDbForSavedImages(imagesToSave);
			// For example, 10 images with 8 saved logs 8 downloaded and 2 failed.
			Log.d(TAG, "Downloaded " + imagesToSave.size() + " images. Failed to download:" + (total - imagesToSave.size()));
			postLoadingSetup();
		}
	}

	/**
	 * Follows the static friends once the images have been downloaded.
	 */
	private void postLoadingSetup()
	{
		ffManager.followStaticFriends(this);
	}

	/**
	 * Reads the two flags with mode 0 (MODE_PRIVATE); neither is read in the code shown here.
	 */
	public void loadMessageSettings()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		dontShowPro = settings.getBoolean("dontShowPro", false);
		dontShowDelete = settings.getBoolean("dontShowDelete", false);
	}

	/**
	 * Creates the TabHost with subItems.
	 */
	private TabHost getTabBar(Bundle savedInstanceState)
	{
		DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Used only for logging. For example, a density of 1.5 logs "240.0dpi".
				String densityDpi = (metrics.density*160)  + "dpi";

				Log.d(TAG, "android phone resolution: " + densityDpi);

		Log.d(TAG,"start getTabBar");
		TabHost tabHost;
		// Embedded tab activities are created through this manager, so it must exist before
		// tabHost.setup and every lifecycle dispatch.
		mLocalActivityManager = new LocalActivityManager(this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup(mLocalActivityManager);
		tabHost.setup();

		Log.d(TAG,"is tabHost null?" + (tabHost == null));

		int root = 0;
		DatabaseService mainDatabase = DatabaseManager.getMainDatabase();
		Cursor cursor = null;
		try {
			// The lock is always released in finally, even if the query throws.
			mainDatabase.lock();
			cursor = mainDatabase.query("ItemSubItem", new String[] { "ChildId" }, "ParentId=?", Integer.toString(root));

			// Each row overwrites root, so root ends as the ChildId of the last child of item 0.
			// For example, rows 5 and 7 give 7, and no rows leave root at 0.
			while(cursor.moveToNext())
			{
				root = cursor.getInt(0);
				Log.d(TAG,"resetting root to " + root);
			}
			cursor.close();
		} finally {
			mainDatabase.unlock();
		}

		Log.d(TAG,"root is " + root);

		// The tabs are the menu items under root, in the order that getMenuItems returns them.
		tabItems = ItemManager.getMenuItems(root);

		if (tabItems.size() == 1)
		{
			mHideTabs = true;
		}

		TabWidget tw = tabHost.getTabWidget();
		// Remove the tab divider on Honeycomb and later
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			tw.setDividerDrawable(null);
		}

		for(int i = 0; i < tabItems.size(); i++)
		{
			Item tab = tabItems.get(i);

			String imageName = tab.getImageFileName();
			Log.d(TAG,"image name is " + imageName);
			Drawable drawable = null;

			String type = tab.getItemType();
			// A "Map" item, compared case-insensitively, takes its concrete map type from
			// navManager, so the tab tag and the URL choice carry that type.
			if(type.equalsIgnoreCase("Map"))
				type = navManager.getMapType(tab);

			//need item id and type to know which url to open
			TabHost.TabSpec spec = tabHost.newTabSpec(tab.getId() + "_" + type);

			//scale the icons to the correct size per resolution

			int size = (int) (TAB_IMAGE_HEIGHT * this.getResources().getDisplayMetrics().density);
			Log.d(TAG,"requesting tab icon with image of size:" + size);
			// size is 32 dp in pixels. For example, a density of 2.0 requests a 64 by 64 icon.
			drawable = (BitmapDrawable) ImageFinder.getDrawable(imageName, tab.getImageUrl(), size);

			//rescale the bitmap at the display density
			if (null != drawable)
			{
				Bitmap localbmp = ((BitmapDrawable)drawable).getBitmap();
				if (localbmp != null)
				{
					// Tags the bitmap with the device density and then scales it to exactly size
					// by size pixels, so every tab icon matches.
					localbmp.setDensity(getResources().getDisplayMetrics().densityDpi);
					drawable = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(localbmp, size, size, true));
				}
			}

			// Looks up a string resource named "tab1", "tab2" and so on for the tab title;
			// getIdentifier returns 0 when no such resource exists.
			String tabName = "tab" + (i+1);
			int stringId = getResources().getIdentifier(tabName, "string", this.getPackageName());

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setupHoneycombIndicator(stringId, drawable, tab, spec);
			} else {
				setupStandardIndicator(stringId, drawable, tab, spec);
			}

			Intent intent = navManager.getIntentForItem(tab);
			// Marks the intent so the launched item activity knows it runs inside a tab.
			intent.putExtra("isTab", true);

			// When the is_pbn resource is true, only the first tab's activity gets showSOS.
			if(getResources().getBoolean(R.bool.is_pbn) && i == 0)
			{
				intent.putExtra("showSOS", true);
			}

			spec.setContent(intent);

			tabHost.addTab(spec);
		}

		// Draws the strip under the tabs once all of them have been added.
		tw.setStripEnabled(true);
		return tabHost;
	}

	/**
	 * Inflates the tab_indicator layout with icon and title. A translated title is used when
	 * stringId is non-zero, and the item name otherwise.
	 */
	private void setupHoneycombIndicator(int stringId, Drawable drawable, Item tab, TabHost.TabSpec spec)
	{
		View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator, null);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		icon.setImageDrawable(drawable);
		if (stringId != 0)	// If we found a translation then set it
		{
			title.setText(getString(stringId));
		}
		else	// Otherwise just use the item name
		{
			title.setText(tab.getName());
		}
		spec.setIndicator(tabIndicator);
	}

	/**
	 * Uses the platform's built-in label and icon indicator, with the same choice between the
	 * translated title and the item name.
	 */
	private void setupStandardIndicator(int stringId, Drawable drawable, Item tab, TabHost.TabSpec spec)
	{
		if (stringId != 0)	// If we found a translation then set it
		{
			spec.setIndicator(getString(stringId), drawable);
		}
		else	// Otherwise just use the item name
		{
			spec.setIndicator(tab.getName(), drawable);
		}
	}

	/**
	 * Webview delegate callbacks that this screen ignores.
	 */
	@Override
	public void reloadWebview(String url) {}

	@Override
	public void onStartImageDownload()
	{
	}

	@Override
	public void onCompleteImageDownload()
	{
	}

	/**
	 * Hides the status bar.
	 */
	public void hideStatusBar()
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Setting FLAG_FULLSCREEN hides the status bar, and the padding is cleared because no bar
		// space needs reserving.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		if (tabHost != null)
			tabHost.setPadding(0,0,0,0);
	}

	/**
	 * Shows the status bar.
	 */
	public void showStatusBar()
	{
	  	WindowManager.LayoutParams attrs = getWindow().getAttributes();
	 	attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		if(tabHost != null)
		{
			// Reserves 25 pixels at the top for the status bar, whatever the screen density.
			tabHost.setPadding(0,MEDIUM_DPI_STATUS_BAR_HEIGHT,0,0);
		}
	}

	/**
	 * Returns the status bar height for the screen density.
	 */
	public int getStatusBarHeight()
	{
		int height = MEDIUM_DPI_STATUS_BAR_HEIGHT;

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(metrics);

		// Only the low, medium and high density classes change the result. For example, 240 dpi
		// (high) gives 38, while 320 dpi falls to the default and keeps 25.
		switch(metrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				height = LOW_DPI_STATUS_BAR_HEIGHT;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				height = MEDIUM_DPI_STATUS_BAR_HEIGHT;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				height = HIGH_DPI_STATUS_BAR_HEIGHT;
			default:
				break;
		}
		return height;
	}

	/**
	 * Shows a dialog for a received severe weather alert.
	 * @param context
	 * @param c2dmIntent Weather alert broadcast intent.
	 */
	private void showWeatherAlert(Context context, Intent c2dmIntent)
	{
		Log.d(TAG,"SHOW ALERT");
	  	String phenomena = c2dmIntent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_PHENOMENA");
	  	final String alertDetails = c2dmIntent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
	  	// The text after the "alert:" scheme of the data URI is shown in the message alongside the
	  	// phenomena text.
	  	String scheme = c2dmIntent.getData().getEncodedSchemeSpecificPart();
	  	Log.d(TAG, "phenom:" + phenomena);
	  	Log.d(TAG, "scheme:" + scheme);

		final String message = context.getString(R.string.dialog_text_weatheralert, new Object[] {phenomena, scheme});

	  	// Dismiss just closes the dialog, while View opens SevereWeatherActivity with the alert
	  	// details.
	  	new AlertDialog.Builder(context).setTitle(R.string.dialog_title_weatheralert)
	                        .setMessage(message)
	                        .setNegativeButton(R.string.dialog_button_dismiss, null)
	                        .setPositiveButton(R.string.dialog_button_view, new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                          			Intent intent = new Intent(MainLegacyTabsActivity.this, SevereWeatherActivity.class);
	                          			intent.putExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS", alertDetails);
	                          			startActivity(intent);
	                                }
	                        })
	                        .show();
	}

	/**
	 * Broadcast receiver will only receive weather alerts.
	 */
	private final BroadcastReceiver mAlertsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(TAG,"onReceive: " + intent);
			// Alerts are shown only while SevereWeatherActivity reports them as enabled; otherwise
			// the broadcast is dropped.
			if(SevereWeatherActivity.isAlertsEnabled())
				showWeatherAlert(context, intent);
	    }
	};

	/**
	 * Built in an instance initializer, so it exists before onResume registers the receiver.
	 * Because a data scheme is set, it matches only ALERT broadcasts whose data URI uses the
	 * "alert" scheme.
	 */
	private final IntentFilter filter;
  	{
  		filter = new IntentFilter("com.zenvevia.amp.lib.weather.ALERT");
  		filter.addDataScheme("alert");
  	}

	@Override
	public ActivityComponent getComponent()
	{
		// Returns null if called before onCreate has built the component.
		return component;
	}
}
