/*
 * Shows the results screen at the end of a challenge. onCreateView counts the objectives whose
 * stored status is PASSED, compares that percentage with the item's required percentage, and picks
 * success or failure content, plus an optional summary line or a detailed objective list. The
 * chosen content URL is stored in content before setupWebview configures the WebView, which starts
 * UpdateWebviewTask to fetch HTML off the UI thread and load it. The task and the
 * WebviewManagerDelegate image callbacks share two in-progress flags, so the progress indicator
 * hides only when both are done. onResume lays out the done, retake and continue buttons each
 * time, and doneUDC records whether the end-of-challenge data collection form has already been
 * opened.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * ChallengeCompletionFragment displays the challenge completion page.
 * The following values will be read from the item's extra properties:
 *		"DisplayResultsInformation"
 *		"SuccessContent"
 *	    "FailureContent"
 	    "CompletionPercentageRequirement"
   if "DisplayResultsInformation" is not None
   		"DisplayResultsInformation" can be Summary, Detail or None
   		Display the text box appropriate to success or failure
	   if "DisplayResultsInformation" is Summary
   			Display summary score.
   	   if "DisplayResultsInformation" is Detail
   			Display good or bad job text.
   			Display summary score.
       	    Display the list of Questions which were passed or failed
 *
 */
public class ChallengeCompletionFragment extends AmpFragment implements AbstractWebviewManager.WebviewManagerDelegate, View.OnClickListener{
	
	/**
	 * Root view from onCreateView, kept so onResume can rebuild the buttons each time the screen
	 * returns.
	 */
	private View mView;
	
	private static final String IEP_EXTERNAL_LINKS = "externallinks";
	private static final String IMAGE_PATH_ARG = "imageUrl";
	private static final int PROGRESS_ANIMATION_TIME_MILLIS = 1000;
	private static final int WEBVIEW_ANIMATION_TIME_MILLIS = 2000;

    private static String TAG = "ChallengeCompletionFragment";
    
	private Item 		item;
	private String mChallengeName;
	@Inject AmpWebViewClient 	webClient;
	@Inject Provider<ImageLoader> 	providerForImageLoader;
	@Inject Factory factory;
	/**
	 * URL of the success or failure page. webClient.init and UpdateWebviewTask read it, and
	 * onPostExecute compares the fetched HTML against it.
	 */
	private String 				content;
	private WebView 			webview;
	/**
	 * Set while UpdateWebviewTask runs. It is paired with imageDownloadInProgress so the progress
	 * indicator is hidden only once neither flag is true.
	 */
	private boolean cssUpdateInProgress = false;
	private boolean imageDownloadInProgress = false;
	/**
	 * Assigned only when DisplayResultsInformation is set; while it is null, showProgressIndicator
	 * and hideProgressIndicator do nothing.
	 */
	private View progressIndicator;
	/**
	 * True once the continue button has opened the data collection form, which makes the next
	 * onResume show the single done button instead of retake and continue.
	 */
	private boolean doneUDC = false;
    
