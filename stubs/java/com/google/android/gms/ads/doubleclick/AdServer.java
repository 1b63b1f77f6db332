// Part of the Google Mobile Ads stand-in: the ad server. Google's ad server cannot be reached from here,
// so every request fails with a network error, reported on the main thread as the SDK does.
package com.google.android.gms.ads.doubleclick;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

final class AdServer {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	interface Result {
		AdListener listener();
	}

	private AdServer() {
	}

	static void load(String adUnitId, final Result result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = result.listener();
				if (listener != null) {
					listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}
}
