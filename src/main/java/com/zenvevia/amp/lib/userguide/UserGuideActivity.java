/*
 * Shows a help page in a WebView whose HTML is read from the main database: the Content of the
 * item that has an extra property maptype set to advancedgps. onCreate fetches that text with
 * getContent, loads it, and once a page finishes loading jumps to the anchor named by the
 * "bookmark" intent extra. The loadedBookmark flag, shared with the WebViewClient callback, lets
 * that jump happen only once. Page script can call playMedia through the object exposed as "amp".
 */
package com.zenvevia.amp.lib.userguide;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.debug.MyLog;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

public class UserGuideActivity extends AMPActivity 
{
	private String TAG = "UserGuideActivity";
	
    private String bookmark;
    private boolean loadedBookmark;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        MyLog.d(TAG, "Creating UserGuideActivity");

        setTitle("User Guide");
        setContentView(R.layout.page);
        findViewById(R.id.sponsor_bar).setVisibility(View.GONE);
		
        loadedBookmark = false;
        WebView webView = (WebView) findViewById(R.id.webview);
        String data = getContent();
        MyLog.d(TAG, "data is " + data);
        // Null when the launching intent carries no bookmark; the page then stays at its top.
        bookmark = getIntent().getStringExtra("bookmark");
        MyLog.d(TAG, "Bookmark is " + bookmark);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptInterface(), "amp");
        
        // If we get null data, then we will just show an empty page.
        if (data != null)
        {
	        String html = "<html><body>" + data + "</body></html>";
	        MyLog.d(TAG, "html data is " + html);
	        webView.loadData(html, "text/html", "UTF-8");
        }
        webView.setWebViewClient(new WebViewClient() 
        {
            public void onPageFinished(WebView view, String url) 
            {
            	MyLog.d(TAG, "onPageFinished");
            	if (bookmark != null && !loadedBookmark)
            	{
            		MyLog.d(TAG, "Setting loaded to true");
            		loadedBookmark = true;
            		String bookmarkUrl = "javascript:location.href=" + toJsStringLiteral("#" + bookmark);
            		MyLog.d(TAG, "bookmark url is " + bookmarkUrl);
            		view.loadUrl(bookmarkUrl);
            	}
            }
        });
        webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "UTF8", null);
    }

    private static String toJsStringLiteral(String value)
    {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray())
        {
            if (c < 128 && Character.isLetterOrDigit(c))
            {
                sb.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return sb.append('"').toString();
    }
    
    final class JavascriptInterface 
    {
    	/**
    	 * Opens the given URL with whatever app handles audio/mpeg; if none exists, only an error
    	 * is logged.
    	 */
    	public void playMedia(String file)
    	{
    		MyLog.d(TAG, "Media file clicked. ");
    		Intent pm = new Intent();
    		pm.setAction(android.content.Intent.ACTION_VIEW);
            pm.setDataAndType(Uri.parse(file), "audio/mpeg");
    		try 
            {
            	startActivity(pm);
            }
            catch(ActivityNotFoundException ex)
            {
                Log.e(TAG, "Error when starting player activity");
            }

    	}
    }
    
	/**
	 * Returns "" when no row matches and uses only the first matching row. The finally block
	 * releases the database lock even if the query throws.
	 */
	private String getContent() 
	{
		DatabaseService mainDB = DatabaseManager.getMainDatabase();
		String data = "";
		try
		{
			mainDB.lock();
			Cursor cursor = mainDB.rawQuery("SELECT i._id, i.Content FROM Item i, ItemExtraProperties iep WHERE LOWER(iep.PropertyName) = 'maptype' AND LOWER(iep.Value) = 'advancedgps' AND iep.ItemId = i._id");
			if (cursor.moveToNext())
			{
				data = cursor.getString(1);
				MyLog.d(TAG, "have content:" + data);
			}
			cursor.close();
		}
		finally
		{
			mainDB.unlock();
		}
		
		return data;
	}
}
