/*
 * Shows the web page named by the intent's "url" extra in a WebView, and loads it again whenever a
 * new intent reaches the running activity. Leaving by the back key or the action bar home item
 * checks the "appBackground" extra. When that extra is true, the app's loading activity is started
 * with the "ItemIdToLoad" value carried over, so closing the page leads back into the app.
 */
package com.zenvevia.amp.lib.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.uielements.AmpWebView;

public class PinPointWebViewActivity extends AmpFragmentActivity {

    private static final String TAG = "com.zenvevia.amp.lib.mobile.PinPointWebViewActivity";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zenvevia.amp.lib.R.layout.pinpoint_deeplink_webview);
        setWebViewContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that setWebViewContent and the back and home handlers read
        // the new extras; without it, getIntent keeps returning the first intent and its old URL.
        setIntent(intent);
        setWebViewContent();
    }

    protected void setWebViewContent() {
        String url = getIntent().getStringExtra("url");
        Log.d(TAG, "onCreate url="+url);
        final AmpWebView webview = (AmpWebView) findViewById(com.zenvevia.amp.lib.R.id.pinpoint_deeplink_wv);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWillNotCacheDrawing(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are fetched without using the WebView cache, so each load gets current content.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; the loading activity is started afterwards only when
        // the flag is set.
        super.onBackPressed();
        boolean appBackground = getIntent().getBooleanExtra("appBackground",false);
        Log.d(TAG,"PushListenerService onBackPressed appBackground="+appBackground+"--home isTaskRoot="+isTaskRoot());
        if(appBackground) {
            // Relaunch the app through its loading activity
            int msgId = getIntent().getIntExtra("ItemIdToLoad",0);
            LibraryApplication libApp = (LibraryApplication) LibraryApplication.context;
            Intent startIntent = new Intent(this, libApp.getLoadingActivityClass());
            startIntent.putExtra("SHOW_VIDEO_EXTRA", false);
            // NEW_TASK with CLEAR_TOP starts the loading activity, and if an instance of it is
            // already in the task, clears the activities above it rather than stacking another
            // copy on top.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("ItemIdToLoad", msgId);
            startActivity(startIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.d(TAG,"PushListenerService onOptionsItemSelected id="+id+"---"+android.R.id.home);
        if (id == android.R.id.home) {
            boolean appBackground = getIntent().getBooleanExtra("appBackground", false);
            Log.d(TAG,"PushListenerService onOptionsItemSelected appBackground="+appBackground+"--home isTaskRoot="+isTaskRoot());
            if(appBackground) {
                // Relaunch the app through its loading activity
                int msgId = getIntent().getIntExtra("ItemIdToLoad", 0);
                LibraryApplication libApp = (LibraryApplication) LibraryApplication.context;
                Intent startIntent = new Intent(this, libApp.getLoadingActivityClass());
                startIntent.putExtra("SHOW_VIDEO_EXTRA", false);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent.putExtra("ItemIdToLoad", msgId);
                startActivity(startIntent);
            }
            // Home always closes the page, whether or not the app was relaunched, and returning
            // true marks the item as handled.
            finish();

            return true;
        }
        // Any other menu item is left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
