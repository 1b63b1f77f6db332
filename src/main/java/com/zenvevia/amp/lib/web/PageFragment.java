/*
 * Shows one content page in a WebView inside a fragment, with an optional in-layout title, an
 * interaction bar or email button, a map entry in the options menu, a header taken from the page's
 * menu items, and in-app handling of special links. onCreate reads the arguments and starts the
 * menu download. onCreateView starts SettingsTask, which resolves landmark, location, map and bar
 * settings off the UI thread and then builds the bar, title and menu. It also installs the WebView
 * client and loads HTML, which UpdateWebviewTask runs through WebViewManager in the background.
 * The cssUpdateInProgress and imageDownloadInProgress flags share control of the progress
 * indicator, and an "unknown" argument skips almost all of this.
 */
package com.zenvevia.amp.lib.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.share.MailTo;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.photoshare.PhotoshareConstants;
import com.zenvevia.amp.lib.res.ResourceUtils;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.sn.twitter.TwitterHelper;
import com.zenvevia.amp.lib.uielements.AmpWebView;
import com.zenvevia.amp.lib.uielements.FloatingButtonManager;
import com.zenvevia.amp.lib.uielements.InteractionBar;
import com.zenvevia.amp.lib.uielements.PageInteractionBar;
import com.zenvevia.amp.lib.util.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * This Fragment displays the contents of a page.
 * 
 * It optionally supports the "externallinks" argument. When it is
 * "true", links not handled by this page are opened with an
 * ACTION_VIEW intent outside the app.
 *
 */
