/*
 * Builds the app's slide-out navigation drawer, either as a list or as a three-column tile grid,
 * depending on the "SideMenuNavigationLayout" app domain setting. Content rows come from
 * RefreshTask on a background thread and are handed back on the main thread. They then go either
 * to a new SlideMenuAdapter, which adds optional sync and about sections after the content, or to
 * the shared SlideTileMenuAdapter. Colours, logo, background image and the settings button are
 * read from app domain settings when the view is created. Clicks go to the DrawerHandledListener
 * or start activities, and a sync-complete broadcast received while resumed reloads the rows.
 */
package com.zenvevia.amp.lib.slider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.Constants;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.settings.VersionActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.subscriptions.Topic;
import com.zenvevia.amp.lib.sync.SyncNowHelper;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.collect.Lists;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class SlideMenuFragment extends AmpListFragment implements SlideTileMenuAdapter.ItemClickListener {

    /**
     * Row kinds SlideMenuAdapter reports through getItem; handleItemClick casts the adapter item
     * back to this type to decide what a click does.
     */
    protected enum RowType {CONTENT_HEADER, CONTENT, SETTINGS_HEADER, SYNC_NOW,
        SYNC_SETTINGS, ABOUT_HEADER, VERSION, FEEDBACK}
    /**
     * Set from outside through setDrawerListener; every use checks for null, so the menu works
     * without one but then selections and drawer closing do nothing.
     */
    protected DrawerHandledListener listener;
    private static final String TAG = "SlideMenuFragment";

    /**
     * Action string of the broadcast that triggers refreshContent through
     * BackgroundSyncCompleteReceiver.
     */
    public static final String BACKGROUND_COMPLETE_SYNC_FILTER = "com.zenvevia.amp.BackgroundSyncComplete";
    /**
     * Visibility flags for the settings and about rows, overwritten by setVisibleSections in
     * onCreateView before any adapter is built; SlideMenuAdapter reads them live for counts and
     * row types.
     */
    private boolean showSyncNow = true;
    private boolean showSyncSettings = true;
    private boolean showVersion = true;
    private boolean showFeedback = true;
    private boolean showSettingsSections = false;
    /**
     * Matches only the sync-complete action; reused on every onResume registration.
     */
    private final IntentFilter mSyncCompleteIntentFilter = new IntentFilter(
            BACKGROUND_COMPLETE_SYNC_FILTER);
    protected BackgroundSyncCompleteReceiver mSyncCompleteReceiver;

    @Inject protected NavigationManager navManager;
    /**
     * Content items shown first in the list; replaced by refreshContent's callback and then
     * extended by addJumpItems, so it is null until the first refresh completes.
     */
    protected List<Item> contentRows;
    @Inject protected Provider<ImageLoader> providerForImageLoader;

    /**
     * Activity the settings button opens when no subscription item intent is available;
     * replaceable through injectSettingsActivity.
     */
    private Class<?> subscribeActivityClass = SubscribeActivity.class;

    //Constants for Ads values
    public static final String SLIDER_BACKGROUND_ADS = "SideMenuItemBackgroundColor";
    public static final String SLIDER_HEADER_BACKGROUND_ADS = "SideMenuHeadingBackgroundColor";
    private static final String ADS_SIDE_MENU_NAVIGATION_LAYOUT = "SideMenuNavigationLayout";
    private static final String ADS_ENABLE_SIDE_MENU_ICONS = "enablesidemenuicons";
    public static final String SLIDER_HEADER_TEXT_COLOR_ADS = "SideMenuHeadingFontColor";
    public static final String SLIDER_TEXT_COLOR_ADS = "SideMenuItemFontColor";
    public static final String SLIDER_DIVIDER_COLOR_ADS = "SideMenuSeparatorColor";
    public static final String SLIDER_SETTINGS_TEXT_COLOR_ADS = "SideMenuSettingsFontColor";
    public static final String SLIDER_HIGHLIGHT_TEXT_COLOR_ADS = "SideMenuSelectedItemFontColor";
    public static final String SLIDER_HIGHLIGHT_BACKGROUND_ADS = "SideMenuSelectedItemBackgroundColor";

    public static final String SIDE_MENU_LOGO_ADS = "sidemenulogo";
    public static final String SETTINGS_BUTTON_IMAGE_URL_ADS = "SettingsButtonImageURL";


    //Default Values for Ads
    public static final String DEFAULT_SLIDER_BACKGROUND_COLOR = "42,42,42,1.0";
    /**
     * Fallback colour strings passed to ColorService.getColorInt whenever the matching app domain
     * setting is absent.
     */
    public static final String DEFAULT_SLIDER_HEADER_BACKGROUND_COLOR = "100,100,100,1.0";
    public static final String DEFAULT_SLIDER_HEADER_TEXT_COLOR = "255,255,255,1.0";
    public static final String DEFAULT_SLIDER_TEXT_COLOR = "255,255,255,1.0";
    public static final String DEFAULT_SLIDER_DIVIDER_COLOR = "155,155,155,1.0";
    public static final String DEFAULT_SLIDER_HIGHLIGHT_TEXT_COLOR = "255,255,255,1.0";
    public static final String DEFAULT_SLIDER_HIGHLIGHT_BACKGROUND_COLOR = "51,181,229,1.0";


    /**
     * Inflated root returned from onCreateView; the setup helpers look up their child views
     * through it, so they must run after it is assigned.
     */
    View rootView;
    /**
     * View whose background setDrawerMenuBackgroundImage sets; kept so the asynchronous bitmap
     * callback can replace that background later.
     */
    View mView;
    /**
     * Holds "list" or "tile" as read in onCreate; compared case-insensitively, so a setting in any
     * letter case selects a layout.
     */
    @NavigationLayout private String navigationLayout;
    private RecyclerView tile;
    private ListView listView;
    /**
     * Tile adapter created once in onCreate and kept for the fragment's lifetime; refreshContent
     * feeds it new rows in tile mode, and its click listener is bound only while the view exists.
     */
    private SlideTileMenuAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent)getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);

        navigationLayout = LibraryApplication.getAppDomainSetting(ADS_SIDE_MENU_NAVIGATION_LAYOUT,
                NavigationLayout.LIST);
        Log.d(TAG, "onCreate: nav_layout - " + navigationLayout);

        // Created here rather than in onCreateView, so it is available to refreshContent even if
        // the tile grid is never set up.
        adapter = new SlideTileMenuAdapter();
    }

    /**
     * Shows one of the two views and hides the other with INVISIBLE, so the hidden one still keeps
     * its layout space; a value matching neither constant leaves both visibilities as inflated,
     * and only the tile path attaches an adapter here.
     */
    private void handleNavigationLayoutSetting() {
        if (navigationLayout.equalsIgnoreCase(NavigationLayout.LIST)) {
            listView.setVisibility(View.VISIBLE);
            tile.setVisibility(View.INVISIBLE);
        } else if (navigationLayout.equalsIgnoreCase(NavigationLayout.TILE)){
            listView.setVisibility(View.INVISIBLE);
            tile.setVisibility(View.VISIBLE);
            setupTile();
        }
    }

    /**
     * Lays the tiles out in three columns and draws dividers in both directions; the adapter may
     * still be empty here and is filled later by refreshContent's callback.
     */
    private void setupTile() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        tile.setLayoutManager(layoutManager);
        tile.addItemDecoration(getTileDivider(DividerItemDecoration.VERTICAL));
        tile.addItemDecoration(getTileDivider(DividerItemDecoration.HORIZONTAL));

        tile.setAdapter(adapter);
    }

    /**
     * SRC_IN keeps the theme divider's shape but replaces its colour with the configured divider
     * colour. When the theme has no listDivider, the decoration keeps whatever drawable it builds
     * for itself.
     */
    private DividerItemDecoration getTileDivider(int orientation) {
        final DividerItemDecoration decoration = new DividerItemDecoration(getContext(), orientation);
        Drawable dividerDrawable = getDividerDrawable();
        if (dividerDrawable != null) {
            dividerDrawable.setColorFilter(ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_DIVIDER_COLOR_ADS,
                    DEFAULT_SLIDER_DIVIDER_COLOR)), PorterDuff.Mode.SRC_IN);
            decoration.setDrawable(dividerDrawable);
        }

        return decoration;
    }

    /**
     * Reads the theme's listDivider attribute and recycles the TypedArray straight after, as the
     * platform requires; returns null when the theme does not define it.
     */
    @Nullable private Drawable getDividerDrawable() {
        final TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        final Drawable divider = a.getDrawable(0);
        a.recycle();
        if (divider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this "
                    + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        return divider;
    }

    /**
     * Order matters: setVisibleSections must set the show flags before any SlideMenuAdapter counts
     * rows, and handleNavigationLayoutSetting needs listView and tile already found.
     * refreshContent only starts a background load, so the adapters are filled after this method
     * returns.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-onCreateView():Entered");

        rootView = super.onCreateView(inflater, container, savedInstanceState,
                R.layout.slider_listview);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        tile = (RecyclerView) rootView.findViewById(R.id.tile);
        setupRootLayoutParams();

        setVisibleSections();
        refreshContent();
        handleNavigationLayoutSetting();
        
        //set the divider for the listview
        setDivider(listView);
        setupSubscriptionManagement();

        //settings button layout
        setupSettingsLayout();
        setupSlideMenuIcon();

        setDrawerMenuBackgroundImage(rootView);
        return rootView;
    }

    /**
     * Binds the tile click listener only while a view exists; onDestroyView clears it so the
     * long-lived adapter stops calling back into a fragment without a view.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setListener(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        adapter.setListener(null);
    }

    /**
     * When a positive subscription management item id is configured, switches the app into topic
     * mode through static globals; with 0 or a negative id they are left untouched.
     */
    private void setupSubscriptionManagement() {
        int id = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);

        if (id > 0){
            LibraryApplication.IS_TOPIC_APP = true;
            Topic.ROOT_ID = id;
        }
    }

    /**
     * Replaces the root's layout params with the drawer params from AppStyler only when both the
     * current params and AppStyler's result are non-null.
     */
    private void setupRootLayoutParams() {
        if (rootView != null && rootView.getLayoutParams() != null){
            if (AppStyler.getDrawerLayoutParams(rootView.getLayoutParams()) != null) {

                rootView.setLayoutParams(AppStyler.getDrawerLayoutParams(rootView.getLayoutParams()));

            }
        }
    }

    /**
     * Shows the logo only when a link is configured; otherwise it keeps the visibility from the
     * layout. A cached resource id other than 0 is loaded in place of the link. When
     * requestProperty.callSubClass() is true, the link is first passed through setRequestProperty
     * before Glide loads it.
     */
    private void setupSlideMenuIcon() {
        ImageView logo = (ImageView) rootView.findViewById(R.id.slidemenu_icon);
                String logoImageLink = LibraryApplication.getAppDomainSetting(SIDE_MENU_LOGO_ADS);
                if (!Utils.isNullOrEmpty(logoImageLink)) {
                    logo.setVisibility(View.VISIBLE);

                    int resId = ImageFinder.getCachedImageResourceId(logoImageLink);
                    Object imageRequest =  logoImageLink;
                    final UtilRequestProperty requestProperty = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
                    if (requestProperty.callSubClass()){
                        DrawableRequestBuilder<?> requestBuilder;
                        requestBuilder = Glide.with(LibraryApplication.context)
                                .load(resId != 0 ? resId : requestProperty.setRequestProperty(logoImageLink));
                        requestBuilder.into(logo);
                    }else {
                        DrawableRequestBuilder<?> requestBuilder;
                        requestBuilder = Glide.with(LibraryApplication.context)
                                .load(resId != 0 ? resId : imageRequest);
                        requestBuilder.into(logo);
                    }
                }
                // Gives the logo an empty click handler, so taps on it are taken by the logo and
                // do nothing.
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

    }

    /**
     * Hides the settings button when "HideSettingsButton" is true; otherwise it styles its text
     * and icon. The click handler is attached either way, and a GONE view receives no clicks.
     */
    private void setupSettingsLayout() {
        final RelativeLayout settinsLayout = (RelativeLayout) rootView.findViewById(R.id.slidermenu_settings_layout);
        final TextView settingsText = (TextView) rootView.findViewById(R.id.tv_settings);
        final ImageView settingIcon = (ImageView) rootView.findViewById(R.id.slidermenu_settings_icon);

        if (LibraryApplication.getAppDomainSettingBoolean("HideSettingsButton", false)) {
            settinsLayout.setVisibility(View.GONE);
        } else {
            settinsLayout.setVisibility(View.VISIBLE);
            setSideMenuItemsTextColor(settingsText);
            setSettingIcon(settingIcon);
        }
        // Opens the configured subscription item when its id is positive and navManager has an
        // intent for it; otherwise it opens subscribeActivityClass. Each intent carries "fromMenu"
        // set to true, and the drawer is closed afterwards.
        settinsLayout.setOnClickListener(v -> {
            analyticsManager.logEvent("Settings", "SideMenu_SelectItem");

            // Open the subscription management item when one is configured
            int id = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
            if (id > 0){
                final Intent intent = navManager.getIntentForItemId(id);
                if (intent != null) {
                    intent.putExtra("fromMenu", true);
                    startActivity(intent);
                } else {
                    final Intent settingsIntent = new Intent(getActivity(),
                        subscribeActivityClass);
                    settingsIntent.putExtra("fromMenu", true);
                    startActivity(settingsIntent);
                }
            }else {
                final Intent settingsIntent = new Intent(getActivity(), subscribeActivityClass);
                settingsIntent.putExtra("fromMenu", true);
                startActivity(settingsIntent);
            }

            //Close menu
            if (listener != null) {
                listener.closeDrawer();
            }
        });
    }

    /**
     * Registers a fresh receiver each time the fragment resumes, so sync-complete broadcasts
     * refresh the menu only while it is in the foreground; onPause must unregister the same
     * instance.
     */
    @Override
    public void onResume() {
        super.onResume();

        mSyncCompleteReceiver = new BackgroundSyncCompleteReceiver();
        getActivity().registerReceiver(mSyncCompleteReceiver, mSyncCompleteIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mSyncCompleteReceiver);
    }

    /**
     * Loads the configured settings icon asynchronously and shows the view right away, so it may
     * be blank until the drawable arrives; with no URL the icon is hidden.
     */
    protected void setSettingIcon(final ImageView imageView) {
        String settingsIconUrl;
        settingsIconUrl = LibraryApplication.getAppDomainSetting(SETTINGS_BUTTON_IMAGE_URL_ADS);
        // Ads Images
        if (!Utils.isNullOrEmpty(settingsIconUrl)) {
            imageView.setVisibility(View.VISIBLE);
            ImageFinder.getDrawable(settingsIconUrl, new ImageFinder.DrawableLoadedListener() {
                @Override public void onDrawableLoaded(Drawable drawable) {
                    imageView.setImageDrawable(drawable);
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a colour list: pressed or focused shows the highlight colour, and any other state
     * shows the normal colour. The normal colour is replaced by SideMenuSettingsFontColor only
     * when the view's current text equals the sync settings label and that setting is non-empty,
     * so this must be called after the text is set.
     */
    public void setSideMenuItemsTextColor(TextView textView) {
        if (textView == null) return;
        final int color = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_TEXT_COLOR_ADS,
                DEFAULT_SLIDER_TEXT_COLOR));

        // Settings color.
        final int settings;
        if (textView.getText().equals(getString(R.string.sync_settings))
                && !Utils.isNullOrEmpty(LibraryApplication.getAppDomainSetting(SLIDER_SETTINGS_TEXT_COLOR_ADS))) {
            settings = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_SETTINGS_TEXT_COLOR_ADS));
        } else {
            settings = color;
        }

        final int highlight = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_HIGHLIGHT_TEXT_COLOR_ADS,
                DEFAULT_SLIDER_HIGHLIGHT_TEXT_COLOR));
        ColorStateList textColorList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{}
                },
                new int[]{highlight,
                        highlight,
                        settings
                }
        );
        textView.setTextColor(textColorList);
    }

    /**
     * Sets the configured colour at once, so the drawer has a background while any image loads. A
     * loaded bitmap then replaces it through setDrawerBackground. A cached resource id selects the
     * local load and otherwise the link is fetched; a null bitmap keeps the colour.
     */
    public void setDrawerMenuBackgroundImage(View view){
        mView = view;

        String bgImageURL = LibraryApplication.getAppDomainSetting("sidemenubgimagepath");
        String bgColor = LibraryApplication.getAppDomainSetting(SLIDER_BACKGROUND_ADS,
                DEFAULT_SLIDER_BACKGROUND_COLOR);

        if (!Utils.isNullOrEmpty(bgColor)){
            mView.setBackground(new ColorDrawable(ColorService.getColorInt(bgColor)));
        }
        if (bgImageURL != null) {
            int resId = ImageFinder.getCachedImageResourceId(bgImageURL);
            if (resId != 0) {
                ImageFinder.getLocalBitmap(resId, new ImageFinder.BitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) return;

                        setDrawerBackground(bitmap);

                    }
                });
            } else {
                ImageFinder.getBitmap(bgImageURL, -1, -1, false, true, false, new ImageFinder.BitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) return;

                        setDrawerBackground(bitmap);
                    }
                });
            }

        }

    }

    /**
     * The bitmap callback can arrive after the fragment is detached, so a missing activity ends
     * the call. The image is scaled to the height left under the action bar and then cropped to
     * the drawer width. For example, with a 500x1000 image, a 1080x1920 display and a 168px action
     * bar, the height is 1752 and the width becomes 876. With the default width setting of 60, the
     * drawer is 648px wide, so the image is cropped.
     */
    private void setDrawerBackground(Bitmap image) {
        if (getActivity() == null) return;

        int width = image.getWidth();
        int height = image.getHeight();
        int actionBarHeight = 0;
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            actionBarHeight = ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight();
        } else if (getActivity().getActionBar() != null) {
            actionBarHeight = getActivity().getActionBar().getHeight();
        }

        int actionBarAndStatusBarHeight = actionBarHeight;
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels - actionBarAndStatusBarHeight;

        // Keeps the aspect ratio: the width is scaled by the same factor as the height.
        int scaledWidth = (int) (((float) screenHeight / (float) height) * (float) width);

        Bitmap scaledImage = getScaledBitmap(image, scaledWidth, screenHeight);

        //if the image is too wide to show the full width, we need to crop it
        String cropAnchor = LibraryApplication.getAppDomainSetting("SideMenuBackgroundCropAnchor", "bottomleft"); //Hardcoded
        int drawerMenuWidth = LibraryApplication.getAppDomainSettingInt("androidsidemenuwidth", 60); // Hardcoded default

        // The drawer width setting is a percentage of the screen width; 60 gives 0.6 ×
        // screenWidth.
        float percentage = (float) drawerMenuWidth * .01f;
        int scaledDrawerWidth = (int) (screenWidth * percentage);
        // Only "bottomleft" and "topleft" keep the left edge, at x 0. Any other anchor keeps the
        // right edge, starting at scaledWidth - scaledDrawerWidth (876 - 648 = 228 in the example
        // above). Images no wider than the drawer are used uncropped.
        if (scaledWidth > scaledDrawerWidth) {
            if (cropAnchor.equalsIgnoreCase("bottomleft") || cropAnchor.equalsIgnoreCase("topleft")) { //Else it is right
                scaledImage = Bitmap.createBitmap(scaledImage, 0, 0, scaledDrawerWidth, screenHeight);
            } else {
                scaledImage = Bitmap.createBitmap(scaledImage, scaledWidth - scaledDrawerWidth, 0, scaledDrawerWidth, screenHeight);
            }
        }

        BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), scaledImage);
        mView.setBackground(drawable);
    }

    /**
     * Scales the width and height independently, so a target with a different aspect ratio
     * stretches the image. For example, 500x1000 to 876x1752 gives a factor of 1.752 on both axes,
     * and filtering is off.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // calculate the scale
        float scaleWidth = ( (float) newWidth) / width;
        float scaleHeight = ( (float) newHeight) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();

        // resize the bitmap
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Uses a 1px solid divider in the configured colour for the list layout; the tile grid gets
     * its dividers from getTileDivider instead.
     */
    private void setDivider(ListView listView){
        //set the divider for the listview
        int dividerColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(
                SLIDER_DIVIDER_COLOR_ADS,
                DEFAULT_SLIDER_DIVIDER_COLOR));
        ColorDrawable colorDrawable = new ColorDrawable(dividerColor);
        listView.setDivider(colorDrawable);
        listView.setDividerHeight(1);
    }

    /**
     * Only logs the array length; the menu rows come from contentRows, not from this array.
     */
    public void initList(int[] drawables) {
        Log.d(TAG,"-initList():items.length=" + drawables.length);

    }



    public void setDrawerListener(DrawerHandledListener listener) {
        this.listener = listener;
    }

    /**
     * "AppSettingsScreenEnabled" is a master switch: when it is false, all four optional rows are
     * forced off whatever their own settings say; when it is true, each row follows its own
     * boolean, defaulting to false.
     */
    private void setVisibleSections() {
        showSettingsSections = LibraryApplication.getAppDomainSettingBoolean("AppSettingsScreenEnabled", false);

        if (!showSettingsSections) {
            showFeedback = false;
            showVersion = false;
            showSyncSettings = false;
            showSyncNow = false;
            return;
        } else {
            showFeedback = LibraryApplication.getAppDomainSettingBoolean("IncludeFeedbackButton", false);
            showVersion = LibraryApplication.getAppDomainSettingBoolean("IncludeVersionInfo", false);
            showSyncSettings = LibraryApplication.getAppDomainSettingBoolean("IncludeSyncSettings", false);
            showSyncNow = LibraryApplication.getAppDomainSettingBoolean("IncludeSyncNow", false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * List-mode clicks; tile clicks arrive through onItemClicked instead.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        handleItemClick(position);
    }

    /**
     * Tile clicks pass the item straight to the listener, without the external URL check done for
     * list rows.
     */
    @Override public void onItemClicked(Item item) {
        if (listener != null) listener.handleItemSelected(item);
    }

    /**
     * The list position also indexes contentRows, because content rows occupy the first positions.
     * A "url" item with its "externalurl" setting true opens in an outside viewer, and the drawer
     * listener is not told. Sync settings starts for a result under
     * MainActivity.REQUEST_SYNC_SETTINGS, and feedback builds a plain-text ACTION_SEND with the
     * configured address and subject.
     */
    protected void handleItemClick(int position) {
        RowType rowType = (RowType) getListAdapter().getItem(position);

        if (rowType == RowType.CONTENT) {
            Item nmd = contentRows.get(position);
            if (nmd == null) {
                return;
            }

            Item md = ItemManager.getItemForId(nmd.getId());

            if (md != null && md.getItemType() != null && md.getItemType().equalsIgnoreCase("url")
                    && SettingsManager.getBooleanSetting(Integer.valueOf(md.getId()), "externalurl", false)) {
                String url = md.getContent();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return;
            }

            if (listener != null) {
                listener.handleItemSelected(md);
            }

        } else if (rowType == RowType.SYNC_NOW) {
            SyncNowHelper.showSyncAlert(getActivity());
        } else if (rowType == RowType.SYNC_SETTINGS) {

            Intent intent = new Intent(getActivity(), SyncSettingsActivity.class);
            startActivityForResult(intent, MainActivity.REQUEST_SYNC_SETTINGS);
        } else if (rowType == RowType.VERSION){
            Intent intent = new Intent(getActivity(), VersionActivity.class);
            startActivity(intent);
        } else if(rowType == RowType.FEEDBACK) {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{LibraryApplication.getAppDomainSetting("AppSettingsEmail")});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, LibraryApplication.getAppDomainSetting("AppSettingsDefaultSubject"));

            startActivity(intent);
        }

    }

    /**
     * Reads a comma-separated list of item ids and appends the item for each one to contentRows,
     * which must already be non-null. Parsing stops at the first entry Integer.parseInt rejects,
     * and the ids parsed before it are kept. For example, "12,abc,7" adds only item 12, and " 7"
     * with a space also fails.
     */
    public void addJumpItems() {
        String jumpString = LibraryApplication.getAppDomainSetting(Constants.ADS_APP_SETTINGS_FUNCTIONS);
        if (jumpString == null) return;
        String[] jumps = jumpString.split(",");
        List<Integer> validJumps = new ArrayList<>();

        try {

            for (String jump : jumps) {
                validJumps.add(Integer.parseInt(jump));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (validJumps.size() > 0) {
            for (Integer jump : validJumps) {
                Item md = ItemManager.getItemForId(jump);
                contentRows.add(md);

            }
        }
    }

    /**
     * Loads the root items off the main thread and handles them in the callback on the main
     * thread. The callback does nothing if the activity is gone or finishing. In list mode each
     * refresh installs a new SlideMenuAdapter; otherwise the existing tile adapter gets the rows.
     * Jump items are appended after the loaded rows.
     */
    public void refreshContent() {
        new RefreshTask(contentRows -> {
            if (getActivity() == null || getActivity().isFinishing()) return;

            this.contentRows = contentRows;
            addJumpItems();
            if (navigationLayout.equalsIgnoreCase(NavigationLayout.LIST)) {
                SlideMenuAdapter adapter = new SlideMenuAdapter();
                setListAdapter(adapter);
            } else {
                adapter.updateData(this.contentRows);
            }
        }).execute();
    }

    /**
     * Replaces the activity the settings button falls back to; it affects clicks made after the
     * call.
     */
    public void injectSettingsActivity(Class<?> activity) {
        subscribeActivityClass = activity;
    }

    /**
     * Lays out the list as content rows, then a settings header with optional sync rows, then an
     * about header with optional version and feedback rows. It reads contentRows and the show
     * flags from the fragment on each call rather than copying them.
     */
    public class SlideMenuAdapter extends BaseAdapter {

            private LayoutInflater inflater = LayoutInflater.from(LibraryApplication.context);

        /**
         * Counts each header only when at least one row under it is shown. For example, 3 content
         * rows, both sync rows and version alone give 3 + (1 + 2) + (1 + 1) = 8.
         */
        @Override
        public int getCount() {
            int size = 0;
            Log.d(TAG, "-getCount():contentRows.size()="+contentRows.size());
            size += contentRows.size() > 0 ? contentRows.size() : 0;

            //show the header if sync is enabled
            if (showSyncNow || showSyncSettings) {
                size += 1;

                if (showSyncNow) {
                    size += 1;
                }

                if (showSyncSettings) {
                    size += 1;
                }
            }

            if (showVersion || showFeedback) {
                size += 1;

                if (showVersion) {
                    size += 1;
                }

                if (showFeedback) {
                    size += 1;
                }
            }

            Log.d(TAG, "-getCount():size="+size);
            return size;
        }

        @Override
        public Object getItem(int position) {
            return getRowType(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types match getItemViewType's split into headers (0) and all other rows (1), so
         * a recycled view always comes from the same layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Header rows are disabled so they ignore taps and never reach handleItemClick.
         */
        @Override
        public boolean isEnabled(int position) {
            RowType rowType = getRowType(position);

            return(rowType != RowType.SETTINGS_HEADER
                    && rowType != RowType.ABOUT_HEADER
                    && rowType != RowType.CONTENT_HEADER);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        /**
         * Header and item rows use separate layouts. Their colours are applied only when a row is
         * inflated; recycled rows keep them and just get new text. Content icons load only when
         * "enablesidemenuicons" is true and the item has an image URL; otherwise the icon is
         * hidden.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SliderHolder holder;
            View row = convertView;
            RowType rowType = getRowType(position);
            if (rowType == RowType.SETTINGS_HEADER || rowType == RowType.ABOUT_HEADER
                    || rowType == RowType.CONTENT_HEADER) {
                if (convertView != null && convertView.getTag() instanceof SliderHolder) {
                    holder = (SliderHolder) convertView.getTag();
                } else {
                    row = inflater.inflate(R.layout.cell_slider_header, parent, false);
                    holder = new SliderHolder();
                    holder.name = (TextView) row.findViewById(R.id.name);
                    holder.icon = (ImageView) row.findViewById(R.id.sidemenu_icon);
                    row.setTag(holder);

                    setHeaderBackgroundColor(row);
                    setHeaderTextColor(holder.name);
                }

                if (rowType == RowType.SETTINGS_HEADER) {
                    holder.name.setText(R.string.settings_header);
                } else if (rowType == RowType.CONTENT_HEADER) {
                    holder.name.setText(R.string.content_header);
                } else {
                    holder.name.setText(R.string.about_header);
                }
            } else {
                if (convertView != null && convertView.getTag() instanceof SliderHolder) {
                    holder = (SliderHolder) convertView.getTag();
                } else {
                    row = inflater.inflate(R.layout.cell_slider, parent, false);
                    holder = new SliderHolder();
                    holder.name = (TextView) row.findViewById(R.id.name);
                    setBackgroundColor(row);
                    setSideMenuItemsTextColor(holder.name);
                    holder.icon = (ImageView) row.findViewById(R.id.sidemenu_icon);

                    row.setTag(holder);
                }
                // The bounds check guards against a position past the end of contentRows; such a
                // row keeps its recycled text.
                if (rowType == RowType.CONTENT && contentRows != null && position < contentRows.size()) {
                    holder.name.setText(contentRows.get(position).getName());
                    if (LibraryApplication.getAppDomainSettingBoolean(ADS_ENABLE_SIDE_MENU_ICONS, false))
                    {
                        if(!Utils.isNullOrEmpty(contentRows.get(position).getImageUrl()) && holder.icon != null){
                            holder.icon.setVisibility(View.VISIBLE);
                            String imageurl = contentRows.get(position).getImageUrl();
                            Object imageRequest = imageurl;
                            int resId = ImageFinder.getCachedImageResourceId(imageurl);
                            final UtilRequestProperty requestProperty = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
                            if (requestProperty.callSubClass()){
                                BitmapRequestBuilder<?, ?> requestBuilder;
                                // asBitmap loads a still image, and DiskCacheStrategy.SOURCE
                                // stores the fetched source data on disk for later loads.
                                requestBuilder = Glide.with(LibraryApplication.context)
                                        .load(resId != 0 ? resId : requestProperty.setRequestProperty(imageurl))
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                requestBuilder.into(holder.icon);
                            }else {
                                BitmapRequestBuilder<?, ?> requestBuilder;
                                requestBuilder = Glide.with(LibraryApplication.context)
                                        .load(resId != 0 ? resId : imageRequest)
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                requestBuilder.into(holder.icon);
                            }
                        } else if (holder.icon != null) {
                            holder.icon.setVisibility(View.GONE);
                        }
                    }else {
                        if (holder.icon != null) holder.icon.setVisibility(View.GONE);
                    }
                } else if (rowType == RowType.SYNC_NOW) {
                    holder.name.setText(R.string.sync_now);
                } else if (rowType == RowType.SYNC_SETTINGS) {
                    holder.name.setText(R.string.sync_settings);
                    // The sync settings row reuses the settings button icon.
                    if (holder.icon != null) setSettingIcon(holder.icon);
                } else if (rowType == RowType.VERSION) {
                    holder.name.setText(R.string.version);
                } else if(rowType == RowType.FEEDBACK) {
                    holder.name.setText(R.string.feedback);
                }
                // Runs again after setText because the text colour depends on the label. This is
                // how the sync settings row gets its own colour, including rows recycled from
                // other labels.
                setSideMenuItemsTextColor(holder.name);
            }

            return row;
        }

        /**
         * Caches the row's child views in the view tag, so recycled rows skip findViewById.
         */
        private class SliderHolder {
            private TextView name;
            private ImageView icon;
        }

        /**
         * StateListDrawable uses the first state that matches, so the pressed state is added
         * before the enabled one. Otherwise an enabled, pressed row would show transparent instead
         * of the highlight colour.
         */
        private void setBackgroundColor(View view) {

            final int selectedColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(
                    SLIDER_HIGHLIGHT_BACKGROUND_ADS,
                    DEFAULT_SLIDER_HIGHLIGHT_BACKGROUND_COLOR));
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedColor));
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(Color.TRANSPARENT));
            DrawableWrapper.setBackgroundDrawable(view, stateListDrawable);
        }

        private void setHeaderBackgroundColor(View view) {
            view.setBackgroundColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting(
                    SLIDER_HEADER_BACKGROUND_ADS,
                    DEFAULT_SLIDER_HEADER_BACKGROUND_COLOR)));
        }

        private void setHeaderTextColor(TextView nameText) {
            nameText.setTextColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting(
                    SLIDER_HEADER_TEXT_COLOR_ADS,
                    DEFAULT_SLIDER_HEADER_TEXT_COLOR)));
        }

        @Override
        public int getItemViewType(int position) {
            RowType rowType = getRowType(position);

            if (rowType == RowType.CONTENT_HEADER || rowType == RowType.SETTINGS_HEADER
                    || rowType == RowType.ABOUT_HEADER) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Maps a position to a row kind using section sizes. With 3 content rows, both sync rows
         * and version only, the rows are: 0-2 content, 3 settings header, 4 sync now, 5 sync
         * settings, 6 about header, 7 version. With no sync rows, the position right after the
         * content is the about header.
         */
        private RowType getRowType(int position) {
            int contentSize = getContentSize();
           if (position < contentSize) {
               return RowType.CONTENT;
           } else if (position == contentSize && getSyncSettingsSize() > 0) {
               return RowType.SETTINGS_HEADER;
           } else if (position < contentSize + getSyncSettingsSize()) {
                int settingsPos = getSettingsPosition(position);
               // Sync now, when shown, takes the first slot after the header; any other slot in
               // this section is sync settings.
               if (showSyncNow && settingsPos == 0) {
                   return RowType.SYNC_NOW;
               }
               return RowType.SYNC_SETTINGS;
            } else if (position == contentSize + getSyncSettingsSize()) {
               return RowType.ABOUT_HEADER;
           } else {
               int aboutPos  = getAboutPosition(position);
                // Version, when shown, takes the first slot after the about header; any other slot
                // is feedback.
                if (aboutPos == 0 && showVersion) {
                    return RowType.VERSION;
                } else {
                    return RowType.FEEDBACK;
                }
           }
        }

        /**
         * Counts the shown sync rows plus one for their header, or 0 when neither is shown. For
         * example, both shown gives 3 and one shown gives 2.
         */
        private int getSyncSettingsSize() {
            int size = 0;
            size += showSyncNow ? 1 : 0;
            size += showSyncSettings ? 1 : 0;

            // one extra row for the settings header when any sync row is shown
            return size > 0 ? size + 1 : size;
        }

        private int getContentSize() {
            return contentRows.size() > 0 ? contentRows.size() : 0;
        }

        /**
         * Subtracts the content rows and the settings header, so the first sync row is at 0.
         */
        private int getSettingsPosition(int position) {
            return position - getContentSize() - 1;
        }

        /**
         * Subtracts the content rows, the whole settings section and the about header, so the
         * first about row is at 0.
         */
        private int getAboutPosition(int position) {
            return position - getContentSize() - getSyncSettingsSize() - 1;
        }
    }

    /**
     * Rebuilds contentRows in the background: it starts empty, takes the root items in slider
     * navigation, then appends jump items. onPostExecute then installs a new list adapter on the
     * main thread.
     */
    private class GetContentTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            contentRows = new ArrayList<>();
            if (LibraryApplication.isSliderNavigation()) {
                addRootItems();
            }
            addJumpItems();
            return null;
        }

        private void addRootItems() {
            contentRows = ItemManager.getRootItems();
            Log.d(TAG, "-addRootItems():contentRows.size()=" + contentRows.size());
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            SlideMenuAdapter adapter = new SlideMenuAdapter();
            setListAdapter(adapter);
        }
    }

    /**
     * Overrides the base class hook with an empty body, so no root item setup happens for this
     * fragment.
     */
    @Override
    protected void setupRootItem() {}

    /**
     * Reloads the menu rows when the sync-complete broadcast arrives; it is registered only
     * between onResume and onPause.
     */
    public class BackgroundSyncCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshContent();
        }
    }

    /**
     * Static, so the task keeps only the given callback. It returns the root items in slider
     * navigation and an empty list otherwise, and hands the result to the callback on the main
     * thread.
     */
    private static class RefreshTask extends AsyncTask<Void, Void, List<Item>> {

        interface OnRefreshedListener { void onRefreshed(List<Item> items); }
        private OnRefreshedListener listener;

        RefreshTask(OnRefreshedListener listener) {
            this.listener = listener;
        }

        @Override protected void onPostExecute(List<Item> items) {
            super.onPostExecute(items);
            listener.onRefreshed(items);
        }

        @Override protected List<Item> doInBackground(Void... voids) {
            return LibraryApplication.isSliderNavigation()
                    ? ItemManager.getRootItems()
                    : Lists.newArrayList();
        }
    }

    /**
     * Lint-time constraint limiting annotated strings to "list" or "tile"; CLASS retention keeps
     * it out of runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    @StringDef({
       NavigationLayout.LIST,
       NavigationLayout.TILE
    })
    private @interface NavigationLayout {
        String LIST = "list";
        String TILE = "tile";
    }
}
