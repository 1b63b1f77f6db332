/*
 * Base fragment that screens extend to get shared lifecycle, view and analytics behaviour. Its
 * arguments Bundle is the shared state: item id, serialized item, name, item type, tab and showing
 * flags, colors and info text. Subclasses build their view through one of the onCreateView
 * overloads, which read the root item, may load an interstitial ad and set up the info bar. Tab
 * hosts drive visibility through setIsShowing and setIsHidden. Page start is logged only once the
 * fragment is both created and showing, and a flag stops the next onResume from logging it a
 * second time.
 */
package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.billing.IabHelper;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.interfaces.HideFragment;
import com.zenvevia.amp.lib.menu.interfaces.ShowedFragment;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageActivity;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.common.base.CaseFormat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Implements the tab visibility callbacks (onShowedFragment, setIsShowing, setIsHidden,
 * onHideFragment), so a tab host can tell a fragment when it becomes current.
 */
public class AmpFragment extends Fragment implements ShowedFragment, HideFragment {

    //////////////////////////////////////////////////////////////////////////////////
    /////////////////                  CONSTANTS                     /////////////////
    //////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "Head-AMPFragment";

    /**
     * Arguments key under which the serialized Item is stored; onCreateView reads the same key as
     * a literal.
     */
    private static final String ITEM = "Item";

    /**
     * Joins item id and tutorial item id into a tutorial id; for example item 12 with tutorial
     * "40" gives "12_40".
     */
    private static final String DIVIDER = "_";
    /**
     * Name of the item extra property that holds the tutorial item id as a numeric string.
     */
    private static final String TUTORIAL_ITEM_ID = "TutorialItemId";
    /**
     * Set to true in onCreate; setIsShowing reads it to decide whether the page start can be
     * logged right away.
     */
    private static final String IS_CREATED = "isCreated";
    /**
     * Name of the private SharedPreferences file opened in onAttach, from which the "tutorials"
     * string set is read.
     */
    public static final String PREFS_SESSION_DATA = "sessionData";
    //////////////////////////////////////////////////////////////////////////////////
    /////////////////                   MEMBERS                      /////////////////
    //////////////////////////////////////////////////////////////////////////////////

    private String IS_SHOWING = "isShowing";
    protected boolean hideOptionsMenu = false;
    /**
     * Created in onCreate; options menu creation and background setup go through it, so those
     * calls need onCreate to have run.
     */
    protected BaseFragmentHelper fragmentHelper;
    /**
     * Copied from the "Id" argument in onCreateView; stays 0 when no id was given.
     */
    public int rootId;
    private Item _rootItem;
    /**
     * Web view header kept so setupStaticHeader can re-attach it once it is detached; cleared in
     * onDestroyView so a new view gets a fresh header.
     */
    private WebView _header;
    private String _infoContent;
    /**
     * Assigned in handleInfoContent from a boolean resource.
     */
    private boolean _canShowBar;
    /**
     * Set only when logPageStart reports a root item (non-zero Id); it gates the analyticsHolder
     * resume and pause calls.
     */
    private boolean _hasName;
    /**
     * Last progress dialog opened by showLoadingDialog; hideLoadingDialog dismisses it.
     */
    private ProgressDialog _pd;
    /**
     * Assigned in onAttach, which runs before onCreate, so the tutorial check in onCreate can read
     * it.
     */
    private SharedPreferences userPrefs;

    // The in-app service
    public static IabHelper mBillingService;


    AlertDialog alert;
    String productTitle;
    String productPrice;
    boolean purchased;
    /**
     * Copied from the "isTab" argument in onCreate; tab fragments log page views only while marked
     * showing.
     */
    private boolean mIsTab = false;
    /**
     * True only between an onCreate that already logged page start for a showing tab and the next
     * onResume, which clears it; it stops a duplicate page view.
     */
    private boolean pageStartLoggedInCreate;

    //////////////////////////////////////////////////////////////////////////////////
    /////////////////                  DEPENDENCIES                  /////////////////
    //////////////////////////////////////////////////////////////////////////////////
    @Inject
    protected NavigationManager navManager;
    /**
     * All injected fields stay null until onCreate injects them through the activity component.
     */
    @Inject
    protected HeaderFactory headerFactory;
    @Inject
    protected StaticHeaderManager staticHeaderManager;
    @Inject
    protected Provider<ImageLoader> providerForImageLoader;
    @Inject
    protected AmpWebViewClient webViewClient;

