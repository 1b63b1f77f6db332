/*
 * Builds a tabbed menu screen from the host activity's intent extras: it reads the menu item, its
 * child items and the button colors, then adds one TabLayout tab per child item, each backed by a
 * page in a NonSwipeableViewPager through the inner TabsAdapter. onCreateView runs its steps in a
 * set order: the data-collection form check, the favoritable scan, color parsing, starting the
 * icon downloads, then setupTabBar, which fills tabItems and registers the tabs. TabsAdapter
 * creates pages lazily through getItemFragment. On tab and page selection it recolors tabs,
 * notifies ShowedFragment and HideFragment pages, logs analytics and may show the sponsor bar.
 * DownloadTabImages loads the tab icons off the main thread and, once both the selected and
 * unselected icon lists have entries, replaces the tab views with image views. The pager position
 * is saved in onPause and restored in onResume.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.interfaces.HideFragment;
import com.zenvevia.amp.lib.menu.interfaces.ShowedFragment;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.uielements.AutoResizeTextView;
import com.zenvevia.amp.lib.uielements.NonSwipeableViewPager;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.common.base.CaseFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

/**
 * Fragment that hosts a tab bar over a pager of child pages, one per child item of the menu item
 * whose id arrives in the activity intent.
 */
public class ToggleMenuFragment extends AmpFragment {

