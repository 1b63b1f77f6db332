/*
 * Builds a tabbed screen from the menu items of a location. setupUIElements starts a
 * DownloadMenuItems AsyncTask; its background step turns rootId into a location item id and loads
 * that item's menu items. On the main thread it removes a leading "header" item, shown as a static
 * header, and a trailing "footer" item, shown in a web view. It then adds up to four qualifying
 * items to menuItems and as action bar tabs before attaching the ViewPager adapter, which reads
 * menuItems. The tab listener and the page-change listener keep tabs and pages in step, and the
 * pending task is cancelled on destroy, view destroy and detach.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.ArrayList;
import java.util.List;

public class ToggleMenuLocationFragment extends AmpFragment implements ActionBar.TabListener {
	private static final String TAG = "ToggleMenuFragment";

	/**
	 * Created in onCreateView but attached to the pager only in onPostExecute, after menuItems has
	 * been filled.
	 */
	private AppSectionsPagerAdapter mAppSectionsPagerAdapter;

	private ViewPager mViewPager;
	private Bundle arguments;

	/**
	 * Position i in the pager and tab i both refer to menuItems.get(i), because items are added to
	 * this list and as tabs in one step.
	 */
	private List<Item> menuItems=new ArrayList<Item>();
	private Item header;
	private Item footer;

	private ActionBar actionBar;
    /**
     * Maximum number of tabs to present within the action bar.
     */
    private static final int TABS_MAX_ALLOWED = 4;

	/**
	 * True only when arguments exist and contain "fromLocation" set to true.
	 */
	private boolean fromLocation;
	/**
	 * Non-null while a download is pending; set to null in onPostExecute or when the task is
	 * cancelled, so a new view can start a new download.
	 */
	private DownloadMenuItems downloadMenuItemsTask;

	protected AnalyticsManager analyticsManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used by the footer web view client to log each finished page load.
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.toggle_menu);

		// The download starts before actionBar and mViewPager are assigned below; onPostExecute
		// uses them, which works because AsyncTask posts onPostExecute to the main thread and it
		// cannot run until this method returns.
		setupUIElements(v);
        setupBackground(v.findViewById(R.id.main_layout));

		//Read arguments to ensure the location indeed is set
		arguments = this.getArguments();
		this.fromLocation = this.getArguments() != null && this.getArguments().getBoolean("fromLocation", false);
		if(getArguments() == null || getArguments().toString().trim().equalsIgnoreCase("") || !fromLocation )	
			Toast.makeText(getActivity(), "null", Toast.LENGTH_SHORT).show();

		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getActivity().getSupportFragmentManager());

		actionBar=((AppCompatActivity)getActivity()).getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager) v.findViewById(R.id.toggle_pager);
		// With at most TABS_MAX_ALLOWED (4) tabs, a limit of 4 keeps every page in memory.
		mViewPager.setOffscreenPageLimit(4);

		// Moves the selected tab when the user swipes; onTabSelected moves the pager when a tab is
		// tapped.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy, onDestroyView and onDetach all cancel the task; repeat calls are harmless
		// because cancelDownloadMenuTask sets the field to null.
		cancelDownloadMenuTask();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelDownloadMenuTask();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		cancelDownloadMenuTask();
	}

	private void cancelDownloadMenuTask() {
		if (this.downloadMenuItemsTask != null){
			// cancel(true) may interrupt doInBackground, and a cancelled AsyncTask does not get
			// onPostExecute, so no tabs are added afterwards.
			this.downloadMenuItemsTask.cancel(true);
			this.downloadMenuItemsTask = null;
		}
	}

	public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Asks navManager for the intent matching the menu item, then for the fragment
			// matching that intent; the fragment is given its own options menu.
			Intent intent=navManager.getIntentForItem(menuItems.get(i));
			Fragment returnFrag=navManager.getFragment(intent);
			intent.putExtra("IsTopLevel", true);
			returnFrag.setHasOptionsMenu(true);
			return returnFrag;
		}

		@Override
		public int getCount() {
			// Stays 0 until onPostExecute fills menuItems, which happens before the adapter is
			// attached.
			return menuItems.size();
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	/**
	 * Starts a download only when none is pending, so a second call while one is running starts no
	 * new task.
	 */
	public void setupUIElements(View v){
		setupInfoBar(v);

		if (this.downloadMenuItemsTask == null) {
			// Download the menu items in the background task
			this.downloadMenuItemsTask = new DownloadMenuItems();
			this.downloadMenuItemsTask.execute();
		}

	}

	/**
	 * Shows the footer item's HTML content after WebViewManager reformats it for the item type,
	 * with JavaScript enabled and scrollbars hidden.
	 */
	private void setupWebview(Item item, final WebView webView) {
		String dataStr = item.getContent();
		WebViewManager wvm = new WebViewManager(-1);
		dataStr = wvm.reformatHtml(dataStr, item.getItemType());
		// Relative references in the HTML are resolved against the app's drawable resources
		// through this base URL.
		webView.loadDataWithBaseURL("file:///android_res/drawable/", dataStr, "text/html", "UTF8", null);
		webView.setVisibility(View.VISIBLE);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// A colour of 0x00000000 has zero alpha, so the layout behind the web view shows through.
		webView.setBackgroundColor(0x00000000);

		// Handles links itself: "internal" and "settings" URLs go to navManager, "http" and
		// "https" URLs open in UrlActivity, and any other URL falls back to the default handling.
		AmpWebViewClient awvc = new AmpWebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				if(url.startsWith("internal")){
					navManager.handleInternalLink(getActivity(), url);
					return true;
				}else if (url.startsWith("settings")) {
					navManager.handleSettingsLink(getActivity(), url);
					return true;
				}else if (url.startsWith("http")) {
					Intent intent = new Intent(getActivity(), UrlActivity.class);
					// Builds the title from the host activity's "Name" extra; for example "Menu"
					// becomes "Info - Menu", and without that extra the information string
					// resource is used.
					String name= getActivity().getIntent().getStringExtra("Name");
					if(name!=null){
						name = "Info - " + name;
					}else{
						name = getString(R.string.information);
					}
					intent.putExtra("Name", name);
					intent.putExtra("Content", url);
					startActivity(intent);
					return true;
				}
				return super.shouldOverrideUrlLoading(webview, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i(TAG, "onPageFinished() url="+url);
				// Logs the URL as a "WebView_ViewWebsite" event only when it is not null or empty.
				if (!Utils.isNullOrEmpty(url)) {
					analyticsManager.logEvent(url, "WebView_ViewWebsite");
				}
			}
		};
		// init returns the client that is then installed, so its result replaces the local
		// reference.
		awvc = awvc.init(getActivity(), null);
		webView.setWebViewClient(awvc);
	}
	
	
	
	class DownloadMenuItems extends AsyncTask<Void, Void, Void>{

		/**
		 * Filled on the background thread and read only in onPostExecute on the main thread.
		 */
		List<Item> tempItems;
		@Override
		protected Void doInBackground(Void... params) {
			// rootId is turned into the item id of its location before the menu items are loaded.
			int locationId=LocationInfoManager.getItemIdForLocation(rootId);
			tempItems=ItemManager.getMenuItemsNoHeaders(locationId);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When the view is already gone, nothing is built.
			if (getView() == null) return;
			
			//Checking for header and footer
			if(tempItems.size() > 0 && 
					tempItems.get(0).getItemType().equalsIgnoreCase("header")){
				header=tempItems.remove(0);
				ViewGroup container = (ViewGroup) getView().findViewById(R.id.main_layout);
				if (container != null) {
					setupStaticHeader(container, header);
				}
			}
			// Only the last remaining item can be a footer, and it is removed before tabs are
			// built; a list holding one "footer" item becomes empty.
			if(tempItems.size() > 0 && tempItems.get(tempItems.size()-1).getItemType().equalsIgnoreCase("footer")){
				footer=tempItems.remove(tempItems.size()-1);
				setupWebview(footer, (WebView)getView().findViewById(R.id.footer));
			}

			downloadMenuItemsTask = null;

			//Setting up the menu items
			int count = 0;
			// Items that fail checkMenuType are skipped without counting; for example, with six
			// qualifying items, tabs are added for the first four and the fifth pass breaks out of
			// the loop.
			for (int i = 0; i < tempItems.size(); i++) {
				Intent tmpIntent = navManager.getIntentForItem(tempItems.get(i));
				String menutype = tmpIntent.getStringExtra("menutype");
				if (count >= TABS_MAX_ALLOWED) {
					break;
				}

				if(checkMenuType(menutype, tempItems.get(i).getItemType())) {
					count++;
					// Add each item to be displayed as tabs
					menuItems.add(tempItems.get(i));
					actionBar.addTab(actionBar.newTab()
							.setText(tempItems.get(i).getName())
							.setTabListener(ToggleMenuLocationFragment.this));
				}
			}
			// Set last so the adapter's first getCount already sees the complete menuItems list.
			mViewPager.setAdapter(mAppSectionsPagerAdapter);
		}
		
		/**
		 * True only when menuType is non-null and either menuType is "gallery" or the item type is
		 * "rssfeed" or "page", ignoring case; for example ("list", "page") gives true, but (null,
		 * "page") gives false.
		 */
		private boolean checkMenuType(String menuType, String itemType) {
			if (menuType != null && (menuType.equalsIgnoreCase("gallery") || itemType.equalsIgnoreCase("rssfeed") || itemType.equalsIgnoreCase("page"))) {
					return true;
			}else{
				return false;
			}
		}

	}


}