    /**
     * Package-private; updateDFPInterstitial checks it for null before use.
     */
    @Inject
    SponsorService sponsorService;

    /**
     * Both analytics objects are taken from the application object in onCreate.
     */
    public AnalyticsManager analyticsManager;
    public AnalyticsHolder analyticsHolder;

    //////////////////////////////////////////////////////////////////////////////////
    /////////////////                 OVERRIDDEN METHODS             /////////////////
    //////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order here matters: injection and the helper come first, then arguments are
        // guaranteed, then the tab flag is read, and the tutorial check runs last.
        super.onCreate(savedInstanceState);
        //Inject all the Android dependencies from the ActivityComponent
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        // Depends on this fragment, so it is built after injection.
        fragmentHelper = new BaseFragmentHelper(this);

        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        Bundle arguments = getArguments();
        // Many methods call getArguments() and write into it, so an empty Bundle is put in place
        // when none was supplied.
        if (arguments == null) {
            Bundle data = new Bundle();
            setArguments(data);

        }
        // Lets a later setIsShowing log page start at once, because the fragment now exists.
        getArguments().putBoolean(IS_CREATED, true);
        analyticsHolder = ((LibraryApplication) LibraryApplication.context).getAnalyticsHolderClass();
        mIsTab = getArguments().getBoolean("isTab", false);
        // A tab already marked showing before creation logs page start here and sets the flag, so
        // the onResume that follows does not log it again.
        if (mIsTab) {
            if (getArguments().getBoolean(IS_SHOWING, false)) {
                onShowedAndCreated();
                pageStartLoggedInCreate = true;
            }
        }
        // Stays null when the arguments hold no "Name".
        String activityName = "";
        if (getArguments() != null) {
            activityName = getArguments().getString("Name");
        }
        new BaseActivityHelper(getActivity()).onCreate(activityName);
        // May launch the tutorial activity over this screen during creation.
        checkTutorial(getArguments());
    }

    /**
     * Overload for subclasses that supply a layout resource. rootId and the root item are read
     * only when "Id" is non-zero. Non-tab fragments request the interstitial here; tab fragments
     * get it through onShowedFragment.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState, int layout) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().getInt("Id") != 0) {
                rootId = getArguments().getInt("Id");
                _rootItem = (Item) getArguments().getSerializable("Item");

                if (!mIsTab) {
                    updateDFPInterstitial(rootId);
                }
            }
        }


        // Inflated without attaching, so the caller's container stays under fragment control; the
        // info bar is then configured on the new view.
        View view = inflater.inflate(layout, container, false);
        handleInfoContent(view);
        return view;
    }

    /**
     * Overload for a view the subclass already built: it sets rootId even when it is 0, and it
     * does not read the root item or load an ad.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState, View view) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            rootId = getArguments().getInt("Id");
        }
        handleInfoContent(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Merges the activity's intent extras into the arguments, and any key present in both
        // takes the intent value. Because this runs after onCreate and onCreateView, values read
        // there (isTab, Name, Id) come from the original arguments, while later reads in onResume
        // and logPageStart see the merged values.
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        Bundle intentBundle = intent.getExtras();
        Bundle arguments = getArguments();
        if (arguments != null && intentBundle != null) {
            arguments.putAll(intentBundle);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Opened here because onAttach precedes onCreate, where isTutorialAlreadyShown may be
        // called.
        userPrefs = context.getSharedPreferences(PREFS_SESSION_DATA, Context.MODE_PRIVATE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu changes are made by the helper before the superclass call.
        fragmentHelper.onCreateOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        fragmentHelper.onPrepareOptionsMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    public void showLoadingDialog(String message) {
        // Indeterminate and cancelable, so the user can dismiss it with back; each call replaces
        // the reference held in _pd.
        _pd = ProgressDialog.show(getActivity(), "Loading...", message,
                true, true);
    }

    public void hideLoadingDialog() {
        // Does nothing when no dialog was opened or it is already gone, so the lifecycle methods
        // can call it freely.
        if (_pd != null && _pd.isShowing()) {
            _pd.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header belonged to the destroyed view hierarchy, so it must not be re-attached by
        // setupStaticHeader later.
        _header = null;
        hideLoadingDialog();
    }

    //==========================================================================================
//Managing Fragment's Life
    //==========================================================================================
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "resuming:" + getClass().getName());

        // A non-tab fragment counts as visible on every resume; a tab counts only while its host
        // has marked it showing.
        Boolean isTab = getArguments().getBoolean("isTab", false);
        if (!isTab || getArguments().getBoolean(IS_SHOWING, false)) {
            onShowedAndCreated();
        }
        // Cleared after the check above, so only the first resume after creation can be skipped.
        pageStartLoggedInCreate = false;
        hideLoadingDialog();
        // Only fragments whose page start reported a root item forward resume and pause to the
        // analytics holder.
        if (_hasName) {
            analyticsHolder.onResumeActivity();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");

        // Same visibility rule as onResume, so each page start logged there is paired with a page
        // end here.
        Boolean isTab = getArguments().getBoolean("isTab", false);
        if (!isTab || getArguments().getBoolean(IS_SHOWING, false)) {
            logPageEnd();
        }

        if (_hasName) {
            analyticsHolder.onPauseActivity();
        }

    }

    //==========================================================================================
//Header Views
    //methods for dealing with the local header web view
    //==========================================================================================
    protected void setupStaticHeader(ViewGroup parent, Item item) {
        //reuse header on the second web view
        if (_header != null && _header.getParent() == null) {
            // A header built earlier and detached from its old parent is inserted at index 0 of
            // the new parent instead of being built again.
            parent.addView(_header, 0);
            return;
        }

        String headerType = item.getItemExtraProperty("headertype");
        Log.d(TAG + "-" + "setupStaticHeader():", "headerType=" + headerType);
        // Any headertype other than "image" (case-insensitive), including a missing value, gives
        // the web view header.
        if (headerType == null || !headerType.equalsIgnoreCase("image")) { //Webview is default, config value is not specified.
            setupWebviewHeader(parent, item);
        } else {
            setupImageHeader(parent, item);
        }
    }

    /**
     * Image headers are not stored in _header, so each call builds and loads a new ImageView.
     */
    private void setupImageHeader(ViewGroup parent, Item item) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        FrameLayout wrapper = (FrameLayout) inflater.inflate(R.layout.cell_image_header, parent, false);
        ImageView headerImageView = (ImageView) wrapper.findViewById(R.id.imageView);

        //get the header image height
        int customHeaderHeight = SettingsManager.getIntegerSetting(item.getId(), "headerheight", 0);

        //get the header physical height
        int screenWidth = LibraryApplication.getScreenWidth();
        double maxSizeImage = screenWidth;
        double minSizeImage = 320;
        // Scales the configured height from a 320-wide reference to the screen width; for example,
        // headerheight 100 on a 720-pixel screen gives 100 * 720 / 320 = 225, and the line below
        // rounds it to the nearest int.
        double headerPhysicalHeight = customHeaderHeight * maxSizeImage / minSizeImage;
        String headerImageUrl = item.getContent();

        //Add image
        headerImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (headerPhysicalHeight + 0.5)));
        ImageParams params = new ImageParams(screenWidth, -1, false);
        // Loads the image asynchronously into the view through the injected loader, with options
        // built from the screen width.
        providerForImageLoader.get().displayImage(headerImageUrl, headerImageView, params.createNewOptions(), new AnimateFirstDisplayListener());

        // A view can have only one parent, so the ImageView is detached from its inflated wrapper
        // before it is added to the target.
        wrapper.removeView(headerImageView);
        parent.addView(headerImageView, 0);
    }

    private void setupWebviewHeader(ViewGroup parent, Item item) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so addView supplies default layout params.
        _header = (WebView) inflater.inflate(R.layout.cell_header, null);
        _header.setHorizontalScrollBarEnabled(false);
        // Transparent background, so whatever lies behind the header shows through.
        _header.setBackgroundColor(0x00000000);
        _header.getSettings().setJavaScriptEnabled(true);
        String headerContent = item.getContent();
        WebViewManager viewManager = new WebViewManager(-1);
        String reformatHtml = viewManager.reformatHtml(headerContent, item.getItemType());
        // The shared injected client is initialized with the raw content before it is attached.
        webViewClient.init(getActivity(), headerContent);
        _header.setWebViewClient(webViewClient);
        // The base URL points at the app's drawable resources, so relative references in the
        // reformatted HTML resolve there.
        _header.loadDataWithBaseURL("file:///android_res/drawable/", reformatHtml, "text/html", "UTF8", null);
        parent.addView(_header, 0);
    }

    //==========================================================================================
