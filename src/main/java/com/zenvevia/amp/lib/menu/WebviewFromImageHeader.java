package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the URL that a header image links to ("Url"), titled with the header's name
 * ("pageTitle").
 */
public class WebviewFromImageHeader extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("pageTitle"));

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links followed on the page stay in this view.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}
}
