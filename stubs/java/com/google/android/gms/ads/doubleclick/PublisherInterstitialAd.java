// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherInterstitialAd: a full
// screen DFP ad. The ad server is out of reach here, so a load ends in onAdFailedToLoad and show has
// nothing to show.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		AdServer.load(adUnitId, new AdServer.Result() {
			@Override
			public AdListener listener() {
				return adListener;
			}
		});
	}

	public void show() {
		Log.w("PublisherInterstitialAd", "no ad loaded for " + adUnitId);
	}
}