//Background
    //==========================================================================================
    public void setupBackground(View v, String pathKey, String colorKey) {
        // Background lookup uses the given path and color keys; the helper does the work.
        fragmentHelper.setupBackground(v, pathKey, colorKey);
    }

    public void setupBackground(View v) { //Default
        // Default keys for the background image path and the background color.
        setupBackground(v, "bgimagepath", "backgroundcolor");

    }

    //==========================================================================================
//Information Bar
    //==========================================================================================
    public boolean hasInfoContent() {
        // Whitespace-only text counts as no content; for example "  " trims to "" and returns
        // false.
        boolean hasInfo = false;
        String infoContent = getArguments().getString("information");
        if (infoContent != null) {
            infoContent = infoContent.trim();
            if (infoContent.length() > 0) {
                hasInfo = true;
            }
        }
        return hasInfo;
    }

    public String getInfoContent() {
        return getArguments().getString("information");
    }

    public void handleInfoContent(View mainView) {
        _infoContent = getInfoContent();
        // The info bar is built only when the resource allows it and no action bar is in use;
        // otherwise any info_bar in the layout is hidden.
        _canShowBar = getResources().getBoolean(R.bool.can_show_info_bar);
        boolean isActionBarInUse = getResources().getBoolean(R.bool.use_action_bar);
        if (_canShowBar && !isActionBarInUse) {
            setupInfoBar(mainView);
        } else {
            RelativeLayout infoBarLayout = (RelativeLayout) mainView.findViewById(R.id.info_bar);
            if (infoBarLayout != null) {
                infoBarLayout.setVisibility(View.GONE);
            }
        }
    }

    //View Customization
    //Providing a valid layout with default name will cause this method to excute
    //Back buttons, text field, navigational buttons
    public void setupInfoBar(View mainView) {
        //If we have a page it will allow AmpFrag to setup the Info Bar.
        //Sub classes only need to call this if they do not have a page.
        RelativeLayout infoBarLayout = (RelativeLayout) mainView.findViewById(R.id.info_bar);

        // The flags are read again because subclasses may call this directly without
        // handleInfoContent; in that case _infoContent can still be null and the info button stays
        // invisible.
        boolean canShowBar = getResources().getBoolean(R.bool.can_show_info_bar);
        boolean isActionBarInUse = getResources().getBoolean(R.bool.use_action_bar);
        if (infoBarLayout != null && !isActionBarInUse) {
            Button alertButton = (Button) mainView.findViewById(R.id.alert_button);
            Button infoButton = (Button) mainView.findViewById(R.id.info_button);

            // The bar is shown if either button is visible, and hidden entirely (GONE) when both
            // are invisible.
            boolean showedInfoBar = false;
            if (canShowBar && _infoContent != null && _infoContent.trim().length() > 0) {
                infoButton.setVisibility(View.VISIBLE);
                showedInfoBar = true;
            } else {
                infoButton.setVisibility(View.INVISIBLE);
            }

            // The alert button depends only on the "showSOS" argument, not on the info content.
            if (getArguments().getBoolean("showSOS", false)) {
                alertButton.setVisibility(View.VISIBLE);
                showedInfoBar = true;
            } else {
                Log.d(TAG, "alert button is invisible.");
                alertButton.setVisibility(View.INVISIBLE);
            }

            if (showedInfoBar) {
                infoBarLayout.setVisibility(View.VISIBLE);
            } else {
                infoBarLayout.setVisibility(View.GONE);
            }

            // Listeners are attached even to invisible buttons.
            setupInfoButton(infoButton);
            setupAlertButton(alertButton);
        }
    }

    //View Customization
    //Provides action for the button if being clicked
    private void setupAlertButton(Button alertBtn) {
        alertBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The click does nothing unless the is_pbn resource flag is true.
                if (getResources().getBoolean(R.bool.is_pbn)) {
                    //Show the PBN alert
                    Factory.showSosAlert(getActivity());
                }

            }

        });
    }

    private void showInfoContent() {
        // Opens the cached info text as a standalone page titled "Info", with the title placed in
        // the navigation bar.
        Intent openPage = new Intent().setClass(getActivity(), PageActivity.class);
        openPage.putExtra("Content", _infoContent);
        openPage.putExtra("Name", "Info");
        openPage.putExtra("ItemType", "Page");
        openPage.putExtra("titlelocation", "navigationbar");
        startActivity(openPage);
    }

    //View Customization
    //Provides the action for the information button when it is clicked, called in SetupInfoBar
    //Custom info bar button
    public void setupInfoButton(Button infoBtn) {
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoContent();
            }
        });
    }

    public void setTextColor(TextView title) {
        if (title == null) {
            return;
        }

        // Color precedence: first the "ItemTextColor" argument, then the app domain setting, then
        // the text_color resource; blank strings count as missing.
        String globalColor = getArguments().getString("ItemTextColor");
        if (globalColor == null || globalColor.trim().length() == 0) {
            // If it's not overriden look at the setting.
            globalColor = LibraryApplication.getAppDomainSetting("ItemTextColor");
        }
        if (globalColor == null || globalColor.trim().length() <= 0) {
            title.setTextColor(getResources().getColor(R.drawable.text_color));
        } else {
            title.setTextColor(ColorService.getColorInt(globalColor));
        }
    }

    public void setupButtonColors(AmpButton button) {
        // A null button is ignored; the four color arguments are passed on as read, including null
        // values.
        if (button == null) return;
        String buttonColor = getArguments().getString("buttoncolor");
        String buttonPressedColor = getArguments().getString("buttonpressedcolor");

        String textColor = getArguments().getString("buttontextcolor");
        String textPressedColor = getArguments().getString("buttonpressedtextcolor");

        button.setBackground(buttonColor, buttonPressedColor);
        button.setTextColor(textColor, textPressedColor);
    }


    ///////////////////////////////////////////////////
