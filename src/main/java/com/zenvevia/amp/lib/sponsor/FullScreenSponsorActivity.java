/*
 * Displays a full-screen sponsor ad described by intent extras and closes itself when the user
 * dismisses it, presses back, or the timeout expires. onCreate injects the navigation manager and
 * sponsor service, reads the extras, and then sets up the image, the dismiss button and the timer
 * in that order. Tapping the image logs the click and routes the ad's link either to the
 * navigation manager or to an external viewer. Each close path shown uses the same fade
 * transition.
 */
package com.zenvevia.amp.lib.sponsor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

public class FullScreenSponsorActivity extends Activity {

	public static final String AD_TIMEOUT = "AdTimeout";
	public static final String AD_ITEM_ID_EXTRA = "AdItemId";
	public static final String AD_NAV_URL_EXTRA = "AdNavUrl";
	public static final String AD_NAME = "AD_NAME";
	public static final String AD_IMAGE_URL = "AD_IMAGE_URL";

	protected AnalyticsManager analyticsManager;
	protected ActivityComponent component;


    @Inject
	NavigationManager navManager;

    @Inject
	SponsorService sponsorService;
	private int timeout;
	private String navigateUrl;
	private int itemId;
	private String adName;
	private String adImageUrl;

	private final String TAG = "SponsorDialogFragment";
	private Handler timeoutHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();

        // The application context must implement HasApplicationComponent; injection runs before
        // super.onCreate, so navManager and sponsorService are set before any later step uses
        // them.
        final HasApplicationComponent appScope = (HasApplicationComponent)getApplicationContext();
        component = appScope.provideActivityComponent(this);
		component.inject(this);
		super.onCreate(savedInstanceState);
		Log.d("SponsorService", "Created fullscrren!");
		setContentView(R.layout.dialog_sponsor_full_screen);
		// Missing extras give item id 0 and a timeout of 10 seconds, while the string extras may
		// be null.
		itemId = getIntent().getIntExtra(AD_ITEM_ID_EXTRA, 0);
		navigateUrl = getIntent().getStringExtra(AD_NAV_URL_EXTRA);
		adName = getIntent().getStringExtra(AD_NAME);
		adImageUrl = getIntent().getStringExtra(AD_IMAGE_URL);
		timeout = getIntent().getIntExtra(AD_TIMEOUT, 10);

		setupAdImage();
		setupDismissButton();
		setupTimeout();
	}

	private void setupDismissButton() {
		Button dismissBtn = findViewById(R.id.dismiss_button);
		dismissBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private void setupAdImage() {
		ImageView image = findViewById(R.id.sponsor_image);
		// The drawable comes from the sponsor service by item id and is handed to Glide as the
		// placeholder; when the service returns null the image view keeps its layout default.
		Drawable adImage = sponsorService.getFullScreenAdDrawable(itemId);
		if (adImage != null)
		{
			Glide.with(this).load("")
					.placeholder(adImage)
					.into(image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap does nothing unless the link is non-empty and is not "none" in any letter
				// case; the click is logged only when both the image URL and the ad name are
				// present.
				if (!Utils.isNullOrEmpty(navigateUrl) && !navigateUrl.equalsIgnoreCase("none")){
					if (!Utils.isNullOrEmpty(adImageUrl) && !Utils.isNullOrEmpty(adName))
						analyticsManager.logAdClick(adImageUrl, AdItem.AdType.FULL_SCREEN, adName);

					// The ad closes before navigating; links starting with "internal" or
					// "settings" go to the navigation manager, and any other link opens through an
					// ACTION_VIEW intent.
					finish();
					if (navigateUrl.startsWith("internal")){
						navManager.handleInternalLink(FullScreenSponsorActivity.this, navigateUrl);
						return;
					} else if (navigateUrl.startsWith("settings")) {
						navManager.handleSettingsLink(FullScreenSponsorActivity.this, navigateUrl);
						return;
					}

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(navigateUrl));
					startActivity(intent);
				}
			}
		});
	}
	
	private void setupTimeout() {
		timeoutHandler = new Handler();
		// Auto-closes after timeout seconds, converted to milliseconds; the default of 10 gives
		// 10000 ms.
		timeoutHandler.postDelayed(new Runnable() { 
		    public void run() {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		    } 
		}, timeout*1000); 
	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		// Removing every pending callback stops the timeout from calling finish on an activity
		// that is already destroyed; the null check covers a destroy that happens before
		// setupTimeout ran.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