    /**
     * Key of the app domain setting whose color, when set, paints both divider lines around the
     * tab bar.
     */
    public static final String BACKGROUND_COLOR_ADS = "backgroundcolor";
    public static final String TITLEBAR_FONT_COLOR_ADS = "TitleBarFontColor";
    protected static final String TITLEBAR_BACKGROUND_COLOR_ADS = "TitleBarBackgroundColor";
    private static final String TAG = "ToggleMenuFragment";
    /**
     * Created in setupTabBar after tabLayout and pager are found, because its constructor wires
     * listeners onto both.
     */
    public TabsAdapter mTabsAdapter;
    /**
     * Child items the tabs are built from. Tab positions can differ from indices here, because
     * items with no intent or fragment, and the floating-button item, get no tab.
     */
    public List<Item> tabItems;
    /**
     * True when any menu item is marked favoritable. Each tab selection then calls
     * notifyDataSetChanged, which rebuilds every page.
     */
    public boolean favoritable = false;
    /**
     * Id of the menu item taken from the intent extra "Id". Zero selects the root items as tabs.
     */
    public int itemId = 0;
    /**
     * Static, so every instance shares it; it holds the intent extras of the instance whose
     * onCreateView ran most recently.
     */
    protected static Bundle savedInstanceState;
    public AnalyticsHolder analyticsHolder;
    protected int mButtonColor;
    protected int mButtonPressedColor;
    protected int mButtonPressedTextColor;
    protected int mButtonTextColor;
    /**
     * Comma-separated image sources for selected tabs. The order of the entries gives the tab
     * index each icon is shown on.
     */
    protected String mToggleMenuSelectedImagesIEP;
    protected String mToggleMenuUnSelectedImagesIEP;
    protected String mButtonColorString;
    protected String mButtonPressedColorString;
    protected String mButtonTextColorString;
    protected String mButtonPressedTextColorString;
    /**
     * True when any tab item has the c3GridView property. Swiping is then turned off.
     */
    protected boolean c3Grid = false;
    /**
     * Read from the intent extras on view creation, saved in onPause and reapplied in onResume.
     */
    protected int pagerPosition = 0;
    /**
     * When true, the first onTabSelected call is ignored apart from counting it; see count.
     */
    protected boolean fromNestedToggle = false;
    protected int count = 0;
    /**
     * Icons filled by DownloadTabImages and read by tab index, so index j is expected to belong to
     * tab j.
     */
    protected ArrayList<Drawable> unselectedTabIcons = new ArrayList<Drawable>();
    protected ArrayList<Drawable> selectedTabIcons = new ArrayList<Drawable>();
    protected NonSwipeableViewPager pager;
    /**
     * Set by onCreateView so that the first tab selection afterwards does not show the sponsor
     * bar; onTabSelected clears it.
     */
    protected boolean isOnCreateCalled;
    protected Item togglemenuItem;
    protected Bundle b;
    @Inject
    protected NavigationManager navManager;
    protected AnalyticsManager analyticsManager;
    @Inject
    protected SponsorService sponsorService;
    /**
     * One entry per child item, including the skipped floating-button item, so its indices follow
     * tabItems rather than tab positions. An entry is null when the item has no AuthGroups.
     */
    protected ArrayList<String> authGroupList = new ArrayList<String>();
    /**
     * Page shown for the most recently selected tab, set in onTabSelected.
     */
    protected Fragment visibleFragment;
    protected TabLayout tabLayout;
    /**
     * Last page position that passed checkSecureContentAlert. It is handed to that check on the
     * next page change.
     */
    private int oldPosition = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (pager != null) {
            // A stored position restores the tab the user left. The pager also forwards the change
            // to the tab bar through its page listener.
            pager.setCurrentItem(pagerPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null) {
            pagerPosition = pager.getCurrentItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates toggle_menu_new.
        View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.toggle_menu_new);

        isOnCreateCalled = true;
        Log.d(TAG, "onCreateView getArguments().getInt(\"Id\")=" + getArguments().getInt("Id"));
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        // The later steps read extras from b and call methods on it without a null check, so the
        // intent is expected to carry extras.
        b = getActivity().getIntent().getExtras();
        togglemenuItem = (Item) getActivity().getIntent().getSerializableExtra("Item");

        pagerPosition = b.getInt("pagerPosition");
        fromNestedToggle = b.getBoolean("fromNestedToggle", false);
        ToggleMenuFragment.savedInstanceState = b;
        itemId = getActivity().getIntent().getIntExtra("Id", 0);

        List<Item> itemList;
        analyticsHolder = ((LibraryApplication) LibraryApplication.context).getAnalyticsHolderClass();
        // Needs b and the injected navManager, so it must stay after b is assigned and after
        // onCreate's injection.
        handleUserDataCollection();

        itemList = ItemManager.getMenuItems(itemId);

        // favoritable ends true when any item has hasfavoritableitems equal to "true" (any case)
        // or has type myfavorites. A "false" value sets it false only until a later item sets it
        // true. For example, with items [false, type myfavorites] the result is true.
        for (Item i : itemList) {
            String value = i.getItemExtraProperty("hasfavoritableitems");
            if (value != null && !value.isEmpty()) {
                favoritable = value.equalsIgnoreCase("true");
                if (favoritable) {
                    break;
                }
            }
            if (i.getItemType().equalsIgnoreCase("myfavorites")) {
                favoritable = true;
                break;
            }

        }

        mButtonColorString = SettingsManager.getStringSetting(b, "ButtonColor");
        mButtonPressedColorString = SettingsManager.getStringSetting(b, "ButtonPressedColor");
        mButtonTextColorString = SettingsManager.getStringSetting(b, "ButtonTextColor");
        mButtonPressedTextColorString = SettingsManager.getStringSetting(b, "ButtonPressedTextColor");


        // Parsed once here. The tab colors set in setupTabBar and in the selection callbacks all
        // use these ints.
        mButtonColor = ColorService.getColorInt(mButtonColorString);
        mButtonPressedColor = ColorService.getColorInt(mButtonPressedColorString);
        mButtonTextColor = ColorService.getColorInt(mButtonTextColorString);
        mButtonPressedTextColor = ColorService.getColorInt(mButtonPressedTextColorString);


        // The menu item itself, not a child. It supplies the two icon lists.
        Item item = ItemManager.getItemForId(itemId);

        // Selected images
        mToggleMenuSelectedImagesIEP = item.getItemExtraProperty(
                "ToggleMenuSelectedImages");
        // UnSelected images
        mToggleMenuUnSelectedImagesIEP = item.getItemExtraProperty(
                "ToggleMenuUnselectedImages");

        // Starts the asynchronous downloads. Their onPostExecute runs on the main thread after
        // this method has returned, so setupTabBar has added the tabs before any icon view
        // replaces them.
        setTabIcons();

        setupTabBar(v);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    protected void setTabIcons() {
        // Unselected images are fetched only when selected images are configured. Without selected
        // images no download starts and the tabs stay text tabs.
        if (!Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {
            // Entries are split on commas as they are. Each entry is passed to Glide as one image
            // source.
            String[] selectedImages = mToggleMenuSelectedImagesIEP.split(",");
            new DownloadTabImages(selectedImages, true).execute();
            if (!Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP)) {
                String[] unselectedImages = mToggleMenuUnSelectedImagesIEP.split(",");
                new DownloadTabImages(unselectedImages, false).execute();
            }
        }

    }

    /** Text tabs are built unless both the selected and the unselected tab images are set. */
    private boolean hasTextTabs() {
        return Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP) || Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP);
    }

    protected void setupTabBar(View v) {
        // Id zero comes from a missing "Id" extra and shows the root items as tabs.
        if (itemId == 0) {
            tabItems = ItemManager.getRootItems();
        } else {
            tabItems = ItemManager.getMenuItemsNoHeaders(itemId);
        }

        // Stops at the first item with c3GridView true. Otherwise c3Grid keeps the value of the
        // last item, which is false.
        for (Item item : tabItems) {
            c3Grid = item.getItemExtraPropertyBool("c3GridView", false);
            if (c3Grid) {
                break;
            }
        }
        //Divider line Stylings
        ImageView topImageView = (ImageView) v.findViewById(R.id.iv_top_divider);
        ImageView bottomImageView = (ImageView) v.findViewById(R.id.iv_bottom_divider);
        //set divider line color
        String adDomainColor = LibraryApplication.getAppDomainSetting(BACKGROUND_COLOR_ADS);
        // An unset or blank setting leaves the layout's own divider colors.
        if (adDomainColor != null && adDomainColor.trim().length() > 0) {
            int backColor = ColorService.getColorInt(adDomainColor);
            topImageView.setBackgroundColor(backColor);
            bottomImageView.setBackgroundColor(backColor);
        }

        pager = (NonSwipeableViewPager) v.findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);

        // Swiping is turned off when any tab item or the toggle menu item itself requests the C3
        // grid view.
        if (c3Grid || togglemenuItem.getItemExtraPropertyBool("C3Gridview", false)) {
            pager.setSwipe(false);
        }

        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_tab_container);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        RelativeLayout.LayoutParams pagerRlp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        // TogglePlacement defaults to "top". The top branch pins the tab container to the parent
        // top and puts the pager below it, above the ad container. Any other value puts the tab
        // container above the ad container and the pager above the tabs. Passing 0 as a rule's
        // subject removes that rule.
        if (SettingsManager.getStringSetting(b, "TogglePlacement", "top").equalsIgnoreCase("top")) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.ABOVE, 0);

            pagerRlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            pagerRlp.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);
            pagerRlp.addRule(RelativeLayout.BELOW, R.id.ll_tab_container);
            topImageView.setVisibility(View.VISIBLE);
        } else {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);

            pagerRlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            pagerRlp.addRule(RelativeLayout.ABOVE, R.id.ll_tab_container);
            pagerRlp.addRule(RelativeLayout.BELOW, 0);
            bottomImageView.setVisibility(View.VISIBLE);
        }

        // The modified params must be set back on each view, otherwise the rule changes are not
        // applied to the layout.
        pager.setLayoutParams(pagerRlp);
        ll.setLayoutParams(rlp);

        AppStyler.styleTabLayout(tabLayout);

        // Styling tabs
        tabLayout.setBackgroundColor(mButtonColor);
        // With a zero-height indicator, the selected tab is shown only by the background and text
        // colors set in onTabSelected.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setSelectedTabIndicatorColor(mButtonPressedColor);
        tabLayout.setTabTextColors(mButtonTextColor, mButtonPressedColor);

        // ViewPager raises limits below 1 to its default of 1, so neighbouring pages are still
        // kept alive.
        pager.setOffscreenPageLimit(0);

        // Must run after tabLayout and pager are assigned above, since the constructor registers
        // listeners on both.
        mTabsAdapter = new TabsAdapter((HomeActivity) getActivity(), pager);

        // add tabs to TabsAdapter
        int length = tabItems.size();

        // Up to three tabs share the width evenly. With more tabs the mode comes from the layout
        // or AppStyler.
        if (length <= 3) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }


        /* The item shown as the floating button (domain setting showfloatingbutton)
         * gets no tab of its own */
        boolean showfloatingbutton = LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton",
                false);

        // -1 is the default when no floating button item id is configured.
        int floatingbuttonItemId = LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", -1);

        boolean isHasSubTitle = false;

        for (int i = 0; i < length; i++) {
            // Adding all the AuthGroups from TogglePageItems into a new DS
            Item tabItem = tabItems.get(i);
            String authgroups = tabItem.getItemExtraProperty("AuthGroups");
            // Added before the floating-button skip, so authGroupList keeps one entry per child
            // item.
            authGroupList.add(authgroups);

            if (showfloatingbutton && tabItem.getId() == floatingbuttonItemId) {
                continue;
            }
            String type = tabItem.getItemType();

            if (type.equalsIgnoreCase("dailytabs")) {
                type = tabItem.getItemType();
            }
            // Map items take the map type the navigation manager picks for them, and that type
            // goes into the tab tag.
            if (type.equalsIgnoreCase("Map")) {
                type = navManager.getMapType(tabItem);
            }
            // Tag format is id_type; for example, item 42 of type web gives "42_web".
            String tag = tabItem.getId() + "_" + type;

            TabLayout.Tab tab = tabLayout.newTab();

            // Index i counts child items, so a skipped item still uses up its number. The first
            // item looks up the string resource "tab1".
            String resString = "tab" + (i + 1);
            // Text tabs with an optional subtitle are built unless both ToggleMenuSelectedImages
            // and ToggleMenuUnselectedImages are set. Otherwise the tab gets its view later from
            // the downloaded icons.
            if (unselectedTabIcons.size() < length && selectedTabIcons.size() < length && hasTextTabs()) {

                ////// CUSTOM TAB LAYOUT /////
                DeviceInfo.getScreenWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT);
                LinearLayout tabLl = new LinearLayout(getActivity());
                params.setMargins(15, 15, 15, 15);
                tabLl.setLayoutParams(params);
                tabLl.setOrientation(LinearLayout.VERTICAL);
                tabLl.setPadding(15, 15, 15, 15);
                tabLl.setBackgroundColor(mButtonColor);
                tabLl.setId(R.id.ll_tab_container);
                tabLl.setGravity(Gravity.CENTER);

                AutoResizeTextView tv = new AutoResizeTextView(getActivity());
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(mButtonTextColor);
                tv.setMaxLines(2);
                // These ids let onTabSelected and onTabUnselected find the title and subtitle to
                // recolor.
                tv.setId(R.id.tv_title);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextSize(18);

                AutoResizeTextView subTv = new AutoResizeTextView(getActivity());
                subTv.setGravity(Gravity.CENTER);
                subTv.setTextColor(mButtonTextColor);
                subTv.setId(R.id.tv_subtitle);
                subTv.setEllipsize(TextUtils.TruncateAt.END);
                subTv.setVisibility(View.GONE);
                tabLl.addView(tv);
                tabLl.addView(subTv);
                // getIdentifier returns 0 when no such resource exists, and the item name is used
                // instead.
                int tabStringId = getResources().getIdentifier(resString, "string", getActivity().getPackageName());
                if (tabStringId != 0) {
                    tv.setText(getString(tabStringId));
                } else {
                    tv.setText(tabItem.getName());
                }
                String subTitle = tabItem.getItemExtraProperty("subtitle");
                // With a subtitle both lines are limited to one line each, and isHasSubTitle later
                // makes the bar taller.
                if (!Utils.isNullOrEmpty(subTitle)) {
                    tv.setMaxLines(1);
                    subTv.setMaxLines(1);
                    subTv.setVisibility(View.VISIBLE);
                    subTv.setText(subTitle);
                    isHasSubTitle = true;
                } else {
                    subTv.setVisibility(View.GONE);
                }

                tab.setCustomView(tabLl);
                tv.setTag(i + "");

                ///// END CUSTOM TAB //////
            }

            // A null intent, or a null fragment below, means no tab is added for this item.
            Intent intent = navManager.getIntentForItem(tabItem);

            if (intent != null) {

                Fragment fragment = navManager.getFragment(intent);
                // In the is_pbn build, only the first child item's intent is marked as the home
                // page with SOS shown.
                if (getResources().getBoolean(R.bool.is_pbn) && i == 0) {
                    intent.putExtra("showSOS", true);
                    intent.putExtra("IsHomePage", true);
                }

                intent.putExtra("isTab", true);
                intent.putExtra("fromToggle", true);

                boolean c3gridview = togglemenuItem.getItemExtraPropertyBool("c3gridview", false);
                intent.putExtra("C3Gridview", c3gridview);
                intent.putExtra("IsTopLevel", true);

                intent.putExtra("ToggleItemId", tabItems.get(i).getId());

                // Items that open another toggle menu are redirected to the nested toggle
                // activity, so the tab hosts a nested toggle fragment in place of a separate
                // screen.
                if ((intent.getComponent() != null) && (intent.getComponent().getClassName() != null) && (intent.getComponent().getClassName().equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity"))) {
                    intent.setClass(LibraryApplication.context, NestedToggleMenuActivity.class);
                    fragment = navManager.getFragment(intent);
                }

                if (fragment != null) {
                    fragment.setHasOptionsMenu(true);
                    // Only the class and arguments are kept in the tab's TabInfo. The fragment
                    // made here is not used as a page; getItemFragment builds the pages.
                    mTabsAdapter.addTab(tab, fragment.getClass(), fragment.getArguments(),
                            tag, tabItem.getId());
                }
            }
        }

        // A subtitle needs room for two text lines, so the bar is set to 70 dp; icon tabs are
        // sized in onPostExecute instead.
        if (isHasSubTitle && hasTextTabs()) {
            LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            tabLayoutParams.height = (int) PxConverter.convertDpToPixel(70);
            tabLayout.setLayoutParams(tabLayoutParams);
        }
    }

    /**
     * Builds the page for a position from a fresh intent for the tab item whose id the tab's
     * TabInfo holds. It uses the class stored in the tab's TabInfo, or NestedToggleMenuFragment for
     * items that open a toggle menu.
     */
    protected Fragment getItemFragment(Context context, int position) {
        Log.d("ToggleMenuFragment-getItem():", "position=" + position);
        // Tab tags are always TabInfo objects, because addTab is the only place tabs are added.
        TabsAdapter.TabInfo info = (TabsAdapter.TabInfo) tabLayout.getTabAt(position).getTag();

        Item tabItem = null;
        // Matched by id rather than by position, because skipped items make tab positions differ
        // from tabItems indices.
        for (Item candidate : tabItems) {
            if (candidate.getId() == info.itemId) {
                tabItem = candidate;
                break;
            }
        }

        Intent intent = navManager.getIntentForItem(tabItem);

        // Fresh extras mark the page as a tab opened from a toggle menu, as setupTabBar does.
        if (intent != null) {
            intent.putExtra("fromToggle", true);
            intent.putExtra("isTab", true);
            intent.putExtra("ToggleItemId", tabItem.getId());
        }

        Fragment frag = null;
        // Same redirect as in setupTabBar. The nested fragment class is used here because TabInfo
        // holds the class resolved before the redirect.
        if ((intent.getComponent() != null) && (intent.getComponent().getClassName() != null) && (intent.getComponent().getClassName().equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity"))) {

            intent.setClass(LibraryApplication.context, NestedToggleMenuActivity.class);

            Bundle args = navManager.getFragmentArguments(intent);
            // The arguments are also set explicitly after instantiation.
            frag = Fragment.instantiate(context, NestedToggleMenuFragment.class.getName(), args);
            frag.setArguments(args);
        } else {
            Bundle args = navManager.getFragmentArguments(intent);

            frag = Fragment.instantiate(context, info.clss.getName(), args);
            frag.setArguments(args);
        }
        Log.d("ToggleMenuFragment-getItem():", "finish position=" + position);
        return frag;
    }

    /**
     * Returns a new NestedToggleMenuFragment only when the item at this position opens a toggle
     * menu, and null otherwise. The item is taken from tabItems by position.
     */
    public Fragment getNewItem(int position) {
        NestedToggleMenuFragment frag = null;
        tabLayout.getTabAt(position);
        Intent intent = navManager.getIntentForItem(tabItems.get(position));
        if ((intent.getComponent() != null) && (intent.getComponent().getClassName() != null) &&
                (intent.getComponent().getClassName().equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity"))) {
            intent.putExtra("fromToggle", true);
            intent.setClass(LibraryApplication.context, NestedToggleMenuActivity.class);
            Fragment f = navManager.getFragment(intent);

            frag = new NestedToggleMenuFragment();
            frag.setArguments(f.getArguments());
        }

        return frag;
    }


    public TabsAdapter getTabsAdapter() {
        return mTabsAdapter;
    }

    @Override
    protected void handleUserDataCollection() {
        // Both the camel-case and the lower-case key are accepted. The camel-case key wins when
        // both are present.
        String formIdString = b.getString("UserDataCollectionFormId");
        if (formIdString == null) {
            formIdString = b.getString("userdatacollectionformid");
        }
        Log.d("ToggleMenuFragment", "formIdString:" + formIdString);
        if (!Utils.isNullOrEmpty(formIdString)) {
            // A non-numeric form id makes parseInt throw.
            Integer formId = Integer.parseInt(formIdString);
            Log.d("ToggleMenuFragment", "form id:" + formId);
            // Ids of zero or less are ignored. The form opens only when DataCollectionFormManager
            // allows it for this id.
            if (formId > 0 && DataCollectionFormManager.showForm(formId)) {
                Intent intent = navManager.getIntentForItemId(formId);
                if (intent != null) {
                    intent.putExtra("LaunchedOverActivity", true);
                    // Started from the activity, so the result with FORM_REQUEST_CODE reaches the
                    // activity and not this fragment.
                    getActivity().startActivityForResult(intent, DataCollectionFragment.FORM_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Returns false here, so pageSelected always goes on. When an override returns true,
     * pageSelected stops before updating oldPosition and the icons.
     */
    protected boolean checkSecureContentAlert(int position, int oldPosition, ViewPager pager){
        return false;
    }

    /**
     * Pager adapter whose page count is the tab count. It also listens for tab selection, which
     * keeps the tab bar and the pager in step.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter implements
            TabLayout.OnTabSelectedListener {
        private static final int NOT_SET = -1;
        private final Context mContext;
        private final ViewPager mViewPager;
        /**
         * Set to the first index passed to pageSelected and not changed after that.
         */
        private int previousTabIndex = NOT_SET;
        /**
         * Item id of the tab whose selection passed the fromNestedToggle check most recently.
         */
        private int currentTabItemId;

        public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
            // The child fragment manager keeps the pages inside this fragment's lifecycle.
            super(getChildFragmentManager());
            mContext = activity;

            mViewPager = pager;
            mViewPager.setAdapter(this);
            // Page swipes select the matching tab; tab taps reach onTabSelected, which sets the
            // pager's current item. Setting the item the pager already shows does not trigger the
            // page listeners again.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                    tabLayout));
            tabLayout.setOnTabSelectedListener(this);

            // Forwards page changes to pageSelected, which swaps the icon images.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int i) {

                    TabsAdapter.this.pageSelected(i);
                }
            });
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // count grows on every selection. With fromNestedToggle set, the first call has count
            // 1 and returns early, so that selection logs nothing and changes no colors.
            count++;
            if (fromNestedToggle && count < 2) {
                fromNestedToggle = false;
                return;
            }
            TabInfo tabInfo = (TabInfo) tab.getTag();
            int itemId = tabInfo.itemId;
            currentTabItemId = itemId;
            Log.d("ToggleMenuFragment-onTabSelected():", "tab itemId=" + itemId);
            Log.d("ToggleMenuFragment-onTabSelected():", "tab.getTag()=" + ((TabInfo) tab.getTag()).tag);

            Log.d("ToggleMenuFragment-onTabSelected():", "setting visible tab.getTag()=" + ((TabInfo) tab.getTag()).tag);

            Log.d("togglezy", "  ontabselected");

            if (favoritable) {
                // getItemPosition returns POSITION_NONE, so this rebuilds every page, which lets
                // favorites changes show up.
                notifyDataSetChanged();
            }

            // Returns the page already held for this position or makes one through getItem.
            visibleFragment = (Fragment) instantiateItem(mViewPager, tab.getPosition());
            fromNestedToggle = false;
            Log.i("ToggleMenuFragment", "visibleFragment.getClass()=" + visibleFragment.getClass());
            Log.d("ToggleMenuFragment", "set visibleFragment, is it null?=" + (visibleFragment == null));

            if (visibleFragment instanceof ShowedFragment) {
                ((ShowedFragment) visibleFragment).onShowedFragment(tabInfo.itemId);
                ((ShowedFragment) visibleFragment).setIsShowing();
            }

            // Only tabs with a custom view are recolored. Text-only tab colors are handled by
            // setTabTextColors.
            LinearLayout linearLayout = (LinearLayout) tab.getCustomView();
            if (linearLayout != null) {
                linearLayout.setBackgroundColor(mButtonPressedColor);
                TextView tv = (TextView) linearLayout.findViewById(R.id.tv_title);
                TextView subTv = (TextView) linearLayout.findViewById(R.id.tv_subtitle);
                // Text colors change only for text tabs. The background change applies in every
                // case.
                if (tv != null && subTv != null && hasTextTabs()) {
                    tv.setTextColor(mButtonPressedTextColor);
                    subTv.setTextColor(mButtonPressedTextColor);
                }
            }

            // Builds the analytics sub type. For example, category "menu" with ItemSubType "Grid"
            // gives "Menu - Grid". A missing sub type, or any other category, logs just the
            // category.
            Item item = ItemManager.getItemForId(itemId);
            if (item != null) {
                String subType = "";
                String category = item.getItemType();
                if (tabInfo.args != null) {
                    subType = tabInfo.args.getString("ItemSubType");
                }
                if (!Utils.isNullOrEmpty(subType) &&
                        (category.equalsIgnoreCase("menu") || category.equalsIgnoreCase("schedule") || category.equalsIgnoreCase("map"))) {
                    subType = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, category) + " - " + subType;
                } else {
                    subType = category;
                }
                analyticsManager.logPageView(mContext, item.getName(), subType);
                analyticsHolder.onCreateActivity(item.getName());
            }

            View v = getActivity().findViewById(R.id.sponsor_bar);
            Intent intent = getActivity().getIntent();
            boolean hideSponsor = intent.getBooleanExtra("hidesponsor", false);

            // The sponsor bar is skipped on the first selection after onCreateView and whenever
            // the intent sets hidesponsor. Both of those cases clear isOnCreateCalled.
            if (v != null && !hideSponsor && !isOnCreateCalled) {
                sponsorService.checkSponsorBarAndShowOnce(v, getActivity(), itemId);
            } else {
                isOnCreateCalled = false;
            }

            if (mViewPager != null) {
                // Keeps the pager on the tapped tab. When the selection came from a swipe, the
                // pager is already there.
                mViewPager.setCurrentItem(tab.getPosition());
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            Log.d("ToggleMenuFragment-onTabUnselected():", "tab.getTag()=" + ((TabInfo) tab.getTag()).tag);
            // Looks up the page being left. Only HideFragment pages are told that they are hidden.
            Fragment visibleFragment = (Fragment) instantiateItem(mViewPager, tab.getPosition());
            if (visibleFragment instanceof HideFragment) {
                ((HideFragment) visibleFragment).onHideFragment();
                if (ToggleMenuFragment.this.visibleFragment != null) {
                    ((HideFragment) ToggleMenuFragment.this.visibleFragment).setIsHidden();
                }
            }

            LinearLayout linearLayout = (LinearLayout) tab.getCustomView();
            if (linearLayout != null) {
                // Transparent lets the tab bar's own background, set to mButtonColor, show
                // through. Text colors are reset only for text tabs.
                linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        R.color.transparent));
                TextView tv = (TextView) linearLayout.findViewById(R.id.tv_title);
                TextView subTv = (TextView) linearLayout.findViewById(R.id.tv_subtitle);
                if (tv != null && subTv != null && hasTextTabs()) {
                    tv.setTextColor(mButtonTextColor);
                    subTv.setTextColor(mButtonTextColor);
                }
            }

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        public void pageSelected(int i) {
            // Called for every page change, including those from tab taps, because the tab
            // listener sets the pager item.
            TabsAdapter.TabInfo info = (TabsAdapter.TabInfo) tabLayout.getTabAt(i).getTag();
            if (previousTabIndex == NOT_SET) {
                previousTabIndex = i;
            }

            if (checkSecureContentAlert(i, oldPosition, mViewPager)){
                return;
            }
            oldPosition = i;

            // Icons are picked by tab index j, so both lists are expected to hold an entry for
            // every tab that has a custom view. Only the image views from onPostExecute have
            // R.id.icon. With text tabs at least one list is empty and this block is skipped.
            if (selectedTabIcons.size() > 0 && unselectedTabIcons.size() > 0) {
                for (int j = 0; j < tabLayout.getTabCount(); j++) {
                    View customView = tabLayout.getTabAt(j).getCustomView();
                    if (customView != null) {
                        ImageView iconImageView = (ImageView) customView.findViewById(R.id.icon);
                        // For example, with i = 1 and three icon tabs, tab 1 gets its selected
                        // icon and tabs 0 and 2 their unselected ones. An index beyond a list's
                        // size is left unchanged.
                        if (j == i) {
                            if (j < selectedTabIcons.size()) {
                                iconImageView.setBackground(selectedTabIcons.get(j));
                            }
                        } else if (j < unselectedTabIcons.size()) {
                            iconImageView.setBackground(unselectedTabIcons.get(j));
                        }
                    }

                }
            }
        }

        public void addTab(TabLayout.Tab tab, Class<?> clss, Bundle args, String tag, int itemId) {
            // The TabInfo tag is what getItemFragment and the selection callbacks read back.
            // Calling notifyDataSetChanged after each add keeps the page count equal to the tab
            // count.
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
        public int getItemPosition(Object object) {
            // Every notifyDataSetChanged call discards all pages and rebuilds them through
            // getItem.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Delegates to the fragment, so subclasses can change how pages are built.
            return ToggleMenuFragment.this.getItemFragment(mContext, position);
        }

        /**
         * Gets the item id for the current tab.
         *
         * @return The current tab item id.
         */
        public int getCurrentTabItemId() {
            return currentTabItemId;
        }


        /**
         * Stored as each tab's tag. Equality and the hash use args, clss and tag only; itemId is
         * not compared.
         */
        public final class TabInfo {

            public final Class<?> clss;
            public final String tag;
            public final int itemId;
            public final Bundle args;

            TabInfo(Class<?> _class, Bundle _args, String _tag, int _itemId) {
                clss = _class;
                args = _args;
                tag = _tag;
                itemId = _itemId;
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                int result = 1;
                // Standard 31-multiplier hash combining args, clss and tag. A null field adds 0.
                result = prime * result + ((args == null) ? 0 : args.hashCode());
                result = prime * result + ((clss == null) ? 0 : clss.hashCode());
                result = prime * result + ((tag == null) ? 0 : tag.hashCode());
                return result;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (obj == null)
                    return false;
                if (getClass() != obj.getClass())
                    return false;
                TabInfo other = (TabInfo) obj;
                if (args == null) {
                    if (other.args != null)
                        return false;
                } else {
                    // Only this object's keys are checked, and values are compared with equals.
                    for (String key : args.keySet()) {
                        //if an arg doesn't contain the key, then they don't equal
                        if (!other.args.containsKey(key))
                            return false;
                        //if at least one of the key values isn't equal to the correlating key for
                        //other.args, then they don't equal
                        if (!args.get(key).equals(other.args.get(key)))
                            return false;
                    }
                }
                if (clss == null) {
                    if (other.clss != null)
                        return false;
                } else if (!clss.equals(other.clss))
                    return false;
                if (tag == null) {
                    if (other.tag != null)
                        return false;
                } else if (!tag.equals(other.tag))
                    return false;
                return true;
            }
        }

    }

    /**
     * Loads one comma-separated list of tab icons in the background and adds them to the selected
     * or the unselected list.
     */
    private class DownloadTabImages extends AsyncTask<Void, Void, Void> {
        private String[] images;
        private Bitmap bitmap;
        private boolean isSelectedImages;
        /**
         * Filled in the background and handed over to the shared list only in onPostExecute, which
         * runs on the main thread.
         */
        private final List<Drawable> loadedIcons = new ArrayList<Drawable>();

        public DownloadTabImages(String[] images, boolean isSelectedImages) {
            this.images = images;
            this.isSelectedImages = isSelectedImages;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each source is fetched as a 100 by 100 bitmap. Glide's get() blocks, which is
            // allowed here because doInBackground runs off the main thread.
            for (int i = 0; i < images.length; i++) {
                try {
                    UtilRequestProperty utilRequestPropertyClass = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
                    // When callSubClass returns true, the source is passed through
                    // setRequestProperty before loading; otherwise it is loaded as given.
                    if (utilRequestPropertyClass.callSubClass()) {
                        bitmap = Glide.with(LibraryApplication.context)
                                .load(utilRequestPropertyClass.setRequestProperty(images[i]))
                                .asBitmap()
                                .into(100, 100).get();
                    } else {
                        bitmap = Glide.with(LibraryApplication.context)
                                .load(images[i])
                                .asBitmap()
                                .into(100, 100)
                                .get();
                    }
                    // Failed loads add nothing, so later icons move down an index. If the second
                    // of three loads fails, the icons for sources 1 and 3 end up at indices 0 and
                    // 1.
                    if (bitmap != null && getActivity() != null && !getActivity().isFinishing()) {
                        loadedIcons.add(new GlideBitmapDrawable(getResources(), bitmap));
                    }

                } catch (ExecutionException e) {
                    // A failed or interrupted load is logged and the loop goes on with the next
                    // source.
                    Log.e(TAG, e.getMessage());
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Whichever task finishes second finds both lists non-empty and builds the image tabs.
            // The task that finishes first adds its icons and skips the block below.
            if (isSelectedImages) {
                selectedTabIcons.addAll(loadedIcons);
            } else {
                unselectedTabIcons.addAll(loadedIcons);
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Views are built only when both lists have entries. With no unselected images
                // configured, the tabs stay as built in setupTabBar.
                if ((unselectedTabIcons.size() > 0) && (selectedTabIcons.size() > 0)) {
                    // the first tab starts out selected
                    for (int i = 0; i < unselectedTabIcons.size(); i++) {
                        if (i == 0) {
                            // Tab 0 is shown as selected at first, so its view gets the selected
                            // icon. The other tabs get their unselected icons.
                            final View v = getActivity().getLayoutInflater().inflate(R.layout.togglemenu_custom_image_view, null);
                            ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);
                            iconImageView.setBackground(selectedTabIcons.get(i));
                            // Once laid out, the tab bar is resized to the measured height of tab
                            // 0's custom view, so the image tabs are not cut off.
                            v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (tabLayout.getTabAt(0) != null) {
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
                                        params.height = tabLayout.getTabAt(0).getCustomView().getMeasuredHeight();
                                        tabLayout.setLayoutParams(params);
                                    }
                                }
                            });
                            // There can be more icons than tabs; positions with no tab are
                            // skipped.
                            if (tabLayout.getTabAt(i) != null) {
                                tabLayout.getTabAt(i).setCustomView(v);
                            }
                        } else {
                            View v = getActivity().getLayoutInflater().inflate(R.layout.togglemenu_custom_image_view, null);
                            ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);
                            iconImageView.setBackground(unselectedTabIcons.get(i));
                            if (tabLayout.getTabAt(i) != null) {
                                tabLayout.getTabAt(i).setCustomView(v);
                            }
                        }

                    }
                }
            }
        }
    }
}
