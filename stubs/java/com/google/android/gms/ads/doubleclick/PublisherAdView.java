// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherAdView: a banner view for
// a DFP ad unit. The ad server is out of reach here, so a load ends in onAdFailedToLoad and the view
// stays empty.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	private AdSize[] adSizes = new AdSize[0];
	private String adUnitId;
	private AdListener adListener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSizes(AdSize... sizes) {
		adSizes = sizes;
	}

	public AdSize getAdSize() {
		return adSizes.length > 0 ? adSizes[0] : null;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		adListener = null;
	}

	public void loadAd(PublisherAdRequest request) {
		AdServer.load(adUnitId, new AdServer.Result() {
			@Override
			public AdListener listener() {
				return adListener;
			}
		});
	}
}