//Managing if the fragment is Current fragment
    //If it is part of a tabbed view
    //////////////////////////////////////////////////
    @Override
    public void onShowedFragment(int rootId) {
        // Tab path for the interstitial: the host supplies the id when this tab becomes current.
        updateDFPInterstitial(rootId);
    }

    ///////////////////////////////////////////////////
//Managing if the fragment is Current fragment
    //If it is part of a tabbed view
    //////////////////////////////////////////////////
    @Override
    public void setIsShowing() {
        // Records showing first, so a fragment not yet created sees the flag in onCreate and logs
        // its page start there instead.
        getArguments().putBoolean(IS_SHOWING, true);
        boolean isCreated = getArguments().getBoolean(IS_CREATED, false);
        if (isCreated) {
            onShowedAndCreated();
        }
    }

    /**
     * Called from onCreate, onResume and setIsShowing whenever the fragment becomes visible. The
     * onResume that follows a page start logged in onCreate does not log it again.
     */
    public void onShowedAndCreated() {
        // pageStartLoggedInCreate is true only when onCreate has just logged the page start.
        if (!pageStartLoggedInCreate) {
            logPageStart();
        }
        Log.d(TAG, "onShowedAndCreated:" + getClass().getName());
    }

    protected void checkTutorial(Bundle bundle) {
        // A tutorial is considered only when the arguments hold a serialized Item.
        Item item = (Item) bundle.getSerializable(ITEM);
        if (item != null) {
            int itemId = item.getId();
            String tutorialItemId = item.getItemExtraProperty(TUTORIAL_ITEM_ID);
            startTutorial(tutorialItemId, itemId);
        }
    }

    protected void startTutorial(String tutorialItemId, int itemId) {
        // exit if the tutorial does not exist
        if (TextUtils.isEmpty(tutorialItemId)) {
            return;
        }

        // The tutorial item id must be numeric: Integer.parseInt throws NumberFormatException
        // otherwise.
        boolean isTutorialAlreadyShown = isTutorialAlreadyShown(tutorialItemId, itemId);
        if (!isTutorialAlreadyShown) {
            Intent intentForItem = navManager.getIntentForItemId(Integer.parseInt(tutorialItemId));
            if (intentForItem != null) {
                // Extras are added to the navigation intent, and then its target class is replaced
                // with TutorialActivity.
                intentForItem.putExtra("LaunchedOverActivity", true);
                intentForItem.putExtra("EXTRA_REDIRECT_TO_HOME", false);
                String tutorialId = getTutorialId(tutorialItemId, itemId);
                intentForItem.putExtra("EXTRA_TUTORIAL_ID", tutorialId);
                intentForItem.setClass(LibraryApplication.context, TutorialActivity.class);

                startActivity(intentForItem);
            }
        }
    }

    protected String getTutorialId(String tutorialItemId, int itemId) {
        // For example itemId 7 and tutorialItemId "3" give "7_3", the string checked in the saved
        // tutorials set.
        return String.valueOf(itemId) + DIVIDER + tutorialItemId;
    }

    protected boolean isTutorialAlreadyShown(String tutorialItemId, int itemId) {
        // retrieve the list of tutorials already shown
        Set<String> tutorialsCollection = userPrefs.getStringSet("tutorials", null);
        // Returns false when the preferences hold no "tutorials" set.
        return tutorialsCollection != null && tutorialsCollection.contains(getTutorialId(tutorialItemId, itemId));
    }


    protected void handleUserDataCollection() {
        Log.d(TAG, "handleUserDataCollection() called");
        String userDataCollectionFormId = null;
        Item item = (Item) getArguments().getSerializable(ITEM);
        if (item != null) {
            String formIdProperty = item.getItemExtraProperty("UserDataCollectionFormId");
            String displayLocation = item.getItemExtraProperty("DisplayUserDataCollectionLocation");
            // challenges only show the form when no location is set or it is set to after the intro screen
            if (!item.getItemType().equalsIgnoreCase("challenge") || Utils.isNullOrEmpty(displayLocation) || displayLocation.equalsIgnoreCase("AfterIntroScreen")) {
                userDataCollectionFormId = formIdProperty;
            }
        }
        Log.d(TAG, "formIdString:" + userDataCollectionFormId);

        if (!Utils.isNullOrEmpty(userDataCollectionFormId)) {
            // The form id must be numeric, and only positive ids continue.
            Integer userDataCollectionFormIdInt = Integer.parseInt(userDataCollectionFormId);
            Log.d(TAG, "form id:" + userDataCollectionFormIdInt);

            if (userDataCollectionFormIdInt > 0) {

                Item itemForId = ItemManager.getItemForId(userDataCollectionFormIdInt);
                boolean showForm = false;
                // A form item with done-prompt text is shown unless it is show-once and already
                // shown; otherwise DataCollectionFormManager.showForm decides.
                String userDataDonePromptText = itemForId.getItemExtraProperty("UserDataDonePromptText");
                if (!Utils.isNullOrEmpty(userDataDonePromptText) && !DataCollectionFormManager.showOnceAndAlreadyShown(userDataCollectionFormIdInt)) {
                    showForm = true;
                } else {
                    showForm = DataCollectionFormManager.showForm(userDataCollectionFormIdInt);
                }

                if (showForm) {
                    // Started for a result so onActivityResult can close this page when the form
                    // reports a cancel.
                    Intent intentForItem = navManager.getIntentForItemId(userDataCollectionFormIdInt);
                    if (intentForItem != null) {
                        intentForItem.putExtra("EXTRA_FORM_ID", userDataCollectionFormIdInt);
                        intentForItem.putExtra("LaunchedOverActivity", true);
                        // request code of the user data collection form
                        startActivityForResult(intentForItem, DataCollectionFragment.FORM_REQUEST_CODE);
                    }
                }
            }
        }
    }

    //implement DFP ad interstitials
    private void updateDFPInterstitial(int _itemId) {
        // Runs only when the "DFPIntegrationEnabled" app domain setting is true and sponsorService
        // was injected.
        boolean isDFPEnabled = LibraryApplication.getAppDomainSettingBoolean("DFPIntegrationEnabled", false);
        if (null != sponsorService && isDFPEnabled) {
            Log.d(TAG + "-" + "updateDFPInterstitial():", "_itemId=" + _itemId);

            final SponsorService.SPONSOR_TYPE s_type = sponsorService.getSponsorType();
            Log.d(TAG + "-" + "updateDFPInterstitial():", "s_type=" + s_type);
            if (s_type != SponsorService.SPONSOR_TYPE.DFP) {
                Log.d(TAG + "-" + "updateDFPInterstitial():", "NOT DFP - return");
            }
            // Only positive item ids are looked up; the item's "interstitialadunitid" extra must
            // be non-null for an ad to be requested.
            if (_itemId > 0) {
                Item item = ItemManager.getItemForId(_itemId);

                final String inters = item.getItemExtraProperty("interstitialadunitid");
                Log.d(TAG + "-" + "updateDFPInterstitial():", "inters=" + inters);
                if (inters != null) {
                    // A new interstitial is created on each call and shown as soon as it loads,
                    // through the listener.
                    final PublisherInterstitialAd interstitial = new PublisherInterstitialAd(getActivity());
                    interstitial.setAdUnitId(inters);
                    interstitial.loadAd(new PublisherAdRequest.Builder().build());

                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.d(TAG + "-" + "onAdLoaded():", "Entered");
                            interstitial.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // On a failed load the error code is logged.
                            Log.d(TAG + "-" + "onAdFailedToLoad():", "errorCode=" + errorCode);

                            String msg;
                            // 3 is the "no fill" error code
                            if (errorCode == PublisherAdRequest.ERROR_CODE_NO_FILL) {
                                msg = inters + " ERROR_CODE_NO_FILL";
                            } else {
                                msg = inters + " " + errorCode;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the user data collection form asked to close the current page
        if (requestCode == DataCollectionFragment.FORM_REQUEST_CODE && resultCode == DataCollectionFragment.FORM_RESULT_CANCELLED) {
            getActivity().finish();
        }
    }

    @Override
    public void onHideFragment() {
    }

    @Override
    public void setIsHidden() {
        // Clears showing before logging the page end, so a later onPause of this tab does not log
        // a second page end.
        getArguments().putBoolean(IS_SHOWING, false);
        logPageEnd();
    }

    ///////////////////////////////////////////////////
    //Managing Analytics Tracking
    //////////////////////////////////////////////////
    private void logPageStart() {
        String pageName = getArguments().getString("Name");
        String itemType = getArguments().getString("ItemType");
        String itemSubType = getArguments().getString("ItemSubType");
        // Without a subtype the raw item type is used; with one, it is converted from
        // UPPER_UNDERSCORE to UpperCamel and suffixed, for example "PHOTO_GALLERY" with "Grid"
        // gives "PhotoGallery - Grid".
        String pageType = itemType;
        if (!Utils.isNullOrEmpty(itemSubType)) {
            pageType = itemType;
            pageType = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, pageType);
            pageType += " - " + itemSubType;
        }
        analyticsManager.logPageView(getActivity(), pageName, pageType);
        // Leaves the page name as a Mint breadcrumb.
        Mint.leaveBreadcrumb(pageName);
        if (getArguments() != null) {
            // With a non-zero Id the holder gets the root item and _hasName is set, enabling
            // resume and pause forwarding; otherwise it gets only the page name.
            if (getArguments().getInt("Id") != 0) {
                analyticsHolder.onCreateActivity(_rootItem);
                _hasName = true;

            } else {
                analyticsHolder.onCreateActivity(pageName);
            }
        }
    }

    private void logPageEnd() {

        // analyticsManager is null before onCreate, so a page end before that is skipped.
        if (null != analyticsManager) {
            analyticsManager.logEndPageView(getArguments().getString("Name"));
        }
    }

    public Item getRootItem() {
        return _rootItem;
    }

    /**
     * Replaces the item that logPageStart reports to the analytics holder.
     */
    public void setRootItem(Item rootItem) {
        this._rootItem = rootItem;
    }
}
