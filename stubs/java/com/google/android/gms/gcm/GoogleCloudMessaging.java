// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: the legacy register
// call, which gives the InstanceID token for the senders.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public final class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		return InstanceID.getInstance(context).getToken(TextUtils.join(",", senderIds), "GCM", null);
	}
}