public class PageFragment extends AmpFragment implements
        PhotoshareConstants,
        TwitterHelper.TweetDelegate,
        AbstractWebviewManager.WebviewManagerDelegate,
        InteractionBar.InteractionBarHost,
        HeaderI,
        MenuManager.MenuDataSource {

    /**
     * Argument key and SettingsManager key read in setupInteractionBarSettings; the argument is
     * parsed with Boolean.valueOf, so any value but a case-insensitive "true" yields false.
     */
    public static final String DISPLAY_INTERACTION_BAR_IEP = "displayinteractionbar";
    /**
     * Argument key and setting key for the title position; the argument wins only for page,
     * location and event item types.
     */
    public static final String TITLE_LOCATION_IEP = "titlelocation";
    /**
     * Argument key parsed in setupWebview into leaveApp; a missing or empty value leaves leaveApp
     * false.
     */
    public static final String IEP_EXTERNAL_LINKS = "externallinks";
    /**
     * Log tag prefix; several methods rebuild the same "Head-" string locally instead of using
     * this constant.
     */
    private static final String TAG = "Head-" + PageFragment.class.getSimpleName();

    /**
     * Taken from the "Name" argument and used as the email subject in handleEmailIntent.
     */
    private String title;
    /**
     * Raw page HTML from the "Content" argument, rewritten for forms by setupContent and compared
     * against the processed result in UpdateWebviewTask.
     */
    private String content;
    /**
     * Set in SettingsTask when a map or tour map exists, cleared again when the interaction bar is
     * shown, and read by onCreateOptionsMenu.
     */
    private boolean showMapItem;
    private int mapItemId;
    /**
     * Filled by SettingsTask from landmarkId; until then getHeaderDetail returns null.
     */
    private AmpLocation location;

    /**
     * The default value of the {@link #TITLE_LOCATION_IEP}
     */
    public static final String TITLE_LOCATION_DEFAULT = "topofscreen";
    /**
     * Only this value makes setupPageTitle show the title inside the page layout; matching is
     * case-insensitive.
     */
    public static final String TITLE_LOCATION_TOP_OF_SCREEN = "topofscreen";
    /**
     * Forced for every item type other than page, location and event, which leaves the in-layout
     * title hidden.
     */
    public static final String TITLE_LOCATION_NAVIGATION_BAR = "navigationbar";

    /**
     * Fetched from the application object in onCreate before super.onCreate runs.
     */
    protected AnalyticsManager analyticsManager;
    /**
     * Falls back to "None" in onCreate, so the many equalsIgnoreCase calls on it never see null.
     */
    private String itemType;
    /**
     * The Item passed as the "Item" argument; its favorite flag is kept in step with ItemManager
     * by setupInteractionBarSettings and toggleLeftButton.
     */
    private Item item;
    /**
     * Set to mapId when that id is not a map, and passed on as "TourId" when the tour map opens.
     */
    private int tourId;
    /**
     * Stays -1 until setupLandmarkId runs in SettingsTask; map lookups and map intents use it.
     */
    private int landmarkId = -1;
    /**
     * Map id looked up for the landmark; 0 hides the interaction bar's map button and makes
     * showGpsMap find no intent.
     */
    private int mapId;
    /**
     * Prefix that getShareUrl joins with "i/" and the item's tree id.
     */
    protected static final String SHARE_URL = "http://share.example/";
    private String titleLocation;
    private boolean displayInteractionBar;
    /**
     * Assigned after setupContent but before setupWebview runs.
     */
    View mView;
    /**
     * May be null when the layout lacks the view; every show and hide checks for that.
     */
    private View progressIndicator;
    /**
     * Fade-out time of the progress indicator in milliseconds.
     */
    public static final int PROGRESS_ANIMATION_TIME_MILLIS = 1000;
    private WebView webview;
    /**
     * Fade-out and fade-in time of the WebView around a content update, in milliseconds.
     */
    public static final int WEBVIEW_ANIMATION_TIME_MILLIS = 2000;
    /**
     * The progress indicator hides only once both flags are false; whichever task finishes last
     * hides it, checking the other flag first.
     */
    private boolean cssUpdateInProgress = false;    //switched to true while updating CSS flags
    private boolean imageDownloadInProgress = false;//switched to true while downloading Images

    /**
     * Read from the parent item's "c3gridview" extra property; when true, handleGridView marks the
     * user's schedule events in the page script.
     */
    boolean c3Gridview = false;

    /**
     * Parsed from the "emailbutton" argument in setupEmailButton; chooses the email intent over
     * the share dialog on click.
     */
    private boolean showEmail;
    private boolean showShare;

    /**
     * Share labels matched case-insensitively against the comma-separated "shareoptions" setting
     * and shown as dialog rows.
     */
    private final String FACEBOOK = "Facebook";
    private final String TWITTER = "Twitter";
    private final String EMAIL = "Email";

    /**
     * Rebuilt on each handleShareIntent call; the dialog's click index picks from this list, so
     * its order must match the rows shown.
     */
    private List<String> shareItems;

    /**
     * When true, shouldOverrideUrlLoadingData opens any link it does not handle itself with
     * ACTION_VIEW.
     */
    private boolean leaveApp = false;

    // optional header items
    private List<Item> menuItems;

    /**
     * Injected through the activity component at the top of onCreate, which must happen before
     * init and startMenuDownload use it.
     */
    @Inject
    MenuManager menuManager;

    /**
     * Options menu item ids. The map ids are assigned to {@link #mapItemId}
     * and handled in {@link #onOptionsItemSelected(MenuItem)}.
     */
    protected static final int MAP = 2;
    /**
     * Assigned to mapItemId by SettingsTask when the map id is not a map; its case in
     * onOptionsItemSelected opens the tour map.
     */
    protected static final int TOUR_MAP = 3;
    protected static final int DIRECTIONS = 3;

    /**
     * Assigned only when displayInteractionBar is true; otherwise it stays null.
     */
    protected PageInteractionBar interactionBar;

    /**
     * Created anew in each onResume and shut down in each onPause.
     */
    TextToSpeech tts;

    /**
     * Reads the arguments of this page (Id, ItemType, Item, Html) and
     * starts the download of the menu items.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent)getActivity()).getComponent().inject(this);
        // The cast needs LibraryApplication.context to be a LibraryApplication.
        analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
        super.onCreate(savedInstanceState);
        handleUserDataCollection();
        getArguments();
        // Defaults to -1 when no "Id" argument is given; rootId is the key for favorites, menu
        // items and location lookups.
        rootId = this.getArguments().getInt("Id", -1);
        itemType = this.getArguments().getString("ItemType");
        title = this.getArguments().getString("Name");

        // Keeps itemType non-null for every later equalsIgnoreCase call.
        if (itemType == null) itemType = "None";

        // The grid flag comes from the parent of the passed item, not from the item itself, and
        // stays false when either is missing.
        item = (Item) getArguments().get("Item");
        if (item != null) {
            Item parent = ItemManager.getItemForId(item.getParentId());
            if (parent != null) {
                c3Gridview = parent.getItemExtraPropertyBool("c3gridview", false);
            }
        }

        String htmlName = getArguments().getString("Html");
        // The eula page hides the options menu and strips the action bar of its home icon, up
        // arrow and title.
        if ((htmlName != null) && (htmlName.equalsIgnoreCase("eula"))) {
            hideOptionsMenu = true;
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Uses getInt("Id"), which gives 0 when the argument is missing, while rootId above
        // defaults to -1; the menu items this download delivers are read by setupHeaderI through
        // getMenuItems.
        menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
        menuManager.startMenuDownload();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to the four-argument variant with the page layout so other layouts can reuse
        // the same setup.
        return onCreateView(inflater, container, savedInstanceState, R.layout.page);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                              int layoutId) {
        View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);
        // Looked up before the "unknown" check, so the indicator is found even in that
        // early-return case.
        progressIndicator = view.findViewById(R.id.webview_progress);
        // With the "unknown" argument only the bare layout is returned; onPause, onResume and
        // onDestroy also return early, and onShowedAndCreated shows an update alert instead.
        if(getArguments().getBoolean("unknown")){
            return view;
        }
        // SettingsTask finishes after this method returns; title, bar and menu setup happen in its
        // onPostExecute.
        new SettingsTask(view).execute();
        setupBackground(view.findViewById(R.id.scrollview));
        // Must run before setupWebview, whose loadWebviewContent reads the content field.
        setupContent(getArguments().getString("Content"));
        mView = view;
        setupWebview(view);
        // Sets a generic title only when the activity has none.
        if(getActivity().getTitle()==null){
            getActivity().setTitle(
                getString(R.string.information));
        }
        // Adds the floating button last, once the layout and WebView are in place.
        addFooter(view);

        return view;
    }

    public void addFooter(View view){
        // The button appears only when the app setting ShowFloatingButton is true,
        // FloatingButtonItemId is positive, the container exists and ItemManager knows that item.
        if(LibraryApplication.getAppDomainSettingBoolean("ShowFloatingButton", false)) {
            final int itemId = LibraryApplication.getAppDomainSettingInt("FloatingButtonItemId", 0);
            if (itemId > 0) {
                // Get the Container View
                FrameLayout container = (FrameLayout) view.findViewById(R.id.button_floating_container);
                if (container != null) {
                    // Get the button
                    ImageButton button = (ImageButton) view.findViewById(R.id.button_floating);

                    // Setup the button
                    FloatingButtonManager buttonManager = new FloatingButtonManager(button);
                    buttonManager.setupButton();

                    // Make the container and button visible if the item exists.
                    Item item = ItemManager.getItemForId(itemId);
                    if (item != null) {
                        container.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The intent is resolved on each click, so it reflects the
                                // navigation state at that moment.
                                Intent intent = navManager.getIntentForItem(itemId);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches onResume, which also returns early for the "unknown" argument.
        if(getArguments().getBoolean("unknown")){
            return;
        }
        // Frees the speech engine created in onResume; stopping the load and pausing the WebView
        // halts its work while hidden.
        tts.shutdown();
        webview.stopLoading();
        webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getArguments().getBoolean("unknown")){
            return;
        }

        // A new engine is created on every resume; the US locale is set only if initialization did
        // not report an error.
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.US);
                }
            }
        });
        // Rebuilds the header, then re-marks schedule favorites, which may have changed while the
        // page was hidden.
        setupHeaderI();
        webview.onResume();
        handleGridView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps a download still running from calling back into this fragment.
        menuManager.onDestroy();
        if(getArguments().getBoolean("unknown")){
            return;
        }
        // Releases the WebView; the null reference makes reloadWebview skip clearing afterwards.
        webview.destroy();
        webview = null;
    }

    /**
     * @return the {@link Item} associated with this page
     */
    public Item getItem() {
        return item;
    }

    /**
     * Determines the settings in the {@link SettingsManager} to setup the interaction bar.
     */
    protected void setupInteractionBarSettings(int parentId) {
        // Reads the stored favorite state by rootId and copies it onto the item so the interaction
        // bar shows the current state.
        boolean isFavorite = ItemManager.itemIsFavorite(rootId);
        if (item != null) {
            item.setFavorite(isFavorite);
        }

        String iepValue = getArguments().getString(DISPLAY_INTERACTION_BAR_IEP);
        // The argument overrides everything; without it, page, location and event items read the
        // parent's setting with a default of false, and all other types get no bar. For example,
        // an argument of "TRUE" shows the bar for any type.
        if (iepValue != null) {
            displayInteractionBar = Boolean.valueOf(iepValue);
        } else if (itemType.equalsIgnoreCase("page") || itemType.equalsIgnoreCase("location") || itemType.equalsIgnoreCase("event")) {
            displayInteractionBar = SettingsManager.getBooleanSetting(parentId, DISPLAY_INTERACTION_BAR_IEP, false);
        } else {
            displayInteractionBar = false;
        }
    }

    /**
     * Determines the settings in the {@link SettingsManager} to setup the titlebar.
     */
    protected void setupTitleBarSettings(int parentId) {
        // For page, location and event items the argument wins over the parent's setting, whose
        // default is top of screen; all other types put the title in the navigation bar.
        String iepValue = getArguments().getString(TITLE_LOCATION_IEP);
        if (itemType.equalsIgnoreCase("page") || itemType.equalsIgnoreCase("location") || itemType.equalsIgnoreCase("event")) {
            if (iepValue != null) {
                titleLocation = iepValue;
            } else {
                titleLocation = SettingsManager.getStringSetting(parentId, TITLE_LOCATION_IEP, TITLE_LOCATION_DEFAULT);
            }


        } else {
            titleLocation = TITLE_LOCATION_NAVIGATION_BAR;
        }
    }

    /**
     * Sets up the interaction bar with appropriate buttons
     */
    protected void setupInteractionBar(View rootView) {
        // The bar is bound to this host and to the page's WebView; the map button is hidden when
        // no map was found.
        interactionBar = (PageInteractionBar) rootView.findViewById(R.id.interaction_bar);
        interactionBar.init(this, (AmpWebView) rootView.findViewById(R.id.webview), false);

        if (mapId == 0) {
            interactionBar.hideMapButton();
        }
    }

    /**
     * Sets up the page title and type labels
     */
    protected void setupPageTitle(View rootView) {
        // Nothing is shown unless the title belongs at the top of the screen.
        if (titleLocation.equalsIgnoreCase(TITLE_LOCATION_TOP_OF_SCREEN)) {
            TextView titleText = (TextView) rootView.findViewById(R.id.page_title);
            TextView typeText = (TextView) rootView.findViewById(R.id.page_info);
            View titleDivider = rootView.findViewById(R.id.page_title_divider);
            View typeDivider = rootView.findViewById(R.id.page_info_divider);
            titleText.setVisibility(View.VISIBLE);
            if (item != null) {
                // The title view stays empty when the page has no item.
                titleText.setText(item.getName());
            }
            setTextColor(titleText);
            titleDivider.setVisibility(View.VISIBLE);
            setTextColor(typeText);

            // The action bar gets a generic or location title, since the page's own name is
            // already shown in the layout.
            String titleStr = getAlternateTitle();
            getActivity().setTitle(titleStr);

            String headerText = getHeaderDetail();
            String TAG_DBG = TAG + "-setupPageTitle():";
            Log.d(TAG_DBG, "headerDetail=" + headerText);
            // The detail line is skipped for locations and whenever getHeaderDetail returns null.
            if (!itemType.equalsIgnoreCase("location") && headerText != null) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(headerText);
                typeDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the detail needed to show the users in the detail field
     * @return String
     */
    protected String getHeaderDetail() {
        // The location name serves as detail; subclasses may override this to show something else.
        return (location != null) ? location.getName() : null;
    }

    /**
     * Returns the title shown in the action bar.
     * @return the location title for locations, otherwise the generic page title
     */
    protected String getAlternateTitle() {
        // Location items get the location title resource, every other type the generic one.
        return (itemType.equalsIgnoreCase("location"))
                ? getResources().getString(R.string.page_title_location)
                : getResources().getString(R.string.page_title_generic);
    }

    /**
     * @param landmarkId
     */
    public void setLandmarkId(int landmarkId) {
        this.landmarkId = landmarkId;
    }

    /**
     * return the landmarkId
     * @return int, -1 if not set
     */
    public int getLandmarkId() {
        return landmarkId;
    }

    /**
     * Determines the landmarkId of this page.
     */
    public void setupLandmarkId() {
        // A location item is its own landmark; for other types, or when the id is still not
        // positive, the landmark is looked up by rootId. For example, a page with rootId 12 keeps
        // -1 from the first step and then asks LocationInfoManager for id 12.
        if (itemType.equalsIgnoreCase("location")) {
            landmarkId = rootId;
        }

        if (landmarkId <= 0) {
            landmarkId = LocationInfoManager.getLocationIdForId(rootId);
        }
    }

    @Override
    public void onShowedAndCreated() {
        // Pages opened with the "unknown" argument only show the update alert.
        if (getArguments().getBoolean("unknown")) {
            NavigationManagerImpl.showUpdateAlert(getActivity());
        } else {
            super.onShowedAndCreated();
        }
    }

    private void setupEmailButton(View rootView) {
        LinearLayout emailLayout = (LinearLayout) rootView.findViewById(R.id.email_layout);
        // Pages whose layout has no email area get no button.
        if(emailLayout == null){return;}
        showEmail = false;
        showShare = false;
        // parseBoolean gives false for a missing argument; showShare stays false here, so the
        // click handler's share branch is only reached if showShare changes elsewhere.
        showEmail = Boolean.parseBoolean(getArguments().getString("emailbutton"));

        if (showEmail || showShare) {
            emailLayout.setVisibility(View.VISIBLE);
            Button emailButton = (Button) rootView.findViewById(R.id.email_button);

            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showEmail) {
                        handleEmailIntent();
                    } else {
                        handleShareIntent();
                    }
                }
            });
        } else {
            emailLayout.setVisibility(View.GONE);
        }
    }

    private void handleEmailIntent () {
        // Sends the page title as subject and the share URL as body; the body is empty when the
        // page has no item.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getShareUrl());
        startActivity(sendIntent);
    }

    private void handleShareIntent () {
        String tag = "Head-" + PageFragment.class.getSimpleName();
        Log.d(tag, "handleShareIntent");
        // The setting is a comma-separated list; each entry is matched case-insensitively and
        // unknown entries are dropped, so "facebook,Email,foo" keeps two labels.
        String shareOptions = LibraryApplication.getAppDomainSetting("shareoptions");
        String[] options = shareOptions.split(",");
        shareItems = new ArrayList<String>();

        for(String option : options) {
            if (option.equalsIgnoreCase(FACEBOOK)) {
                shareItems.add(FACEBOOK);
            } else if (option.equalsIgnoreCase(TWITTER)) {
                shareItems.add(TWITTER);
            } else if (option.equalsIgnoreCase(EMAIL)) {
                shareItems.add(EMAIL);
            }
        }

        // No dialog is shown when no recognized option remains.
        if(shareItems.size() == 0){return;}

        // Since Cancel is added after this array is sized, toArray returns a new array holding
        // every entry, Cancel included.
        String[] items = new String[shareItems.size()];

        shareItems.add("Cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Share Option");
        builder.setItems(shareItems.toArray(items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row index maps straight into shareItems; Cancel and any other label only
                // dismiss the dialog.
                String option = shareItems.get(which);
                if (option.equalsIgnoreCase(FACEBOOK)) {
                    handleFacebookShare();
                } else if (option.equalsIgnoreCase(TWITTER)) {
                    handleTwitterShare();
                } else if (option.equalsIgnoreCase(EMAIL)) {
                    handleEmailIntent();
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void postFacebookAlternative() {
    }

    protected void handleFacebookShare () {
    }

    protected void handleTwitterShare () {
        // Without a login, the login flow starts and its result returns through onActivityResult;
        // otherwise the URL is posted at once and handleTweetResult reports the outcome.
        if(!TwitterHelper.sharedHelper(getActivity()).loggedIn) {
            AnalyticsManager.twitterLoginInteractionBar();
            TwitterHelper.sharedHelper(getActivity()).login(this, LibraryApplication.context.getPackageName());
        } else {
            TwitterHelper.sharedHelper(getActivity()).postTweet(getShareUrl(), this);
        }
    }

    protected String getShareUrl() {
        // For an item with tree id 42 this gives SHARE_URL followed by "i/42"; without an item it
        // is empty.
        return item != null ? SHARE_URL + "i/" + item.getTreeId() : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful login returns a callback URL in the "Url" extra; only URLs with the login
        // callback scheme prefix go on to TwitterHelper.
        if (resultCode == Activity.RESULT_OK && requestCode == TwitterHelper.LOGIN_REQUEST_CODE) {
            String urlString = data.getStringExtra("Url");
            Uri uri = Uri.parse(urlString);

            if (uri != null) {
                if(uri.toString().startsWith("amp://twitter")) {
                    // The handler posts the share URL once the helper reports LOGIN_SUCCESS; other
                    // results do nothing.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage (Message msg) {
                            super.handleMessage(msg);
                            if (msg.arg1 == TwitterHelper.LOGIN_SUCCESS) {
                                TwitterHelper.sharedHelper(getActivity()).postTweet(getShareUrl(), PageFragment.this);
                            }
                        }
                    };

                    TwitterHelper.sharedHelper(getActivity()).handleLoginCallback(uri, handler);
                }
            }
        } else if (requestCode == TwitterHelper.LOGIN_REQUEST_CODE) {
            Toast.makeText(getActivity(), R.string.tweet_error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by the content being set by the {@link #getArguments()}
     * @param content
     */
    public void setupContent(String content) {
        this.content = content;

        // String.replace swaps every lowercase "post" in the markup, wherever it appears.
        if (itemType.equalsIgnoreCase("form") && this.content != null) {
            // The form method is switched from post to get
            this.content = this.content.replace("post", "get");
        }
    }


    /**
     * Sets up the {@link WebView}. Allows JavaScript.
     * 
     * @param view
     * 				the view that should receive the webview
     */
    public void setupWebview(View view) {
        // Reuses a WebView already held, so repeated calls configure the same instance.
        if(webview == null) webview = (WebView) view.findViewById(R.id.webview);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JavascriptInterface under the name "amp", e.g. amp.playMedia(url).
        webview.addJavascriptInterface(new JavascriptInterface(), "amp");
        webview.setWebChromeClient(new WebChromeClient());
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webview.setWillNotCacheDrawing(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Content is always fetched fresh rather than from the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        String extLinksStr = getArguments().getString(IEP_EXTERNAL_LINKS);
        // Only a non-empty argument changes leaveApp.
        if(!Utils.isNullOrEmpty(extLinksStr)){
            leaveApp = Boolean.parseBoolean(extLinksStr);
        }

        webview.setWebViewClient(new AmpWebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // Re-marks schedule favorites after every page load, since a load resets the page
                // script state.
                handleGridView();
            }

            @RequiresApi(api = 21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based callback funnels into the same handling as the string-based
                // one below.
                Uri uri = request.getUrl();
                String tag = "Head-" + PageFragment.class.getSimpleName();
                Log.d(tag, "shouldOverrideUrlLoading uri.toString()=" +uri.toString());
                if (shouldOverrideUrlLoadingData( view, uri.toString())){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, uri.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (shouldOverrideUrlLoadingData( view, url)){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }.init(getActivity(), null));

        loadWebviewContent(view);
    }


    /**
     * Handles the share://, spreo://, mailto: and tel: links and, when
     * external links are enabled, opens any other link outside the app.
     * @return true if the url was handled here
     */
    private boolean shouldOverrideUrlLoadingData(WebView view, String url) {
        if (url.contains("share://")) {
            url = url.replaceFirst("share://", "");
            String shareString = "";
            String delims = "&";
            String[] args = url.split(delims);
            String shareText = "";
            String shareUrl = "";
            for (int i=0; i<args.length; i++) {
                if (args[i].contains("text=")) {
                    args[i] = args[i].replaceFirst("text=", "");
                    try {
                        shareText = URLDecoder.decode(args[i], "UTF-8");
                    } catch (Exception e) {
                    }
                } else if (args[i].contains("url=")) {
                    args[i] = args[i].replaceFirst("url=", "");
                    try {
                        shareUrl = URLDecoder.decode(args[i], "UTF-8");
                    } catch (Exception e) {
                    }
                }
            }
            shareString = shareText + "\n" + shareUrl;
            Intent share = new Intent();
            share.setAction(android.content.Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, shareString);
            share.setType("text/plain");
            startActivity(share);
            return true;
        }  else if (url.contains("spreo://")) {
            url = url.substring(url.indexOf("spreo://")+8);
            navManager.getSpreoIntent(getActivity(), url);
            return true;
        } else if (url.toLowerCase(Locale.ROOT).contains("mailto:")) {
            MailTo mailTo = MailTo.parse(url);
            String tag = "Head-" + PageFragment.class.getSimpleName();
            Log.d(tag, "show email " + url);
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {mailTo.getTo()});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTo.getSubject());
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, mailTo.getCc());
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getBody());
            startActivity(emailIntent);
            view.reload();
            return true;
        } else if (url.startsWith("tel:") || url.contains("tel:")) {
            // Keeps the URL from "tel:" on so ACTION_DIAL gets a plain tel URI.
            url = url.substring(url.indexOf("tel:")); // drop anything before the tel: scheme
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
            phoneIntent.setData(Uri.parse(url));
            startActivity(phoneIntent);
            return true;
        } else if (leaveApp) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No activity found for " + url);
            }
            return true;
        }
        // False lets AmpWebViewClient decide how to load the URL.
        return false;
    }


    public void handleGridView() {
        // Clears all marks, then calls favoriteEvent once per event in the user's schedule; both
        // are functions the loaded page's script must define.
        if (c3Gridview) {
            webview.loadUrl("javascript:resetAllFavorites()");
            EventManager eventManager = new EventManager(LibraryApplication.context);
            List<Event> events = eventManager.getMyScheduleEvents();
            for (Event event : events) {
                int eventId = event.getId();
                webview.loadUrl("javascript:favoriteEvent('" + eventId + "')");
            }
        }
    }

    /**
     * This Class bridges Java and JavaScript for the {@link PageFragment}
     * {@link WebView}.
     */
    public final class JavascriptInterface {

        /**
         * Plays the audio at the given url in an external player.
         * @param audioSourceUrl
         */
        @android.webkit.JavascriptInterface
        public void playMedia(String audioSourceUrl) {
            // plays media
            Intent intent = new Intent();
            // Opens the URL with ACTION_VIEW typed as audio/mpeg; when no app can play it, the
            // failure is only logged.
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri data = Uri.parse(audioSourceUrl);
            intent.setDataAndType(data, "audio/mpeg");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String tag = "Head-" + PageFragment.class.getSimpleName();
                Log.e(tag,"Error when starting player activity");
            }
        }
    }

    @TargetApi(12)
    private void showProgressIndicator(){
        // A fade-out still running is cancelled, so the reset to full opacity is not overridden.
        if(progressIndicator != null){
            progressIndicator.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                progressIndicator.animate().cancel();
                progressIndicator.setAlpha(1f);
            }
        }
    }

    private void hideProgressIndicator(){
        if(progressIndicator != null){
            // Fades to alpha 0; on API 12 and up the view stays VISIBLE but transparent.
            animateAlphaFadeCompat(progressIndicator, false, PROGRESS_ANIMATION_TIME_MILLIS);
        }
    }

    @TargetApi(12)
    private void animateAlphaFadeCompat(View view, boolean fadeIn, int duration){
        if(view == null) return;
        // API 12 and up animate alpha over the given time; older versions only toggle visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            final float endAlpha = fadeIn ? 1f : 0f;

            if(view != null && view.animate() != null){
                view.animate()
                        .alpha(endAlpha)
                        .setDuration(duration);
            }
        } else {
            //just show or hide for OS < 3.1
            if(fadeIn){
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loads the contents found in the arguments into the webview.
     * @param view
     */
    public void loadWebviewContent(View view){
        // Content comes from one of three sources: a named "Html" page, the parking template with
        // "parkingPercentFull", or the stored content.
        final String htmlName = getArguments().getString("Html");

        if (htmlName != null) {
            String resource = null;
            // The eula asset loads directly, without WebViewManager processing.
            if (htmlName.equalsIgnoreCase("eula")) {
                webview.loadUrl("file:///android_asset/eula.html");
                return;
            }
            else if (htmlName.equalsIgnoreCase("attribution")) {
                resource = ResourceUtils.loadResToString(R.raw.attribution, getActivity());
            }
            // Only the attribution page has a resource; any other name, or an empty resource,
            // shows a blank page.
            if(!Utils.isNullOrEmpty(resource)) {
                new UpdateWebviewTask(view).execute(resource);
            }else{
                loadWebviewContent("<html><body></body></html>", view);
            }
        }else if(getArguments().getString("parkingPercentFull")!=null){
            String parkingPercent = getArguments().getString("parkingPercentFull");
            // Both the plain "%i%" and its entity-encoded form "&#37;i&#37;" are replaced. A value
            // of "75" becomes "75&#37;", which renders as 75%.
            String newContent = content.replace("%i%",parkingPercent+"&#37;").replace("&#37;i&#37;", parkingPercent+"&#37;");
            // Processed synchronously on the UI thread with the third argument false, unlike
            // UpdateWebviewTask, which passes true.
            WebViewManager webViewManager = new WebViewManager(rootId);
            String html = webViewManager.getHtmlContent(this, newContent, false, itemType);
            loadWebviewContent(html,view);
        }else{
            // Everything not named or parking-based goes through the background task.
            loadCachedFile(true, view);
        }
    }

    /**
     * Runs the async task {@link UpdateWebviewTask}.
     * @param goBack
     * @param view
     */
    private void loadCachedFile(boolean goBack, View view){
        UpdateWebviewTask updateWebviewTask = new UpdateWebviewTask(view);
        // Empty content falls back to the item content held by the application.
        if (Utils.isNullOrEmpty(content)) {
            content = ((LibraryApplication)LibraryApplication.context.getApplicationContext()).getItemContent();
        }
        updateWebviewTask.execute(content);
    }

    /**
     * Loads contents into webview.
     * @param htmlText
     * @param view
     */
    private void loadWebviewContent(String htmlText, View view) {
        if(view != null){
            // Looks up the WebView inside the given view rather than using the field, so a null
            // view loads nothing.
            WebView webview = (WebView) view.findViewById(R.id.webview);
            // A transparent background lets the background set up in onCreateView show through.
            webview.setBackgroundColor(0x00000000);
            // The base URL lets relative image names in the HTML resolve against the app's
            // drawable resources.
            webview.loadDataWithBaseURL("file:///android_res/drawable/", htmlText, "text/html", "UTF8", null);
        }
    }

    /**
     * Adds a map button to the options menu when this page has a map.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The eula page shows an empty options menu.
        if (hideOptionsMenu) {
            menu.clear();
            return;
        }

        super.onCreateOptionsMenu(menu, inflater);

        // When is_pbn is set, only mapItemId is taken from the map button pair and no map item is
        // added to the menu.
        if (LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
            Pair pair = Utils.getLocationIdForMapButton(getRootItem());
            if (pair != null) {
                mapItemId = (Integer) pair.second;
            }
            return;
        } else {

            // showMapItem is set by SettingsTask and cleared when the interaction bar is shown;
            // the added item uses mapItemId as its id, so selecting it reaches the matching case
            // below.
            if (showMapItem) {
                menu.removeItem(106);
                MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, mapItemId, 1, "Map")
                    .setIcon(getResources().getDrawable(R.drawable.map_option)),
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The map option opens the map for mapId through showGpsMap.
            case MAP:
                showGpsMap();
                return true;
            case TOUR_MAP:
                // The tour position passed on is the activity's "TourPosition" extra minus one, so
                // 3 becomes 2 and a missing extra gives -2.
                int locationId = LocationInfoManager.getTourMap(rootId);
                Intent intent = navManager.getIntentForItemId(locationId);
                if (intent != null) {
                    intent.putExtra("TourId", tourId);
                    intent.putExtra("LandmarkId", landmarkId);
                    intent.putExtra("isTourLocation", true);
                    intent.putExtra("TourPosition", this.getActivity().getIntent().getIntExtra("TourPosition", -1) - 1);
                    intent.putExtra("StartTour", true);
                    startActivity(intent);
                    return true;
                }
        }
        // Cases without an intent, and all other ids, fall through here and report the item as not
        // handled.
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public void onShowedFragment(int position) {
        // Re-marks schedule favorites whenever the fragment becomes visible in its pager position.
        handleGridView();
        super.onShowedFragment(position);
    }

    //<TweetDelegate>

    @Override
    public void handleTweetResult(boolean success) {
        // Success gives a short toast; failure gives a titled alert.
        if (success) {
            Toast.makeText(getActivity(), R.string.twitter_share_success, Toast.LENGTH_SHORT).show();
        } else {
            AlertService.presentAlert(getActivity(),
                    getResources().getString(R.string.tweet_error_title),
                    getResources().getString(R.string.tweet_error_message));
        }
    }
    //</TweetDelegate>

    //<WebviewManagerDelegate>

    @Override
    public void reloadWebview(String html) {
        // Clears the held WebView if it still exists, then loads into the WebView under getView();
        // with no view nothing loads.
        if(webview != null){
            webview.clearCache(false);
            webview.clearView();
        }
        loadWebviewContent(html,getView());
    }

    protected boolean displayInteractionBar() {
        return displayInteractionBar;
    }

    /**
     * Shows the map of this page, or an alert when there is none.
     */
    protected void showGpsMap() {
        Intent mapIntent = navManager.getIntentForItemId(mapId);
        // When is_pbn is set, the map opens as a plain GPS map; otherwise it opens centered on
        // this landmark with the activity's "Name" extra.
        if (mapIntent != null && LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
            mapIntent.putExtra("Name", "GPS Map");
            mapIntent.putExtra("ItemType", "map");
            mapIntent.putExtra("hidesponsor", true);
            startActivity(mapIntent);
        } else if (mapIntent != null) {
            mapIntent.putExtra("LandmarkId", landmarkId);
            mapIntent.putExtra("LandmarkName", getActivity().getIntent().getStringExtra("Name"));
            startActivity(mapIntent);
        } else {
            // A missing map intent gives an alert instead.
            AlertService.presentAlert(getActivity(), "Oops!", "Sorry! We couldn't find a map for this page. :(");
        }
    }

    @Override
    public void onCompleteImageDownload() {
        // The indicator hides only if no content update is also running.
        imageDownloadInProgress = false;
        if (!cssUpdateInProgress) {
            hideProgressIndicator();
        }
    }

    @Override
    public void onStartImageDownload() {
        // The indicator shows at once, whatever the content update state.
        imageDownloadInProgress = true;
        showProgressIndicator();
    }
    //</WebviewManagerDelegate>

    /**
     * AsyncTask that updates the webview in the background.
     */
    private class UpdateWebviewTask extends AsyncTask<String, Void, String> {
        private View view;
        public UpdateWebviewTask(View view){
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the work starts: fades the WebView out, marks the
            // update and shows the indicator.
            animateAlphaFadeCompat(webview, false, WEBVIEW_ANIMATION_TIME_MILLIS);
            cssUpdateInProgress = true;
            showProgressIndicator();
        }

        @Override
        protected String doInBackground(String... params) {
            // WebViewManager builds the final HTML off the UI thread; this fragment is passed as
            // its delegate for image download callbacks.
            WebViewManager webViewManager = new WebViewManager(rootId);
            return webViewManager.getHtmlContent(PageFragment.this, params[0], true, itemType);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Loads only when processing changed the HTML compared with the stored content.
            if (!result.equals(content)) {
                loadWebviewContent(result, view);
            }

            // Leaves the indicator up while images are still downloading; onCompleteImageDownload
            // hides it later.
            if (!imageDownloadInProgress) {
                hideProgressIndicator();
            }
            cssUpdateInProgress = false;
            // Fades the WebView back in whether or not new HTML was loaded.
            animateAlphaFadeCompat(webview, true, WEBVIEW_ANIMATION_TIME_MILLIS);
        }
    }

    /**
     * Background task that sets up all the resources necessary before the user
     * interface is displayed.
     */
    private class SettingsTask extends AsyncTask<Void, Void, Void> {
        View rootView;

        public SettingsTask(View rootView) {
            this.rootView = rootView;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The landmark must be known first, since the location and map lookups both key on it.
            setupLandmarkId();
            location = LocationInfoManager.getLocationForItem(landmarkId);
            mapId = LocationInfoManager.getMapId(landmarkId);

            // A map item needs a landmark, a positive map id and the map's "showlocations" setting
            // off.
            if (landmarkId >= 0 && mapId > 0 && !Boolean.valueOf(SettingsManager.getBooleanSetting(mapId, "showlocations", false))) {
                showMapItem = true;
                mapItemId = MAP;
            }
            // A positive id that is not a map is treated as a tour, and it overrides the plain map
            // choice above.
            if ((mapId > 0) && !(LocationInfoManager.isMap(mapId))) {
                tourId = mapId;
                showMapItem = true;
                mapItemId = TOUR_MAP;
            }

            // Locations take their settings from the landmark's parent, other items from rootId's
            // parent.
            int itemId = (itemType.equalsIgnoreCase("location")) ? landmarkId : rootId;


            int parentId = ItemManager.getParentIdForItem(itemId);


            // Both settings are derived from the same parent id.
            setupInteractionBarSettings(parentId);
            setupTitleBarSettings(parentId);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The UI is built only while the fragment is still attached and the view exists.
            if (rootView != null && isAdded()) {
                if (displayInteractionBar()) {
                    // The interaction bar takes over the map action, so the options menu item is
                    // dropped.
                    showMapItem = false;
                    setupInteractionBar(rootView);
                } else {
                    String Tag = "Head-" + PageFragment.class.getSimpleName();
                    Log.d(Tag, "don't setup interaction bar");
                    // Without the bar, the email or share button is set up instead.
                    setupEmailButton(rootView);
                }
                setupPageTitle(rootView);
            } else {
                String Tag = "Head-" + PageFragment.class.getSimpleName();
                Log.d(Tag, "root view is null");
            }

            if (getActivity() != null) {
                // Rebuilds the options menu so onCreateOptionsMenu sees the map values computed in
                // the background.
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    //<InteractionBarHost>

    @Override
    public boolean isLeftButtonSelected() {
        // Reports not selected when the page has no item.
        return (item != null) ? item.isFavorite() : false;
    }

    @Override
    public void toggleLeftButton() {
        // Stores the opposite of the current state, taken from the item or else from ItemManager,
        // then flips the item's flag to match.
        ItemManager.setFavorite(rootId, !(item != null ? item.isFavorite() : ItemManager.itemIsFavorite(rootId)));
        if (item != null) {
            item.setFavorite(!item.isFavorite());
        }
    }

    @Override
    public void doShowMap() {
        showGpsMap();
    }

    @Override
    public void doShare() {
        Log.d(TAG, "doShare");
        // The interaction bar's share button opens the same dialog as the email area's share
        // branch.
        handleShareIntent();
    }
    //</InteractionBarHost>

    //<HeaderI>
    @Override
    public void setupHeaderI() {

        // Prefers the items from the menu download; if those are missing or empty it falls back to
        // ItemManager, and with no items at all no header is built.
        List<Item> list = getMenuItems();
        if (list == null  || list.size()==0) {
            list = ItemManager.getMenuItems(rootId);
            if (list == null  || list.size()== 0)  {
                String TAG_DBG = TAG + "-setupHeaderI():";
                Log.d(TAG_DBG, "list=NULL or EMPTY "+Integer.toString(rootId)+" "+Integer.toString(list == null ? 0 : list.size()));

                return;
            }
        }
        // The first menu item serves as the header; a null entry skips header setup.
        Item itemHeader = list.get( 0 );

        if (itemHeader == null) return;
        addHeaderItem(itemHeader);
        removeHeaderItem(itemHeader);
    }

    @Override
    public void addHeaderItem(Item itemHeader) {
        String TAG_DBG = TAG + "-addHeaderItem():";
        Log.d(TAG_DBG, "Entered itemHeader=" + itemHeader);
        // The "headertype" extra property picks one of four layouts; null or an unknown value
        // gives an HTML header.
        String headerType = (String) itemHeader.getItemExtraProps().get("headertype");
        boolean isStatic = itemHeader.getItemExtraPropertyBool("isStatic", false);

        // the header is always shown as a static header
        isStatic = true;
        Log.d(TAG_DBG, "headerType="+headerType+" isStatic="+Boolean.toString(isStatic));

        // clear the static header layout before inserting views,
        // otherwise old and new versions are shown at the same time

        LinearLayout l_header_static = (LinearLayout) getView().findViewById(R.id.l_header_static);
        // Made visible even when no header view gets added.
        l_header_static.setVisibility(View.VISIBLE);

        l_header_static.removeAllViews();

        if(isStatic){
            Log.d(TAG_DBG, "using STATIC header");

            l_header_static.setVisibility(View.VISIBLE);

            // Image and countdown headers inflate their own cell layout and let headerFactory fill
            // it.
            if(headerType != null && headerType.equalsIgnoreCase("image")) {
                FrameLayout convertView = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
                headerFactory.setupImageHeader(getActivity(), convertView, itemHeader);

                l_header_static.addView(convertView);

            } else if(headerType != null && headerType.equalsIgnoreCase("countdown")) {
                FrameLayout convertView = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.countdown_header, null);
                headerFactory.setupCountdownHeader(getActivity(), convertView, itemHeader);

                l_header_static.addView(convertView);

            } else if(headerType != null && headerType.equalsIgnoreCase("rotatingimage")) {
                Log.d(TAG + "-setupHeaderI():", "rotatingimage header");
                // The rotating header is created against the list container but added to the
                // static header area.
                LinearLayout listInsertLayout = (LinearLayout) getView().findViewById(R.id.linear_list_container);

                View rotatingHeader = staticHeaderManager.createRotatingImageHeader(listInsertLayout, getActivity(), itemHeader);

                Log.d(TAG + "-setupHeaderI():", "adding content to STATIC l_header");
                l_header_static.addView(rotatingHeader);
            } else {
                Log.d(TAG + "-setupHeaderI():", "html header");
                WebView convertView = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);
                convertView = headerFactory.setupHtmlHeader(getActivity(), convertView, itemHeader);

                // The HTML header spans the full width and takes its content's height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                Log.d(TAG + "-setupHeaderI():", "adding content to STATIC l_header");
                l_header_static.addView(convertView, params);
            }
        }
    }

    @Override
    public void removeHeaderItem(Item itemHeader) {
    }

    @Override
    public Item getHeaderItem() {
        // Returns the first item from the menu download; the list must be non-empty, as
        // setupHeaderI checks before its own call.
        List<Item> list = getMenuItems();
        return list.get( 0 );
    }


    //</HeaderI>

    //<MenuDataSource>

    /**
     * Populate and return a list of menu items
     * @return List<Item>
     */
    public List<Item> populateMenuItems(int itemId){
        // Stores the list in menuItems, separate from what getMenuItems reads from menuManager.
        menuItems = ItemManager.getMenuItems(itemId);

        String TAG_DBG = TAG + "-populateMenuItems():";
        Log.d(TAG_DBG, "menuItems.size()="+menuItems.size()+Integer.toString(itemId));
        return menuItems;
    }

    /**
     * Only logs the menu items; this page uses no list adapter.
     */
    public void setupListAdapter(){
        String TAG_DBG = TAG + "-setupListAdapter():";
        Log.d(TAG_DBG, "menuManager.getMenuItems()="+menuManager.getMenuItems());
    }

    public void onFinishedLoading(){

    }
    private List<Item> getMenuItems(){
        // Reads the menu manager's current list, so results depend on how far the download started
        // in onCreate has progressed.
        return menuManager.getMenuItems();
    }
    //</MenuDataSource>
}