    /*****************************************************************************************************
     * Lifecycle methods
     *****************************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the base setup, the hosting activity's component fills the @Inject fields. The
        // activity must implement HasActivityComponent or the cast throws, and webClient must be
        // set before onCreateView reaches setupWebview.
        super.onCreate(savedInstanceState);
    	((HasActivityComponent) getActivity()).getComponent().inject(this);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		// The Id argument becomes rootId, the key for every ChallengeObjectiveManager lookup
		// below; a missing argument gives -1.
		rootId = getArguments().getInt("Id", -1);
		item = (Item) getArguments().get("Item");
		mChallengeName = item.getName();
		
		mView = super.onCreateView(inflater, container, savedInstanceState, R.layout.challenge_completion_view);
		setupBackground(mView);
		int passPercent = 0;
		// A missing requirement leaves passPercent at 0, so any real score counts as passing; a
		// non-numeric value makes parseInt throw.
		if (item.getItemExtraProperty("CompletionPercentageRequirement") != null) {
			passPercent = Integer.parseInt(item.getItemExtraProperty("CompletionPercentageRequirement"));
		}
		int passCount = 0;

		// Counts objectives whose stored status equals PASSED, ignoring case; null or any other
		// status does not count.
		for (int i = 0; i < ChallengeObjectiveManager.getTotalCount(rootId); i++) {
			String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(
					ChallengeObjectiveManager.getObjectiveItemArray(rootId).get(i).getId());
			if (status != null && status.equalsIgnoreCase("PASSED")) {
				passCount++;
			}
		}
		// Example: 3 of 4 passed gives 75.0, which fails a requirement of 80 and passes one of 75.
		// With zero objectives the float division is 0/0, giving NaN, which compares false, so the
		// failure content is chosen.
		float scorePercent = ((float) passCount / (float) ChallengeObjectiveManager.getTotalCount(rootId)) * 100;
		//Display User Data Collection Form template
		if (Utils.getUserDataCollection(item, Utils.UDCLocation.PRERESULT)) {
			// Runs before the results are built, so the form activity opens on top while this view
			// is still being set up underneath.
			displayUserDataCollectionForm();
		}
		
		String displayResultsKey = "DisplayResultsInformation";
		String displayResultsInformation = item.getItemExtraProperty(displayResultsKey);
		
		// Without this property, none of the web view, summary or detail setup runs; only the
		// background here and the buttons in onResume are set up.
		if (displayResultsInformation != null) {
			progressIndicator = mView.findViewById(R.id.challenge_status_wv_progress);
			String contentKey = "";
			if (scorePercent >= (float) passPercent) {
				contentKey = "SuccessContent";
			} else {
				contentKey = "FailureContent";
			}
			String contentUrl = item.getItemExtraProperty(contentKey);
			final String DEFAULT_CONTENT = "";
			if (Utils.isNullOrEmpty(contentUrl)) {
				contentUrl = DEFAULT_CONTENT;
			}
			
			// content must be set before setupWebview, because webClient.init and
			// UpdateWebviewTask read it.
			setupContent(contentUrl);
			
			setupWebview(mView);
			webview.setVisibility(View.VISIBLE);

			// Any value, including one other than None, Summary or Detail, still shows the web
			// view; only Summary and Detail add a section.
			if (!displayResultsInformation.equalsIgnoreCase("None")) {
				if (displayResultsInformation.equalsIgnoreCase("Summary")) {
					// show Summary text views
					LinearLayout summary = (LinearLayout) mView.findViewById(R.id.challenge_status_summary_layout);
					summary.setVisibility(View.VISIBLE);
					String summaryString = getResources().getString(R.string.completion_summary_out_of);
					TextView summaryCountTV = (TextView) mView.findViewById(R.id.challenge_status_summary_count_tv);
					// For 3 of 4 passed this reads 3, then the completion_summary_out_of text,
					// then 4, separated by spaces.
					String passResult = passCount + " " + summaryString + " " + ChallengeObjectiveManager.getTotalCount(rootId);
					summaryCountTV.setText(passResult);
					setTextColor(summaryCountTV);
					TextView summaryTitleTV = (TextView) mView.findViewById(R.id.challenge_status_summary_title_tv);
					// Uses the same pass test as the content choice, so the title and the page
					// content always agree.
					if (scorePercent >= (float) passPercent) {
						summaryTitleTV.setText(getResources().getString(R.string.completion_summary_title_good));
					} else {
						summaryTitleTV.setText(getResources().getString(R.string.completion_summary_title_failed));
					}
					setTextColor(summaryTitleTV);
					TextView youGotTV = (TextView) mView.findViewById(R.id.challenge_status_summary_yougot_tv);
					setTextColor(youGotTV);
					TextView correctTV = (TextView) mView.findViewById(R.id.challenge_status_summary_correct_tv);
					setTextColor(correctTV);
				} 
				else if (displayResultsInformation.equalsIgnoreCase("Detail")) {
					// Show Detail list view
					LinearLayout detailLayout = (LinearLayout) mView.findViewById(R.id.challenge_status_detail_layout);
					detailLayout.setVisibility(View.VISIBLE);
					String summaryString = getResources().getString(R.string.completion_summary_out_of);
					String goodJobString;
					if (scorePercent >= (float) passPercent) {
						goodJobString = getResources().getString(R.string.completion_detail_goodjob_text);
					} else {
						goodJobString = getResources().getString(R.string.completion_detail_badjob_text);
					}
					TextView goodJobTV = (TextView) mView.findViewById(R.id.challenge_status_detail_good_job_text);
					// The good or bad job text is followed by the same count line that Summary
					// shows.
					String goodJobResult = goodJobString + " " + passCount + " " + summaryString + " "
							+ ChallengeObjectiveManager.getTotalCount(rootId);
					goodJobTV.setText(goodJobResult);
					setTextColor(goodJobTV);
					TextView detailTV = (TextView) mView.findViewById(R.id.challenge_status_detail_title);
					setTextColor(detailTV);
					int itemArrayId = rootId;
					// Rows are the challenge menu items under rootId, shown through the objective
					// adapter.
					List<Item> challengeMenuItems = ItemManager.getChallengeMenuItem(itemArrayId);
					ChallengeObjectiveMenuAdapter objectiveAdapter = new ChallengeObjectiveMenuAdapter(this.getActivity(), item,
							challengeMenuItems, true);
					ListView lv = (ListView) mView.findViewById(R.id.challenge_status_detail_lv);
					lv.setAdapter(objectiveAdapter);					
				}
			}
		}

		return mView;
	}
	

	/**
	 * Opens the User Data Collection form configured for this challenge,
	 * if a form id greater than zero is set.
	 */
	public void displayUserDataCollectionForm() {

		String udcFormKey = "UserDataCollectionFormId";
		String userDataCollectionFormId = item.getItemExtraProperty(udcFormKey);
		int userDataCollectionFormIdInt = 0;
		// A missing or empty id leaves 0, which opens nothing; a non-numeric id makes parseInt
		// throw.
		if (!Utils.isNullOrEmpty(userDataCollectionFormId)) {
			userDataCollectionFormIdInt = Integer.parseInt(userDataCollectionFormId);
		}
		if (userDataCollectionFormIdInt > 0) {
			// get data collection item
			Item userDataCollectionItem = ItemManager.getItemForId(userDataCollectionFormIdInt);
			// open the form item
			navManager.handleItemClickAndLoadActivity(this.getActivity(), 0, userDataCollectionItem);
		}
	}
	
