/*
 * Shows a challenge's instructions screen: an optional header image, an HTML body in a WebView,
 * and one button that either starts the challenge or only closes the screen. Fragment arguments
 * drive everything: onCreateView reads them and stores the content string, then setupWebview hands
 * that content to the web client and to UpdateWebviewTask, which builds the HTML on a worker
 * thread and loads it. Two flags are shared between that task and the image download callbacks, so
 * the spinner hides only once both jobs are done. Dependencies are injected in onCreate, before
 * any view work.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import javax.inject.Inject;
import javax.inject.Provider;

public class ChallengeInstructionsFragment extends AmpFragment implements AbstractWebviewManager.WebviewManagerDelegate, View.OnClickListener {

    private final static String IMAGE_PATH_ARG = "imageUrl";
    private static final String IEP_EXTERNAL_LINKS = "externallinks";
    private String content;
    private static final int WEBVIEW_ANIMATION_TIME_MILLIS = 2000;
    private static final int PROGRESS_ANIMATION_TIME_MILLIS = 1000;
    /**
     * Works with imageDownloadInProgress to decide when the spinner may hide: each job that
     * finishes checks the other's flag. So if the image finishes first, the spinner stays up until
     * onPostExecute clears this flag.
     */
    private boolean cssUpdateInProgress = false;
    private boolean imageDownloadInProgress = false;
    private View progressIndicator;
    private WebView webview;
    private static String TAG = "ChallengeInstructionsFragment";
    /**
     * True when the screen was opened from a list or detail screen. In that case the button only
     * closes the screen, and the start-of-challenge data collection form is skipped.
     */
    private boolean fromListOrDetail;

    @Inject AmpWebViewClient webClient;

    @Inject Provider<ImageLoader> providerForImageLoader;
    @Inject Factory factory;
    private boolean userDataCollectionShown=false;
    private Item item;
    private String itemType;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The hosting activity must implement HasActivityComponent, or the cast on the next line
        // throws ClassCastException. Injection fills webClient, providerForImageLoader and factory
        // before onCreateView uses them.
        super.onCreate(savedInstanceState);
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
    }
    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        //check for args
        rootId = getArguments().getInt("Id", -1);
        // rootId, read just above, falls back to -1 when there is no "Id" argument, and it later
        // keys the WebViewManager. A missing ItemType becomes the string "None".
        itemType = getArguments().getString("ItemType");
        itemType = itemType == null ? "None": itemType;
        // The "Item" argument must be present, because item is dereferenced below for button text,
        // analytics and navigation with no null check.
        item = (Item) getArguments().get("Item");
        // Content must be stored before setupWebview runs, because both webClient.init and
        // UpdateWebviewTask read this field.
        setupContent(getArguments().getString("Content"));
        View mainView = super.onCreateView(inflater, container, savedInstanceState, R.layout.challenge_instructions_view);
        setupBackground(mainView); //base class

        progressIndicator = mainView.findViewById(R.id.challenge_instructions_wv_progress);

        // With no "imageUrl" argument, the image view is left as the layout defines it.
        String imagePath = getArguments().getString(IMAGE_PATH_ARG);
        if (imagePath != null)
        {
            ImageView image = (ImageView) mainView.findViewById(R.id.image);

            ImageParams imageParams = new ImageParams(DeviceInfo.getScreenWidth(), -1, false);
            ImageLoader imageLoader = providerForImageLoader.get();
            imageLoader.displayImage(imagePath, image, imageParams.createNewOptions(), new AnimateFirstDisplayListener());

        }

        Resources resources = getResources();
        AmpButton instructionsButton = (AmpButton) mainView.findViewById(R.id.challenge_instructions_btn);

        String buttonText = item.getItemExtraProperty("StartButtonText");
        if (Utils.isNullOrEmpty(buttonText)) {
            buttonText = resources.getString(R.string.challenge_start);
        }
        fromListOrDetail = getArguments().getBoolean("fromListOrDetail");
        setupButtonColors(instructionsButton);
        // An item extra property overrides the default label. For example, when opened from a list
        // with no DoneButtonText, the label is the challenge_done string; otherwise it is
        // StartButtonText, or challenge_start_now when that is empty.
        if (fromListOrDetail) {
            buttonText = item.getItemExtraProperty("DoneButtonText");
            instructionsButton.setText(Utils.isNullOrEmpty(buttonText) ? resources.getString(R.string.challenge_done) : buttonText);
        } else {
            buttonText = item.getItemExtraProperty("StartButtonText");
            instructionsButton.setText(Utils.isNullOrEmpty(buttonText) ? resources.getString(R.string.challenge_start_now) : buttonText);
        }
        instructionsButton.setOnClickListener(this);
        setupWebview(mainView);

        // Show the user data collection screen when entering the challenge
        if(Utils.getUserDataCollection(item, Utils.UDCLocation.STARTOFCHALLENGE) && !fromListOrDetail) {
            displayUserDataCollectionForm();
        }
        String challengeName=item.getName();
        analyticsManager.logEvent(challengeName, "Challenges_Instructions");


        return mainView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.challenge_instructions_btn) {
            // Starting the challenge records that the instructions were seen, sets
            // "fromInstructions" in the ChallengeInstructions preferences, and opens the item's
            // own screen with its id as ChallengeRootId.
            if (!fromListOrDetail) {
                ChallengeObjectiveDBManager.insertIntoInstructionsTable(item.getId(), true); // save values in instruction table when user clicks the Start button
                SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("ChallengeInstructions", Context.MODE_PRIVATE);
                Intent itemIntent = navManager.getIntentForItem(item);
                itemIntent.putExtra("ChallengeRootId", item.getId());
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the activity started next already reads true.
                sharedPreferences.edit().putBoolean("fromInstructions", true).apply();
                this.startActivity(itemIntent);
            }
            // Runs on both paths, so the hosting activity closes whether the button started the
            // challenge or only dismissed the screen.
            getActivity().finish();
        }
    }

    public void setupContent(String contentArg){
        content = contentArg;
    }

    private class UpdateWebviewTask extends AsyncTask<String, Void, String>
    {
        private View view;

        public UpdateWebviewTask(View view)
        {
            this.view = view;
        }

        /**
         * Runs on the main thread before the background work. Raising cssUpdateInProgress here
         * means an image download that finishes meanwhile keeps the spinner visible.
         */
        protected void onPreExecute()
        {
            animateAlphaFadeCompat(webview, false, WEBVIEW_ANIMATION_TIME_MILLIS);
            cssUpdateInProgress = true;
            showProgressIndicator();

        }

        /**
         * Builds the HTML on a worker thread from the content in params[0]. rootId selects the
         * WebViewManager, and the fragment is passed in as its delegate.
         */
        protected String doInBackground(String... params)
        {
            WebViewManager webviewManager = new WebViewManager(rootId);
            return webviewManager.getHtmlContent(ChallengeInstructionsFragment.this, params[0], true, itemType);
        }

        /**
         * Back on the main thread, the HTML is loaded, the spinner is hidden unless an image
         * download is still running, the flag is cleared, and the WebView fades back in over two
         * seconds.
         */
        protected void onPostExecute(String htmlContent)
        {
            super.onPostExecute(htmlContent);
            loadWebviewContent(htmlContent, view);

            if (!imageDownloadInProgress)
                hideProgressIndicator();

            cssUpdateInProgress = false;
            animateAlphaFadeCompat(webview, true, WEBVIEW_ANIMATION_TIME_MILLIS);
        }

    }

    @Override
    public void reloadWebview(String contentId) {

    }
    /**
     * Set up the content on the webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebview(View mainView){
        //get the webview object
        if(webview == null){
            // The WebView is looked up only once; later calls reuse it, re-apply the settings and
            // start a fresh load.
            webview = (WebView) mainView.findViewById(R.id.challenge_instructions_wv);
        }
        webview.setHorizontalScrollBarEnabled(false);

        //set webview properties
        WebSettings webSettings = webview.getSettings();
        // JavaScript is enabled so page scripts can call the "amp" bridge registered below, for
        // example amp.playMedia(url).
        webSettings.setJavaScriptEnabled(true);
        JavascriptInterface scriptInterface = new JavascriptInterface();
        webview.addJavascriptInterface(scriptInterface, "amp");

        webview.setWebChromeClient(new WebChromeClient());
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webview.setWillNotCacheDrawing(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        // The client receives the same content string the page is built from, so setupContent must
        // have run first.
        webClient.init(getActivity(),content);
        webview.setWebViewClient(webClient);

        // Only a non-empty "externallinks" argument changes the client. Boolean.parseBoolean gives
        // true only for "true" in any letter case, so "yes" sets false; a missing value keeps the
        // client's own default.
        String leaveApp = getArguments().getString(IEP_EXTERNAL_LINKS);
        if (leaveApp != null && !"".equals(leaveApp))
        {
            boolean shouldLeave = Boolean.parseBoolean(leaveApp);
            //set leaveapp to true
            webClient.setLeaveApp(shouldLeave);
        }

        loadWebviewContent(mainView);
    }

    public final class JavascriptInterface{

        @android.webkit.JavascriptInterface
        public void playMedia(String url){
            Intent mediaIntent = new Intent();
            mediaIntent.setAction(Intent.ACTION_VIEW);
            mediaIntent.setDataAndType(Uri.parse(url), "audio/mpeg");

            try
            {
                startActivity(mediaIntent);
            }
            catch (ActivityNotFoundException e)
            {
                Log.e(TAG, "Error when starting player activity");
            }
        }
    }
    public void loadWebviewContent(View mainView)
    {
        loadCachedFile(true, mainView);
    }

    private void loadCachedFile(boolean showSplash, View mainView)
    {
        new UpdateWebviewTask(mainView).execute(content);
    }

    private void loadWebviewContent(String data, View mainView)
    {
        if (mainView != null)
        {
            // The transparent background lets the fragment background set in onCreateView show
            // behind the HTML.
            webview.setBackgroundColor(0x00000000);
            // The base URL makes relative paths in the HTML resolve into the app's drawable
            // resources.
            webview.loadDataWithBaseURL("file:///android_res/drawable/",data,
                    "text/html", "UTF8", null);
        }
    }

    @Override
    public void onCompleteImageDownload() {
        imageDownloadInProgress = false;
        if (!cssUpdateInProgress)
            hideProgressIndicator();        
    }

    @Override
    public void onStartImageDownload() {
        imageDownloadInProgress = true;
        showProgressIndicator();
        
    }

    private void showProgressIndicator()
    {
        if (progressIndicator != null)
        {
            // Visibility is set first because the pre-API-12 path hides the view as INVISIBLE, and
            // an alpha animation alone would not show it again.
            progressIndicator.setVisibility(View.VISIBLE);
            animateAlphaFadeCompat(progressIndicator, true, PROGRESS_ANIMATION_TIME_MILLIS);
        }
    }

    private void hideProgressIndicator()
    {
        if (progressIndicator != null)
            animateAlphaFadeCompat(progressIndicator, false, PROGRESS_ANIMATION_TIME_MILLIS);   
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void animateAlphaFadeCompat(View view, boolean in, int time)
    {
        // ViewPropertyAnimator exists from API 12. Older devices get an instant visibility switch
        // instead, and fading out on newer ones leaves the view VISIBLE at alpha 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {   
            float alpha = in ? 1f : 0f;
            view.animate()
                .alpha(alpha)
                .setDuration(time);
        }
        else
        {
            if (in)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onResume() {
        Log.d(TAG + "-onResume():", "Entered");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void displayUserDataCollectionForm() {
        // Get the user data collection form id
        String udcId = item.getItemExtraProperty("UserDataCollectionFormId");
        // A missing or empty property gives 0, which skips the form. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        int udcFormId = Utils.isNullOrEmpty(udcId) ? 0 : Integer.parseInt(udcId);
        /*Show the UDC form for item containing valid udcFormId*/
        if(udcFormId > 0) {
            Bundle udcBundle = new Bundle();
            udcBundle.putBoolean("FromChallenge", true);
            udcBundle.putString("ChallengeName", item.getName());
            Item udcItem =  ItemManager.getItemForId(udcFormId);
            navManager.handleItemClickAndLoadActivity(getActivity(),0,udcItem,udcBundle);
        }
    }

}
