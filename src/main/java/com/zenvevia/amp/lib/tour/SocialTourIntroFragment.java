/*
 * Shows a tour intro page in a WebView, with a button that opens SocialTourMenuActivity. The
 * activity's component injects the fragment in onCreate. onCreateView inflates the layout and
 * wires the button. onActivityCreated reads the "Content" argument and configures the WebView,
 * then loadWebviewContent picks the page from the arguments: the eula asset, an empty page,
 * content with a parking percentage filled in, or the plain content. The private string loader
 * inlines styles.css from the app's files directory into the page head when that file exists, then
 * loads the HTML.
 */
package com.zenvevia.amp.lib.tour;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.inject.Inject;

public class SocialTourIntroFragment extends PageFragment {
	
	@Inject
	AmpWebViewClient webClient;
	
	private WebView webview;
	private static final String TAG = "SocialTourIntroFragment";
	private String content;
	
	/**
	 * Injection runs before super.onCreate, so webClient and the base-class fields filled by the
	 * injector are already assigned when the base class's onCreate runs; the hosting activity must
	 * implement HasActivityComponent or the cast throws ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = super.onCreateView(inflater, container, savedInstanceState, 
				R.layout.social_tour_intro);
		
		setupStartButton(view);
		
		
		return view;
	}
	
	/**
	 * This runs after onCreateView, so getView() inside setupWebview is non-null; content must be
	 * read before setupWebview because webClient.init and both loaders use it, and getArguments()
	 * must be non-null here.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.content = this.getArguments().getString("Content");
		
		setupWebview();
	}
	
	private void setupWebview() {
		Log.d(TAG, "content: " + content);
		// The WebView is looked up again whenever the fragment's view has been recreated.
		if (webview == null || webview != getView().findViewById(R.id.webview)) {
			Log.d(TAG, "webview is null");
			webview = (WebView) getView().findViewById(R.id.webview);
		}
		

		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		// Scripts in the loaded page can reach this object under the JavaScript name amp, which
		// works only because JavaScript was enabled on the line above.
		webview.addJavascriptInterface(new JavascriptInterface(), "amp");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWillNotCacheDrawing(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		Log.d(TAG, "setting ampwebviewclient");
		
		// webClient is initialised with the activity and the content, and installed, before
		// loadWebviewContent starts any load, so it handles the first page.
		webClient.init(this.getActivity(), content);
		webview.setWebViewClient(webClient);
        
		loadWebviewContent();
	}
	
	/**
	 * Arguments are checked in a fixed order: "Html" wins over "parkingPercentFull", and the
	 * cached content is loaded only when neither is present.
	 */
	public void loadWebviewContent() {
		String html = this.getArguments().getString("Html");
		if (html != null) {
			// load everything from their asset folder
			if (html.equalsIgnoreCase("eula")) {
				webview.loadUrl("file:///android_asset/eula.html");
			}
			else {
				// Any "Html" value other than eula, compared case-insensitively, gives an empty
				// page rather than the content.
				this.loadWebviewContent("<html><body></body></html>");
			}
		}
		else {
			String capacity = this.getArguments().getString("parkingPercentFull");
			if (capacity != null) {
				Log.d(TAG, "have capacity:" + capacity);
				// With capacity "42", "%i%" becomes "42&#37;", which shows as "42%". The second
				// replace covers content whose percent signs are already written as &#37;.
				String parkingHtml = this.content.replace("%i%", capacity + "&#37;");
				parkingHtml = parkingHtml.replace("&#37;i&#37;", capacity + "&#37;");
				
				Log.d(TAG, "replaced parking:" + parkingHtml);
				// Both paths pass their HTML through WebViewManager.getHtmlContent with the "tour"
				// tag; this path passes false as the third argument and loadCachedFile passes
				// true.
				WebViewManager wvManager = new WebViewManager(this.rootId);
				parkingHtml = wvManager.getHtmlContent(this, parkingHtml, false, "tour");
				loadWebviewContent(parkingHtml);
			}			
			else {
				Log.d(TAG, "load standard html");
				loadCachedFile(true);
			}
		}
	}

	private void loadCachedFile(boolean noPadding) {
		Log.d(TAG, "load cached file");
		WebViewManager wvManager = new WebViewManager(this.rootId);
		Log.d(TAG, "is content null?" + (content == null));
		String html = wvManager.getHtmlContent(this, content, true, "tour");
		loadWebviewContent(html);
	}

	/**
	 * Looks the WebView up again from the current view instead of using the webview field, so it
	 * works on whatever view is attached at call time.
	 */
	private void loadWebviewContent(String html) {
		
		WebView mWebView = (WebView) getView().findViewById(R.id.webview);
		String cssFileName = getActivity().getFilesDir()+"/styles.css";
		Log.d(TAG, "looking for file at " + cssFileName);
		File file = new File(cssFileName);
		if (file.exists())
		{
			Log.d(TAG, "found file:" + cssFileName);
			FileInputStream inputStream = null;
			try
			{
				inputStream = new FileInputStream(file);
			}
			catch (IOException e)
			{
				Log.d(TAG, "CSS does not exist!");
			}

			String fileContents = FileService.getStringForInputStream(inputStream);
			
			// replace the whole head section with the stylesheet, only when the page has one
			int headStart = html.indexOf("<head>");
			int headEnd = html.indexOf("</head>");
			if (headStart >= 0 && headEnd >= 0 && headEnd + 7 >= headStart) {
				String headerReplacementString = html.substring(headStart, headEnd + 7);
				String headerString = "<head> <style type=\"text/css\">" + fileContents + "</style> </head>";
				html = html.replace(headerReplacementString, headerString);
			}
		}
		
		// A colour of 0 is fully transparent ARGB, so the layout behind the WebView shows through
		// wherever the page does not paint.
		mWebView.setBackgroundColor(0);
		// The drawable base URL lets relative image paths in the HTML resolve against the app's
		// drawable resources.
		mWebView.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "UTF8", null);
	}

	/**
	 * Every argument of this fragment, Content and Html included, is copied into the intent, so
	 * the menu activity receives the same bundle.
	 */
	private void setupStartButton(View v) {
		
		Button startButton = (Button) v.findViewById(R.id.start_tour_button);
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SocialTourMenuActivity.class);
				intent.putExtras(getArguments());
				startActivity(intent);
			}
		});
		
	}

}
