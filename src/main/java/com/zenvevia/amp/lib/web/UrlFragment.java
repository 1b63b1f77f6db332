/*
 * Shows a web page in a WebView inside a fragment, taking the address from the "Content" argument
 * and offering refresh, share and bookmark menu entries. onCreate injects dependencies and builds
 * the share provider, and onCreateView stores the address in currentUrl. onActivityCreated
 * configures the WebView and its injected client, and may rewrite a PDF link to an embedded viewer
 * address. onResume then loads currentUrl or hands it off. currentUrl is shared by loading,
 * sharing, bookmarking and location updates, and the returnHome and onPausedCalled flags decide in
 * onResume whether to reload or finish the activity.
 */
package com.zenvevia.amp.lib.web;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class UrlFragment extends AmpFragment implements AmpLocationListener {

    public static final String EXTERNAL_URL_SETTING = "externalurl";
    public static final String TRAFFIC_SETTING = "traffic";
    public static final String FAVORITES_ENABLED_SETTING = "favoritesenabled";
    /**
     * Menu item ids added in onPrepareOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int SHARE_ID = 111;
    private static final int REFRESH_ID = 110;
    private static final int BOOKMARK_ID = 109;
    private static final String SHARE_CONTENT_TYPE = "text/plain";
    private ProgressDialog loadingDialog;
    private WebView webview;
    public static String frob;
    protected Exception exceptionForDialog;
    @Inject
    AmpWebViewClient webViewClient;
    private String currentUrl;
    private String TAG = "DFP-UrlFragment";
    private ShareActionProvider shareActionProvider;
    private boolean deletedFromBookmarks;
    /**
     * Menu id that onOptionsItemSelected routes to showGpsMap.
     */
    private final Integer MAP = 1;

    /**
     * Address prefixes of the two embedded viewers: isUnformattedPdf treats a .pdf link containing
     * either one as already wrapped, and getPdfUrl builds new links with PDF_URL.
     */
    private static final String PDF_URL1 = "docs.google.com/gview?embedded=true&url=";
    private static final String PDF_URL = "drive.google.com/viewerng/viewer?embedded=true&url=";

    private LinearLayout ll;

    /**
     * Parsed from the externalurl setting in onActivityCreated; an absent setting gives false,
     * since Boolean.parseBoolean(null) returns false.
     */
    boolean leaveApp;

    /**
     * Id of the map item, set by onCreateOptionsMenu only when the app is flagged is_pbn; stays 0
     * otherwise.
     */
    private Integer mapItemId = 0;

    /**
     * Set once onResume has started the YouTube player, so that the next onResume finishes the
     * activity instead of loading the page.
     */
    private boolean returnHome = false;

    /**
     * Set by onPause, so that a later onResume inside a UrlActivity finishes the activity rather
     * than reloading the page.
     */
    private boolean onPausedCalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
        // A top-level screen has nothing to go up to, so the Up arrow is turned off for either
        // host activity type.
        boolean isTopLevel = getActivity().getIntent().getBooleanExtra("IsTopLevel", false);
        if (isTopLevel) {
            if (getActivity() instanceof AmpFragmentActivity)
                AppStyler.setDisplayHomeAsUpEnabled(((AmpFragmentActivity) getActivity()), false);
            else if (getActivity() instanceof UrlActivity)
                AppStyler.setDisplayHomeAsUpEnabled(((UrlActivity) getActivity()), false);
        }

        // Created here so that onPrepareOptionsMenu can attach it to the Share item and onResume
        // can give it a share intent.
        shareActionProvider = new ShareActionProvider(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.page);

        String url = getArguments().getString("Content");
        Log.d(TAG, "url=" + url);
        // Stored as given; onActivityCreated may later rewrite it to a viewer address.
        this.currentUrl = url;

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Root item id, passed along when opening the bookmark screen.
        rootId = getArguments().getInt("Id", 0);

        webview = (WebView) getView().findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webview.setFocusable(true);
        webview.requestFocus(View.FOCUS_DOWN);
        webview.canGoBack();

        webview.setWebChromeClient(new WebChromeClient());
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // Starts the page at 150 percent scale.
        webview.setInitialScale(150);
        // Setup API for JavaScript
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(new JavascriptInterface(), "amp");
        }

        leaveApp = Boolean.parseBoolean(SettingsManager.getStringSetting(getArguments(), UrlFragment.EXTERNAL_URL_SETTING));

        if (UrlFragment.isUnformattedPdf(currentUrl)) {
            currentUrl = UrlFragment.getPdfUrl(currentUrl);
        }

        settings.setDomStorageEnabled(true);

        // Only for a UrlActivity host, whose pass layout is hidden when the screen starts rotated
        // 90 or 270 degrees; onConfigurationChanged toggles it afterwards.
        if (getActivity().getClass().toString().contains(UrlActivity.class.toString())) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            ll = ((UrlActivity) getActivity()).getLl_pass();
            // hide the pass layout in landscape
            if (display.getRotation() == Surface.ROTATION_90 || display.getRotation() == Surface.ROTATION_270) {
                ll.setVisibility(View.GONE);
            }
        }

        // The root item's internalLinkBehavior extra, or null when there is no root item, is given
        // to the client, which is set up before it is attached to the WebView.
        String behavior = getRootItem() != null ? getRootItem().getItemExtraProperty("internalLinkBehavior") : null;
        webViewClient.setInternalLinkBehaviorIEP(behavior);
        webViewClient.init(getActivity(), null);
        webview.setWebViewClient(webViewClient);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // When the base class asks for a hidden menu, the menu is emptied and nothing else is set
        // up.
        if (this.hideOptionsMenu) {
            menu.clear();
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
        // Only is_pbn apps look up a map location id; a null pair leaves mapItemId at 0.
        boolean is_pbn = LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn);

        if (is_pbn) {
            Pair pair = Utils.getLocationIdForMapButton(getRootItem());
            if (pair != null)
                this.mapItemId = (Integer) pair.second;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Rebuilt on every prepare, so the bookmark title follows the current favorite state.
        menu.clear();

        menu.add(0, REFRESH_ID, 0, "Refresh").setIcon(android.R.drawable.ic_menu_rotate);

        MenuItem shareMenuItem = menu.add(0, SHARE_ID, 1, "Share")
                                     .setIcon(android.R.drawable.ic_menu_share);

        // Set the share action provider
        MenuItemCompat.setActionProvider(shareMenuItem, shareActionProvider);

        // The bookmark entry appears when the favorites setting is on, when currentUrl matches a
        // saved bookmark, or once deletedFromBookmarks is set. That flag is set by
        // isFavoritableByUrl and never cleared, so the entry stays after the bookmark is gone.
        // isFavoritableByUrl runs only when isFavoritable is false.
        if (isFavoritable() || isFavoritableByUrl(currentUrl) || deletedFromBookmarks) {
            //TODO change this icon to a check mark
            if (ItemManager.itemIsFavorite(currentUrl))
                menu.add(0, BOOKMARK_ID, 0, "Edit Bookmark").setIcon(R.drawable.add_icon);
            else
                menu.add(0, BOOKMARK_ID, 0, "Add Bookmark").setIcon(R.drawable.add_icon);
        }
        super.onPrepareOptionsMenu(menu);
    }

    protected void showGpsMap() {
        // Starts nothing if no intent exists for mapItemId or the app is not flagged is_pbn.
        Intent intent = navManager.getIntentForItemId(mapItemId);
        if (intent != null && LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
            intent.putExtra("Name", "GPS Map");
            intent.putExtra("ItemType", "map");
            intent.putExtra("hidesponsor", true);
            startActivity(intent);
        }
    }

    /**
     * Example: .../guide.pdf gives true, while the same link already wrapped in either viewer
     * prefix gives false; a null url throws NullPointerException.
     */
    public static boolean isUnformattedPdf(String url) {
        return (url.contains(".pdf") &&
                !url.contains(PDF_URL) &&
                !url.contains(PDF_URL1));
    }

    private Intent createShareIntent(String share) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(SHARE_CONTENT_TYPE);
        shareIntent.putExtra(Intent.EXTRA_TEXT, share);
        return shareIntent;
    }

    public static String getPdfUrl(String url) {
        // Uri.encode escapes the whole original URL, so its own query string becomes part of a
        // single url parameter value.
        return ("https://" + PDF_URL + Uri.encode(url));
    }

    @Override
    public void onResume() {

        super.onResume();
        if (!returnHome) {
            if (currentUrl.contains("youtu.be")) {
                returnHome = true;
                String[] route = currentUrl.split("/");
                String id = route[route.length - 1];
                Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(getActivity(), id, true, true);
                startActivity(intent);
            } else if (!onPausedCalled || !(getActivity() instanceof UrlActivity)) {
                // The share text is always the stored currentUrl, not the page the user has
                // navigated to.
                shareActionProvider.setShareIntent(createShareIntent(currentUrl));
                webview.loadUrl(currentUrl);
                webview.onResume();

            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPausedCalled = true;
        webview.stopLoading();

        // On API 11 and up the WebView is paused and its page replaced; onResume loads currentUrl
        // again unless it finishes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Log.d(TAG + "-test:", "webview onPause called");
            webview.onPause();
            webview.loadUrl("");
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is cleared.
        webview.destroy();
        webview = null;
        super.onDestroy();
    }

    /**
     * Exposed to page scripts as amp: playMedia(url) asks another app to play the address as
     * audio/mpeg, and only logs when no app can handle it.
     */
    final class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void playMedia(String mediaName) {
            Log.d(TAG, "Media file clicked. ");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(mediaName);

            intent.setDataAndType(uri, "audio/mpeg");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Error when starting player activity");
            }
        }
    }

    /**
     * Creates the dialog on first use, then reuses it and shows it only when it is not already
     * visible.
     */
    private void showWebLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setTitle("");
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        } else if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == REFRESH_ID) {
            // Reloads the stored currentUrl.
            webview.loadUrl(currentUrl);
        } else if (menuId == BOOKMARK_ID) {
            // The bookmark screen gets currentUrl, the type "Url" and rootId.
            Intent intent = new Intent(getActivity(), BookmarkActivity.class);

            intent.putExtra("Content", currentUrl);
            intent.putExtra("ItemType", "Url");
            intent.putExtra("Id", rootId);
            Log.d(TAG, "Root ID: " + rootId);

            startActivity(intent);

            return true;
        } else if (menuId == MAP) {
            showGpsMap();
            return true;
        }

        // Other ids go to the base class, but true is returned whatever it reports.
        super.onOptionsItemSelected(item);

        return true;
    }

    public boolean isFavoritable() {
        // True only when the favoritesenabled setting equals "true", ignoring case; a missing or
        // any other value gives false.
        String favorites = SettingsManager
                                   .getStringSetting(getArguments(), FAVORITES_ENABLED_SETTING);

        if (favorites == null) {
            return false;
        } else if (favorites.equalsIgnoreCase("True")) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isFavoritableByUrl(String siteContents) {
        Item bookmarks;
        // Scans saved bookmarks for a case-insensitive URL match, casting each item to Bookmark. A
        // match also sets deletedFromBookmarks.
        List<Item> bookmarkList = ItemManager.getBookmarks();
        Iterator<Item> bookmarkIter = bookmarkList.iterator();

        while (bookmarkIter.hasNext()) {
            bookmarks = bookmarkIter.next();

            Bookmark b = (Bookmark) bookmarks;

            if (b != null && siteContents.equalsIgnoreCase(b.getUrl())) {
                deletedFromBookmarks = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {

        double latit = location.getLatitude();
        double longit = location.getLongitude();

        // Fills the first %f with latitude and the next with longitude: ...?lat=%f&lon=%f with 1.5
        // and 2.0 becomes ...?lat=1.5&lon=2.0. currentUrl keeps its markers, so each later fix is
        // formatted again.
        String formatUrl = currentUrl.replaceFirst("%f", Double.toString(latit))
                                     .replaceFirst("%f", Double.toString(longit));
        webview.loadUrl(formatUrl);
    }

    @Override
    public void onLocationSourceUnavailable() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Flips the pass layout on every configuration change instead of reading newConfig; its
        // starting state comes from onActivityCreated.
        if (ll != null) {
            if (ll.getVisibility() == View.VISIBLE) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
            }
        }
    }


}
