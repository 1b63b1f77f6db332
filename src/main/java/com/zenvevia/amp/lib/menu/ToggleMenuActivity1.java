/*
 * Shows the children of one menu item as tabs over a non-swipeable pager. onCreate reads the
 * launch extras, colours and image lists, starts the icon downloads and then builds the tab bar.
 * setupTabBar makes one tab per item and registers it through TabsAdapter.addTab, which stores a
 * TabInfo as the tab's tag. The adapter creates each page's fragment on demand through
 * NavigationManager, and its listeners keep tab selection and pager position in step.
 * DownloadTabImages fills the two shared icon lists on the main thread and, once both hold
 * entries, replaces the tab views with image views.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.interfaces.HideFragment;
import com.zenvevia.amp.lib.menu.interfaces.ShowedFragment;
import com.zenvevia.amp.lib.uielements.AutoResizeTextView;
import com.zenvevia.amp.lib.uielements.NonSwipeableViewPager;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

/**
 * Apart from creation, work happens in listener callbacks, and the colour fields, icon lists and
 * tabLayout field are shared by the activity, the adapter and the download tasks.
 */
public class ToggleMenuActivity1 extends AmpFragmentActivity {
	/**
	 * Key of the app-domain setting whose colour, when set, is given to both divider lines.
	 */
	public static final String BACKGROUND_COLOR_ADS = "backgroundcolor";
	public static final String TITLEBAR_FONT_COLOR_ADS = "TitleBarFontColor";
	private static final String TITLEBAR_BACKGROUND_COLOR_ADS = "TitleBarBackgroundColor";
	/**
	 * Taken from the application in onCreate and used by TabsAdapter.onTabSelected to log each
	 * page view.
	 */
	protected AnalyticsManager analyticsManager;

	private static final String TAG = "ToggleMenuActivity";
	/**
	 * Filled by getComponent().inject(this), which must run before handleUserDataCollection and
	 * setupTabBar, as both use it.
	 */
	@Inject
	NavigationManager navManager;
	private TabLayout tabLayout;
	private TabsAdapter mTabsAdapter;
	private Bundle extras;
	/**
	 * True between onPause and the next onResume; refreshView recreates the screen only while it
	 * is false.
	 */
	private boolean onPauseCalled;

	/**
	 * When true, every tab selection calls notifyDataSetChanged, and because getItemPosition
	 * returns POSITION_NONE the pager rebuilds its pages, so favourites lists reload on each
	 * switch.
	 */
	public boolean favoritable = false;

	private NonSwipeableViewPager pager;
	/**
	 * The page fragment of the tab selected last, set in onTabSelected.
	 */
	public Fragment visibleFragment;
	/**
	 * Taken from the "Id" extra; 0 means the root items become the tabs.
	 */
	public int itemId = 0;

	/**
	 * Items that become tabs; getItem finds a page's item here by the id kept in its TabInfo.
	 */
	public List<Item> tabItems;
	int rootId;
	private static Bundle savedInstanceState;
	/**
	 * Comma-separated image addresses for selected and unselected tab icons, read from the menu
	 * item's extra properties.
	 */
	private String mToggleMenuSelectedImagesIEP;
	private String mToggleMenuUnSelectedImagesIEP;
	/**
	 * Each colour is kept as the setting string and as the int that ColorService derives from it.
	 */
	private int mButtonPressedTextColor;
	private String mButtonPressedTextColorString;
	private int mButtonTextColor;
	private String mButtonTextColorString;
	private int mButtonPressedColor;
	private String mButtonPressedColorString;
	private int mButtonColor;
	private String mButtonColorString;

	/**
	 * Filled only by DownloadTabImages.onPostExecute; the index of an icon is matched to the tab
	 * position, and an entry may be null after a failed load.
	 */
	ArrayList<Drawable> unselectedTabIcons = new ArrayList<Drawable>();
	ArrayList<Drawable> selectedTabIcons = new ArrayList<Drawable>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection comes first because navManager is needed by the calls below.
		getComponent().inject(this);

