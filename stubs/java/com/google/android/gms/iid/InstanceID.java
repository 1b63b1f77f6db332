// Stand-in for Google Play services' com.google.android.gms.iid.InstanceID: the app instance's identity
// and the tokens that let a sender reach it. With no Google registration server here, Play services'
// part is done on the device: the instance id and each (sender, scope) token are made once at random and
// kept in the app's preferences, so the same token comes back until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {
	private static final String PREFS = "com.google.android.gms.iid";
	private final SharedPreferences prefs;

	private InstanceID(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public synchronized String getId() {
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
			prefs.edit().putString("id", id).commit();
		}
		return id;
	}

	public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		if (authorizedEntity == null || authorizedEntity.isEmpty()) {
			throw new IOException("INVALID_PARAMETERS");
		}
		String key = "token|" + authorizedEntity + "|" + scope;
		String token = prefs.getString(key, null);
		if (token == null) {
			token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, token).commit();
		}
		return token;
	}
}