	/**
	 * Called from every onResume. If the item asks for data collection at the end of the challenge
	 * and the form has not been opened yet, the two-button layout with retake and continue is
	 * shown; otherwise only the done button is shown. Labels fall back to the retake_text and
	 * continue_text strings when the item's properties are missing or empty.
	 */
	public void setDoneContinueButton(View mView) {
		boolean isUDCEndOfChallenge = Utils.getUserDataCollection(item, Utils.UDCLocation.ENDOFCHALLENGE);
		
		AmpButton doneButton = (AmpButton) mView.findViewById(R.id.challenge_status_done_btn);
		AmpButton retakeButton = (AmpButton) mView.findViewById(R.id.challenge_status_retake_btn);
		AmpButton continueButton = (AmpButton) mView.findViewById(R.id.challenge_status_continue_btn);

		String retakeText = item.getItemExtraProperty("RetakeButtonText");
		if (Utils.isNullOrEmpty(retakeText)) {
			retakeText = getActivity().getResources().getString(R.string.retake_text);
		}

		String continueText = item.getItemExtraProperty("ContinueButtonText");
		if (Utils.isNullOrEmpty(continueText)) {
			continueText = getActivity().getResources().getString(R.string.continue_text);
		}

		retakeButton.setText(retakeText);
		continueButton.setText(continueText);
		// The done button carries the retake label because its click performs the same retake as
		// retakeButton.
		doneButton.setText(retakeText);

		if (isUDCEndOfChallenge && !doneUDC) {
			doneButton.setVisibility(View.GONE);
			RelativeLayout twoButtonLayout = (RelativeLayout) mView.findViewById(R.id.two_button_layout);
			twoButtonLayout.setVisibility(View.VISIBLE);
		} else {
			doneButton.setVisibility(View.VISIBLE);
			retakeButton.setVisibility(View.GONE);
			continueButton.setVisibility(View.GONE);
		}

		// Retake logs analytics, deletes the challenge's stored tables, re-inserts the
		// instructions row with false, and resets position and completed count for rootId. It then
		// finishes this activity and starts the challenge item's intent afresh.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsManager.logEvent(mChallengeName, "Challenges_Retake");
				ChallengeObjectiveDBManager.deleteChallengeTables(item.getId());
		    	ChallengeObjectiveDBManager.insertIntoInstructionsTable(item.getId(), false);		    	
		    	ChallengeObjectiveManager.setPosition(rootId, 0);
		    	ChallengeObjectiveManager.setCompletedObjectives(rootId, 0);
		    	getActivity().finish();
		    	Intent intent = LibraryApplication.getNavigationManager().getIntentForItemId((item.getId()));
		        getActivity().startActivity(intent);					
				doneUDC = false;	
			}
		});				

		// Performs the same reset and restart as the done button.
		retakeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsManager.logEvent(mChallengeName, "Challenges_Retake");
		    	ChallengeObjectiveDBManager.deleteChallengeTables(item.getId());
		    	ChallengeObjectiveDBManager.insertIntoInstructionsTable(item.getId(), false);		    	
		    	ChallengeObjectiveManager.setPosition(rootId, 0);
		    	ChallengeObjectiveManager.setCompletedObjectives(rootId, 0);
		    	getActivity().finish();
		    	Intent intent = LibraryApplication.getNavigationManager().getIntentForItemId(item.getId());
		        getActivity().startActivity(intent);							
				doneUDC = false;				
			}
		});			
		
		// Opens the form and marks it done, so when the user returns, onResume switches to the
		// single done button.
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayUserDataCollectionForm();
				doneUDC = true;
			}
		});		

		setupButtonColors(doneButton);
		setupButtonColors(retakeButton);
		setupButtonColors(continueButton);
	}
	
	/**
	 * Only stores the URL; setupWebview and the task read it later.
	 */
	public void setupContent(String url){
		this.content = url;
	}
	
	/**
	 * Looks up the WebView once and caches it in the field. It enables JavaScript so page scripts
	 * can call the JavascriptInterface exposed as amp, turns off caching, hands content to
	 * webClient, then starts loading.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebview(View mView){
		if(this.webview == null)
			this.webview = (WebView) mView.findViewById(R.id.challenge_status__wv);
		webview.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavascriptInterface(), "amp");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWillNotCacheDrawing(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);		
		webClient.init(getActivity(), this.content);
		webview.setWebViewClient(webClient);
		
		// The externallinks argument changes webClient only when it is present and non-empty.
		// Boolean.parseBoolean yields true only for "true" in any case, so any other text sets
		// false.
		String externalLinks = getArguments().getString(IEP_EXTERNAL_LINKS);
		if(externalLinks != null && !"".equals(externalLinks)) {
			boolean extLinks = Boolean.parseBoolean(externalLinks);
			webClient.setLeaveApp(extLinks);
		}
		loadWebviewContent(mView);
	}
	
	/**
	 * Starts the asynchronous fetch of content; the HTML is loaded in
	 * UpdateWebviewTask.onPostExecute.
	 */
	public void loadWebviewContent(View view) {
		//should we cache?
		boolean cache = true;
		
		loadCachedFile(cache, view);
	}
		
	private void loadCachedFile(boolean useCache, View view) {
		new UpdateWebviewTask(view).execute(new String[] { this.content });
	}
	
	/**
	 * Inject the content in the specified string into the webview
	 * @param htmlContent
	 * @param mView
	 */
	private void loadWebviewContent(String htmlContent, View mView){
		if(mView != null) {
			// Looks the WebView up from the given view rather than using the field.
			WebView webview = (WebView) mView.findViewById(R.id.challenge_status__wv);
			// A zero ARGB colour is fully transparent, so the background set up in onCreateView
			// shows through.
			webview.setBackgroundColor(0x00000000);
			// This base URL makes relative references in the HTML resolve against the app's
			// drawable resources.
			webview.loadDataWithBaseURL("file:///android_res/drawable/", htmlContent, "text/html", "UTF8", null);
		}    		
	}
	
	/**
	 * Exposed to page JavaScript as amp by setupWebview; the annotation is what lets scripts call
	 * playMedia on newer Android versions.
	 */
	public final class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void playMedia(String sourceURL){
			// Hands the URL to any app that views audio/mpeg; when none is installed, the error is
			// only logged.
			Intent musicIntent = new Intent();
			musicIntent.setAction(android.content.Intent.ACTION_VIEW);
			musicIntent.setDataAndType(Uri.parse(sourceURL), "audio/mpeg");
			try
			{
				startActivity(musicIntent);
			}
			catch(android.content.ActivityNotFoundException ex)
			{
				Log.e(TAG, "Error when starting player activity");
			}
		}
	}
	
	/**
	 * Fetches the page HTML off the UI thread. onPreExecute and onPostExecute run on the UI thread
	 * and bracket the work with the web view fade and the cssUpdateInProgress flag.
	 */
	private class UpdateWebviewTask extends AsyncTask<String, Void, String> {
		
		private View view;

		public UpdateWebviewTask(View myView) {
			this.view = myView;
		}

		@Override
		protected void onPreExecute() {
			//animate the webview away
			animateAlphaFadeCompat(webview, false, WEBVIEW_ANIMATION_TIME_MILLIS);
			cssUpdateInProgress = true;
			showProgressIndicator();
		}

		@Override
		protected String doInBackground(String... params) {
			//call the appropriate webViewManager for this view
			WebViewManager wvm = new WebViewManager(rootId);
			// Passes this fragment and the content URL given to execute.
			return wvm.getHtmlContent(ChallengeCompletionFragment.this,
									params[0],
									true,
									"");
		}
		
		@Override
		protected void onPostExecute (String result){
			super.onPostExecute(result);
			// The HTML is loaded only when it differs from the URL string itself.
			if(!result.equals(content)){
				loadWebviewContent(result, this.view);
			}
			// If an image download is still running, the indicator stays up until
			// onCompleteImageDownload hides it.
			if(!imageDownloadInProgress)
			{
				hideProgressIndicator();
			}
			cssUpdateInProgress = false;
			animateAlphaFadeCompat(webview, true, WEBVIEW_ANIMATION_TIME_MILLIS);
		}
	}
	
	/**
	 * called when the image download starts
	 */
	@Override
	public void onStartImageDownload(){
		imageDownloadInProgress = true;
		showProgressIndicator();
	}
	
	/**
	 * called when the image download completes
	 */
	@Override
	public void onCompleteImageDownload(){
		imageDownloadInProgress = false;
		// Example: if the task is still running when the image finishes, the indicator stays up
		// and onPostExecute hides it instead.
		if(!cssUpdateInProgress)
		{
			hideProgressIndicator();
		}
	}
	
	private void showProgressIndicator(){
		if (progressIndicator != null) {
			progressIndicator.setVisibility(View.VISIBLE);
			animateAlphaFadeCompat(progressIndicator, true, PROGRESS_ANIMATION_TIME_MILLIS);
		}		
	}
	
	/**
	 * Only fades alpha to 0; on API 12 and later the view stays VISIBLE, and showProgressIndicator
	 * restores its alpha.
	 */
	private void hideProgressIndicator(){
		if (progressIndicator != null) {
			animateAlphaFadeCompat(progressIndicator, false, PROGRESS_ANIMATION_TIME_MILLIS);
		}		
	}
		
	/**
	 * On API 12 and later, alpha animates over the given duration; older versions switch
	 * visibility at once and ignore the duration.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void animateAlphaFadeCompat(View view, boolean fadeIn, int duration){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 /* 12 */) {
			float alpha = fadeIn ? 1f : 0f;
			view.animate().alpha(alpha).setDuration(duration);
		} else {
			if(fadeIn) {
				view.setVisibility(View.VISIBLE);
			}
			else {
				view.setVisibility(View.INVISIBLE);
			}
		}			
	}

	/**
	 * Delegate callback. It clears only the in-memory cache (false excludes disk files) and the
	 * current page, then loads the new HTML into this fragment's root view.
	 */
	@Override
	public void reloadWebview(String htmlContent) {
		webview.clearCache(false);
		webview.clearView();
		loadWebviewContent(htmlContent, getView());
	}
	
	/**
	 * required by View.OnClickListener; does nothing
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
    public void onResume() {
    	Log.d(TAG + "-onResume():", "Entered");
    	super.onResume();
		// Rebuilt on each resume so the button layout reflects doneUDC after returning from the
		// form; mView is already set because onCreateView runs before onResume.
		setDoneContinueButton(mView);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.challenge_instructions, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// A null title closes the activity. A title of Instructions, in any case, opens
		// ChallengeInstructionsActivity for the ChallengeRootId argument (0 if absent), with the
		// intent's target class replaced. Every item is reported as handled.
		if(menuItem.getTitle() == null){
			this.getActivity().finish();
		} else {
			if(menuItem.getTitle().toString().equalsIgnoreCase("Instructions"))
			{
				Item defaultitem = ItemManager.getItemForId(this.getArguments().getInt("ChallengeRootId", 0));
				Intent intent = navManager.getIntentForItem(defaultitem);
				intent.putExtra("fromListOrDetail", true);
				intent.setClass(LibraryApplication.context, ChallengeInstructionsActivity.class);
				startActivity(intent);
			}
		}
		return true;
		
	}
}