		analyticsManager = ((LibraryApplication) LibraryApplication.context)
				.getAnalyticsManager();
		// handleUserDataCollection calls getString on these extras directly, so this screen relies
		// on its launch intent carrying extras.
		extras = getIntent().getExtras();
		// The launch extras also go into a static field shared by every instance; refreshView
		// reads this instance's own extras.
		ToggleMenuActivity1.savedInstanceState = extras;
		itemId = getIntent().getIntExtra("Id", 0);
		handleUserDataCollection();
		// favoritable becomes true at the first item whose "hasfavoritableitems" is "true" in any
		// case, or of type "myfavorites". A non-empty value other than "true" sets it false
		// without stopping, so later items can still set it: for items [A "no", B "myfavorites"],
		// A sets false and B sets true.
		List<Item> itemList = ItemManager.getMenuItems(itemId);
		for (Item item : itemList) {
			String hasFavoritesItems = item
					.getItemExtraProperty("hasfavoritableitems");
			if (hasFavoritesItems != null && !hasFavoritesItems.isEmpty()) {
				favoritable = hasFavoritesItems.equalsIgnoreCase("true") ? true
						: false;
				if (favoritable) {
					break;
				}
			}
			if (item.getItemType().equalsIgnoreCase("myfavorites")) {
				favoritable = true;
				break;
			}
		}

		// Button colours come from the extras, falling back on whatever SettingsManager supplies.
		mButtonColorString = SettingsManager.getStringSetting(extras,
				"ButtonColor");
		mButtonPressedColorString = SettingsManager.getStringSetting(extras,
				"ButtonPressedColor");
		mButtonTextColorString = SettingsManager.getStringSetting(extras,
				"ButtonTextColor");
		mButtonPressedTextColorString = SettingsManager.getStringSetting(
				extras, "ButtonPressedTextColor");

		mButtonColor = ColorService.getColorInt(mButtonColorString);
		mButtonPressedColor = ColorService
				.getColorInt(mButtonPressedColorString);
		mButtonTextColor = ColorService.getColorInt(mButtonTextColorString);
		mButtonPressedTextColor = ColorService
				.getColorInt(mButtonPressedTextColorString);

		// The image lists belong to the menu item itself, not to its children.
		Item itemForId = ItemManager.getItemForId(itemId);
		mToggleMenuSelectedImagesIEP = itemForId
				.getItemExtraProperty("ToggleMenuSelectedImages");
		mToggleMenuUnSelectedImagesIEP = itemForId
				.getItemExtraProperty("ToggleMenuUnselectedImages");

		// The downloads only start here; their onPostExecute runs on the main thread after
		// onCreate returns, so the tabs built by setupTabBar below exist by then.
		setTabIcons();

