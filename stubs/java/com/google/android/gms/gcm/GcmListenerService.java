// Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService: receives a downstream
// message (intent action com.google.android.c2dm.intent.RECEIVE, whose extras are the message data and
// "from") and hands it to onMessageReceived off the main thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
				String from = data.getString("from");
				data.remove("from");
				onMessageReceived(from, data);
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