		// mView is the root view that setupTabBar searches for the pager, tab bar and dividers.
		setupTabBar(this.mView);
	}

	private void setTabIcons() {

		// Unselected icons are downloaded only when selected ones are configured too. split(",")
		// does not trim, so "a.png, b.png" yields " b.png" as the second address.
		if (!Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {

			String[] splitSelectedImageIEP = mToggleMenuSelectedImagesIEP
					.split(",");
			DownloadTabImages downloadSelectedTabImages = new DownloadTabImages(
					splitSelectedImageIEP, true);
			downloadSelectedTabImages.execute();

			if (!Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP)) {
				String[] splitUnSelectedImageIEP = mToggleMenuUnSelectedImagesIEP
						.split(",");
				DownloadTabImages downloadUnselectedTabImages = new DownloadTabImages(
						splitUnSelectedImageIEP, false);
				downloadUnselectedTabImages.execute();
			}

		}
	}

	/**
	 * Sets up a page adapter, layout, tab bar, etc.
	 */
	private void setupTabBar(View mView) {
		// Id 0 shows the root items; any other id shows that item's children without headers.
		if (itemId == 0) {
			tabItems = ItemManager.getRootItems();
		} else {
			tabItems = ItemManager.getMenuItemsNoHeaders(itemId);
		}

		ImageView topDivider = (ImageView) mView
				.findViewById(R.id.iv_top_divider);
		ImageView bottomDivider = (ImageView) mView
				.findViewById(R.id.iv_bottom_divider);

		// get background color if applicable
		String bgColor = LibraryApplication
				.getAppDomainSetting(BACKGROUND_COLOR_ADS);
		// Blank or missing settings leave the dividers' layout colour untouched.
		if (bgColor != null && bgColor.trim().length() > 0) {
			int color = ColorService.getColorInt(bgColor);
			topDivider.setBackgroundColor(color);
			bottomDivider.setBackgroundColor(color);
		}
		pager = (NonSwipeableViewPager) mView.findViewById(R.id.pager);
		pager.setVisibility(View.VISIBLE);

		tabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
		tabLayout.setVisibility(View.VISIBLE);

		LinearLayout tabLayoutContainer = (LinearLayout) mView
				.findViewById(R.id.ll_tab_container);

		// change the location of the tabs based on app settings
		// TogglePlacement can be top or bottom, the default is bottom
		String togglePlacement = SettingsManager.getStringSetting(extras,
				"TogglePlacement",
				"bottom");

		// addRule with 0 clears a rule, so each branch drops the rules of the other placement.
		// "top" (any case) puts the tabs at the top and the pager between them and the ad
		// container; any other value puts the tabs above the ad container and the pager above the
		// tabs.
		RelativeLayout.LayoutParams tabBarLayoutParams = (RelativeLayout.LayoutParams) tabLayoutContainer
				.getLayoutParams();
		RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) pager
				.getLayoutParams();

		// move the tabs to the top of the layout
		if (togglePlacement.equalsIgnoreCase("top")) {
			tabBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// remove the previous rules
			tabBarLayoutParams.addRule(RelativeLayout.ABOVE, 0);
			pagerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			pagerLayoutParams.addRule(RelativeLayout.ABOVE,
					R.id.ll_adcontainer);
			pagerLayoutParams.addRule(RelativeLayout.BELOW,
					R.id.ll_tab_container);
			topDivider.setVisibility(View.VISIBLE);

		} else {// DEFAULT
			tabBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			// remove the previous rules
			tabBarLayoutParams.addRule(RelativeLayout.ABOVE,
					R.id.ll_adcontainer);
			pagerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			pagerLayoutParams.addRule(RelativeLayout.ABOVE,
					R.id.ll_tab_container);
			pagerLayoutParams.addRule(RelativeLayout.BELOW, 0);
			bottomDivider.setVisibility(View.VISIBLE);
		}

		// update the layout parameters
		pager.setLayoutParams(pagerLayoutParams);
		tabLayoutContainer.setLayoutParams(tabBarLayoutParams);

		// apply styling to the tab layout
		AppStyler.styleTabLayout(tabLayout);
		// Selected text uses the pressed button colour, not the pressed text colour; custom tab
		// views set their own colours in onTabSelected and onTabUnselected.
		tabLayout.setBackgroundColor(mButtonColor);
		// hide the indicator color which is separate from the bkg color of the
		// tab
		tabLayout.setSelectedTabIndicatorHeight(0);
		tabLayout.setSelectedTabIndicatorColor(mButtonPressedColor);
		tabLayout.setTabTextColors(mButtonTextColor, mButtonPressedColor);

		// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
		pager.setOffscreenPageLimit(0);

		// The constructor attaches listeners to the tabLayout field, so that field must be
		// assigned first, as it is above.
		mTabsAdapter = new TabsAdapter(this, pager);

		int tabCount = tabItems.size();
		// Three tabs or fewer share the width; more keep the mode set by styleTabLayout.
		if (tabCount <= 3) {
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
		}

		boolean hasSubTitle = false;
		for (int i = 0; i < tabCount; i++) {

			Item curItem = tabItems.get(i);

			// The item behind the floating button is skipped only when showfloatingbutton is on
			// and its id equals floatingbuttonitemid (default -1).
			if (LibraryApplication.getAppDomainSettingBoolean(
					"showfloatingbutton", false)
					&& curItem.getId() == LibraryApplication
							.getAppDomainSettingInt(
									"floatingbuttonitemid",
									-1)) {
				// the floating button item gets no tab
			} else {
				String tabType = curItem.getItemType();

				if (tabType.equalsIgnoreCase("dailytabs")) {
					tabType = curItem.getItemType();
				}

				// Map items take their concrete type from navManager, and that type becomes part
				// of the tag.
				if (tabType.equalsIgnoreCase("Map")) {
					tabType = navManager.getMapType(curItem);
				}
				// For example, item 42 of type "Web" gets the tag "42_Web".
				String tag = curItem.getId() + "_" + tabType;

				Intent curIntent = null;
				Fragment fragment = null;

				TabLayout.Tab tab = tabLayout.newTab();
				// One-based name used to look up a string resource that overrides the tab title,
				// so position 0 looks for "tab1".
				String tabStringName = "tab" + (i + 1);

				// Text tab views are built only while both icon lists hold fewer entries than
				// tabCount and the selected and unselected image properties are not both set. A tab
				// configured with both image lists never gets a text view here; onPostExecute
				// supplies its view later.
				if (!(unselectedTabIcons.size() < tabCount && selectedTabIcons
						.size() < tabCount)
						|| (!Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)
								&& !Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP))) {

				} else {

					DeviceInfo.getScreenWidth();

					// Inside this block tabLayout names this local container, not the TabLayout
					// field.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout tabLayout = new LinearLayout(this);
					lp.setMargins(15, 15, 15, 15);
					tabLayout.setLayoutParams(lp);
					tabLayout.setOrientation(LinearLayout.VERTICAL);
					tabLayout.setPadding(15, 15, 15, 15);
					tabLayout.setBackgroundColor(mButtonColor);
					tabLayout.setId(R.id.ll_tab_container);
					tabLayout.setGravity(Gravity.CENTER);
					AutoResizeTextView titleTextView = new AutoResizeTextView(
							this);
					titleTextView.setTypeface(titleTextView.getTypeface(),
							Typeface.BOLD);
					titleTextView
							.setTextAppearance(
									this,
									android.R.style.TextAppearance_Medium);
					titleTextView.setGravity(Gravity.CENTER);
					titleTextView.setTextColor(mButtonTextColor);
					titleTextView.setMaxLines(2);
					titleTextView.setId(R.id.tv_title);
					titleTextView.setEllipsize(TextUtils.TruncateAt.END);
					// Fixed size set after the text appearance, so it replaces that style's size.
					titleTextView.setTextSize(18f);
					AutoResizeTextView subtitleTextView = new AutoResizeTextView(
							this);
					subtitleTextView.setGravity(Gravity.CENTER);
					subtitleTextView.setTextColor(mButtonTextColor);
					subtitleTextView.setId(R.id.tv_subtitle);
					subtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
					subtitleTextView.setVisibility(View.GONE);

					tabLayout.addView(titleTextView);
					tabLayout.addView(subtitleTextView);

					// getIdentifier returns 0 when no such string exists, and the item name is
					// used instead.
					final int resId = getResources().getIdentifier(
							tabStringName, "string", getPackageName());
					if (resId != 0) {
						titleTextView.setText(getString(resId));
					} else {
						titleTextView.setText(curItem.getName());
					}
					// With a subtitle both lines are limited to one, and hasSubTitle later makes
					// the bar taller.
					String subtitle = curItem.getItemExtraProperty("subtitle");
					if (!Utils.isNullOrEmpty(subtitle)) {
						titleTextView.setMaxLines(1);
						subtitleTextView.setMaxLines(1);
						subtitleTextView.setVisibility(View.VISIBLE);
						subtitleTextView.setText(subtitle);
						hasSubTitle = true;
					} else {
						subtitleTextView.setVisibility(View.GONE);
					}
					tab.setCustomView(tabLayout);
					titleTextView.setTag("" + i);
				}
				// A tab is added only when its item yields both an intent and a fragment;
				// otherwise the tab built above is dropped.
				curIntent = navManager.getIntentForItem(curItem);
				if (curIntent != null) {
					fragment = navManager.getFragment(curIntent);
					// With the is_pbn resource set, only the first item gets showSOS and
					// IsHomePage.
					if (getResources().getBoolean(R.bool.is_pbn)
							&& i == 0) {
						curIntent.putExtra("showSOS", true);
						curIntent.putExtra("IsHomePage", true);
					}
					curIntent.putExtra("isTab", true);
					curIntent.putExtra("IsTopLevel", true);
					// An item that would open ToggleMenuActivity is shown through
					// NestedToggleMenuActivity, and its fragment is fetched again for that class.
					if (curIntent.getComponent()
							.getClassName()
							.equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity")) {
						curIntent
								.setClass(LibraryApplication.context,
										NestedToggleMenuActivity.class);
						fragment = navManager.getFragment(curIntent);
					}
					if (fragment != null) {
						fragment.setHasOptionsMenu(true);
						// Only the class and arguments are kept; getItem builds fresh fragment
						// instances from them.
						mTabsAdapter.addTab(tab, fragment.getClass(),
								fragment.getArguments(), tag, curItem.getId());
					}
				}

			}
		}

		// taller tab bar when a text tab shows a subtitle
		if (hasSubTitle
				&& Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout
					.getLayoutParams();
			lp.height = (int) PxConverter.convertDpToPixel(70f);
			tabLayout.setLayoutParams(lp);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onPauseCalled = false;
		// Rebuilds the options menu, as the visible fragment may change it.
		invalidateOptionsMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseCalled = true;
	}

	/**
	 * When the item still resolves and the screen is not paused, ToggleMenuActivity is started
	 * with the same extras and this one finishes; while paused, nothing happens. A top-level
	 * screen whose item is gone goes to the first root item if that item's id is not 0; every
	 * other case only finishes.
	 */
	@Override
	protected void refreshView() {
		Log.d(TAG, "refreshView called");
		// The item id comes from this activity's launch extras; an item with id 0 means the id no
		// longer resolves.
		if (extras != null) {
			int itemId = extras
					.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// if not an item id, don't recreate view
			if (item.getId() == 0) {
				// if we are the top level item, go to the first root item
				boolean isTopLevel = this.getIntent().getBooleanExtra(
						"IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					// get(0) needs the root list to hold at least one item.
					if (rootItems.get(0).getId() != 0) {
						Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
						final Intent intent = navManager
								.getIntentForItem(rootItems.get(0));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("IsTopLevel", true);
						intent.putExtra("Item",
								(Serializable) rootItems.get(0));
						// finish comes before startActivity so this screen does not stay under the
						// new one.
						finish();
						startActivity(intent);
					} else {
						finish();
					}

				} else {
					finish();
				}
				// otherwise recreate this view
			} else if (!onPauseCalled) {
				Log.d(TAG, "onPauseCalled in the view");
				Intent i = new Intent(this, ToggleMenuActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(extras);
				finish();
				startActivity(i);
			} else {
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}
	}

	/**
	 * Pager adapter whose page count is the tab count; each page is rebuilt from the TabInfo tag
	 * of the tab at its position.
	 */
	public class TabsAdapter extends FragmentStatePagerAdapter implements
			TabLayout.OnTabSelectedListener {
		private final Context mContext;
		private final ViewPager mViewPager;
		/**
		 * Item id of the last selected tab; 0 until a tab is selected.
		 */
		private int currentTabItemId;
		private static final int NOT_SET = -1;

		/**
		 * Set to the first position that pageSelected sees and not changed afterwards.
		 */
		private int previousTabIndex = NOT_SET;

		/**
		 * Describes one page: fragment class, arguments, tag and item id; the item id takes no
		 * part in equals or hashCode.
		 */
		final class TabInfo {
			public final String tag;
			private final Bundle args;
			private final Class<?> clss;
			public final int itemId;

			/**
			 * Combines args, clss and tag with the usual multiplier of 31, treating null as 0.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result
						+ ((args == null) ? 0 : args.hashCode());
				result = prime * result + ((clss == null) ? 0 : clss.hashCode());
				result = prime * result + ((tag == null) ? 0 : tag.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				}
				if (obj == null) {
					return false;
				}
				if (getClass() != obj.getClass()) {
					return false;
				}
				TabInfo other = (TabInfo) obj;
				if (args == null) {
					if (other.args != null) {
						return false;
					}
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
					if (other.clss != null) {
						return false;
					}
				} else if (!clss.equals(other.clss)) {
					return false;
				}
				if (tag == null) {
					if (other.tag != null) {
						return false;
					}
				} else if (!tag.equals(other.tag)) {
					return false;
				}
				return true;
			}

			TabInfo(Class<?> _class, Bundle _args, String tag, int itemId) {
				this.clss = _class;
				this.args = _args;
				this.tag = tag;
				this.itemId = itemId;
			}
		}

		/**
		 * Becomes the pager's adapter, lets TabLayoutOnPageChangeListener move the tab selection
		 * when the page changes, takes the tab bar's selection listener, and sends page changes to
		 * pageSelected.
		 */
		public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mViewPager = pager;
			mViewPager.setAdapter(this);

			mViewPager
					.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
							tabLayout));
			tabLayout.setOnTabSelectedListener(this);

			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {

					pageSelected(position);

				}
			});

		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			Object tag = tab.getTag();
			int tabItemId = ((TabInfo) tag).itemId;
			currentTabItemId = tabItemId;
			Log.d("ToggleMenuActivity-onTabSelected():", "tab itemId="
					+ tabItemId);
			Log.d("ToggleMenuActivity-onTabSelected():", "tab.getTag()="
					+ ((TabInfo) tab.getTag()).tag);
			tab.getTag();
			TabInfo newTab = (TabInfo) tab.getTag();
			Log.d("ToggleMenuActivity-onTabSelected():",
					"setting visible tab.getTag()=" + ((TabInfo) tab.getTag()).tag);
			if (favoritable) {
				notifyDataSetChanged();
			}
			visibleFragment = (Fragment) instantiateItem(mViewPager,
					tab.getPosition());
			Log.i(TAG,
					"visibleFragment.getClass()="
							+ visibleFragment.getClass());
			Log.d(TAG,
					"set visibleFragment, is it null?="
							+ (visibleFragment == null));
			if (visibleFragment instanceof ShowedFragment) {
				((ShowedFragment) visibleFragment).onShowedFragment(newTab.itemId);
				((ShowedFragment) visibleFragment).setIsShowing();
			}

			// Text tabs are LinearLayouts; their text takes the pressed colour only when no
			// selected images are configured.
			LinearLayout tabLayout = (LinearLayout) tab.getCustomView();
			if (tabLayout != null) {
				tabLayout.setBackgroundColor(mButtonPressedColor);
				TextView tabTitleTextView = (TextView) tabLayout
						.findViewById(R.id.tv_title);
				TextView tabSubtitleTextView = (TextView) tabLayout
						.findViewById(R.id.tv_subtitle);
				if (tabTitleTextView != null && tabSubtitleTextView != null
						&& Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {
					tabTitleTextView.setTextColor(mButtonPressedTextColor);
					tabSubtitleTextView.setTextColor(mButtonPressedTextColor);
				}
			}
			// The page view is logged with the name and type of the item behind the tab.
			Item item = ItemManager.getItemForId(tabItemId);
			analyticsManager.logPageView(mContext, item.getName(),
					item.getItemType());
			// Keeps the pager on the tab that was tapped.
			mViewPager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			Log.d("ToggleMenuActivity-onTabUnselected():", "tab.getTag()="
					+ ((TabInfo) tab.getTag()).tag);
			Fragment fragment = (Fragment) instantiateItem(mViewPager,
					tab.getPosition());
			if (fragment instanceof HideFragment) {
				((HideFragment) fragment).onHideFragment();
				((HideFragment) visibleFragment).setIsHidden();
			}

			LinearLayout tabLayout = (LinearLayout) tab.getCustomView();
			if (tabLayout != null) {
				tabLayout.setBackgroundColor(ContextCompat.getColor(
						ToggleMenuActivity1.this, R.color.transparent));

				TextView tabTitleTextView = (TextView) tabLayout
						.findViewById(R.id.tv_title);
				TextView tabSubtitleTextView = (TextView) tabLayout
						.findViewById(R.id.tv_subtitle);

				if (tabTitleTextView != null && tabSubtitleTextView != null
						&& Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP)) {
					tabTitleTextView.setTextColor(mButtonTextColor);
					tabSubtitleTextView.setTextColor(mButtonTextColor);
				}
			}
		}

		/**
		 * Once both icon lists hold entries, the tab at position gets its selected icon and every
		 * other tab gets its unselected one; for three tabs and position 1, tab 1 shows
		 * selectedTabIcons.get(1), tabs 0 and 2 show unselected icons. Each custom view must hold
		 * an R.id.icon view, as the inflated image views do.
		 */
		public void pageSelected(int position) {

			TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
			Object tag = selectedTab.getTag();
			TabInfo tabInfo = (TabInfo) tag;

			if (previousTabIndex == NOT_SET) {
				previousTabIndex = position;
			}

			if (!(selectedTabIcons.size() > 0 && unselectedTabIcons.size() > 0)) {

			} else {

				for (int i = 0; i < tabLayout.getTabCount(); i++) {

					View tabCustomView = tabLayout.getTabAt(i).getCustomView();

					if (tabCustomView != null) {
						ImageView iconImageView = (ImageView) tabCustomView
								.findViewById(R.id.icon);
						if (i == position) {
							iconImageView.setBackground(selectedTabIcons.get(i));
						} else {
							iconImageView.setBackground(unselectedTabIcons
									.get(i));
						}
					}

				}

			}

		}

		/**
		 * Stores the TabInfo as the tab's tag before adding it, then notifies so the pager picks
		 * up the new count.
		 */
		public void addTab(TabLayout.Tab tab, Class<?> clss, Bundle args,
				String tag, int itemId) {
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
			Log.d("ToggleMenuActivity-getItem():", "position=" + position);
			Object tag = tabLayout.getTabAt(position).getTag();
			TabInfo info = (TabInfo) tag;
			Fragment fragment;

			Item tabItem = null;
			for (Item candidate : tabItems) {
				if (candidate.getId() == info.itemId) {
					tabItem = candidate;
					break;
				}
			}
			Intent intent = navManager.getIntentForItem(tabItem);
			if (intent.getComponent().getClassName()
					.equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity")) {
				intent.setClass(LibraryApplication.context,
						NestedToggleMenuActivity.class);
				Fragment retrievedFrag = navManager.getFragment(intent);
				Bundle args = retrievedFrag != null ? retrievedFrag
						.getArguments() : new Bundle();

				fragment = new NestedToggleMenuFragment();
				fragment.setArguments(args);

			} else {
				Fragment retrievedFrag = navManager.getFragment(intent);
				Bundle args = retrievedFrag != null ? retrievedFrag
						.getArguments() : new Bundle();
				fragment = Fragment.instantiate(mContext,
						info.clss.getName(), args);
				fragment.setArguments(args);
			}
			Log.d("ToggleMenuActivity-getItem():", "finish position="
					+ position);
			return fragment;

		}

		public int getCurrentTabItemId() {
			return currentTabItemId;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	/**
	 * Null until setupTabBar has run in onCreate.
	 */
	public TabsAdapter getTabsAdapter() {
		return mTabsAdapter;
	}

	/**
	 * Deals with any showing of the User Data Collection activity.
	 * The UserDataCollectionFormId extra should be set to a positive value.
	 * Note: This should be called in the onCreate
	 */
	private void handleUserDataCollection() {
		// Reads the form id under either key spelling. parseInt throws on non-numeric text; the
		// form opens only for ids above 0 that showForm accepts, for example "12" opens the intent
		// for item 12 and reports back under FORM_REQUEST_CODE.
		String formIdString = extras
				.getString("UserDataCollectionFormId");
		if (formIdString == null) {
			formIdString = extras
					.getString("userdatacollectionformid");
		}

		Log.d(TAG, "formIdString:" + formIdString);

		if (Utils.isNullOrEmpty(formIdString) == false) {
			Integer formId = Integer.parseInt(formIdString);
			Log.d(TAG, "form id:" + formId);
			if ((formId > 0) && (DataCollectionFormManager.showForm(formId))) {
				Intent intent = navManager.getIntentForItemId(formId);

				if (intent != null) {
					startActivityForResult(intent,
							DataCollectionFragment.FORM_REQUEST_CODE);
				}
			}
		}
	}

	/**
	 * Loads one comma-separated list of icon addresses off the main thread and hands the results
	 * to the shared icon lists.
	 */
	private class DownloadTabImages extends
			AsyncTask<Void, Void, Void> {

		private String[] images;
		private boolean isSelectedImages;
		/**
		 * Holds the last loaded bitmap between loop passes; only the success path reads it.
		 */
		private Bitmap bitmap;
		private final ArrayList<Drawable> downloadedIcons = new ArrayList<Drawable>();

		public DownloadTabImages(String[] images, boolean isSelectedImages) {
			this.images = images;
			this.isSelectedImages = isSelectedImages;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			for (int i = 0; i < images.length; i++) {
				try {

					UtilRequestProperty utilRequestProperty = ((LibraryApplication) LibraryApplication.context)
							.getUtilRequestPropertyClass();
					if (utilRequestProperty.callSubClass()) {
						bitmap = Glide
								.with(LibraryApplication.context)
								.load(utilRequestProperty
										.setRequestProperty(images[i]))
								.asBitmap().into(100, 100).get();
					} else {
						bitmap = Glide.with(LibraryApplication.context)
								.load(images[i]).asBitmap().into(100, 100).get();
					}

					// A null bitmap adds no entry.
					if (bitmap != null) {
						downloadedIcons.add(new GlideBitmapDrawable(
								getResources(), bitmap));
					}
				} catch (ExecutionException e) {
					// An image that fails to load is logged and kept as an empty entry, so each
					// icon stays at the index of its URL.
					Log.e(TAG, e.getMessage());
					downloadedIcons.add(null);
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
					downloadedIcons.add(null);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isSelectedImages) {
				selectedTabIcons.addAll(downloadedIcons);
			} else {
				unselectedTabIcons.addAll(downloadedIcons);
			}

			if (unselectedTabIcons.size() > 0 && selectedTabIcons.size() > 0) {

				// The loop is bounded by the unselected list and the tab count, and each tab
				// position is paired with the icon at the same index.
				for (int i = 0; i < unselectedTabIcons.size()
						&& i < tabLayout.getTabCount(); i++) {
					// The first tab starts selected, so it shows its selected icon. Its layout
					// listener stays registered and sets the tab bar height to that view's
					// measured height on each layout pass.
					if (i == 0) {
						View customView = getLayoutInflater().inflate(
								R.layout.togglemenu_custom_image_view, null);
						customView.findViewById(R.id.icon).setBackground(
								selectedTabIcons.get(i));

						customView.getViewTreeObserver()
								.addOnGlobalLayoutListener(
										new ViewTreeObserver.OnGlobalLayoutListener() {
											@Override
											public void onGlobalLayout() {
												if (tabLayout.getTabAt(0) != null) {

													LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout
															.getLayoutParams();
													lp.height = tabLayout
															.getTabAt(0)
															.getCustomView()
															.getMeasuredHeight();
													tabLayout
															.setLayoutParams(lp);

												}
											}
										});

						// Replaces any text view built in setupTabBar for this tab.
						tabLayout.getTabAt(i).setCustomView(customView);
					} else {
						View customView = getLayoutInflater().inflate(
								R.layout.togglemenu_custom_image_view, null);
						customView.findViewById(R.id.icon).setBackground(
								unselectedTabIcons.get(i));

						tabLayout.getTabAt(i).setCustomView(customView);
					}
				}

			}

		}

	}

}
