package com.zenvevia.amp.lib.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets the GCM device token for the Pinpoint sender id and keeps it in its own preferences file
 * under "deviceToken", where the mobile sync settings screen reads it.
 */
public class GCMTokenHelper {

    /** Log tag. */
    private static final String LOG_TAG = GCMTokenHelper.class.getSimpleName();

    /** Preferences file that holds the device token. */
    public static final String SHARED_PREFS_FILE_NAME = GCMTokenHelper.class.getName();

    /** Key of the device token. */
    private static final String SHARED_PREFS_KEY_DEVICE_TOKEN = "deviceToken";

    /**
     * Told of each token that init gets.
     */
    public interface GCMTokenUpdateObserver {
        void onGCMTokenUpdate(String gcmToken);
    }

    private final Context context;
    private final String gcmSenderID;
    private final SharedPreferences sharedPreferences;
    private final List<GCMTokenUpdateObserver> updateObservers = new ArrayList<GCMTokenUpdateObserver>();

    public GCMTokenHelper(final Context context, final String gcmSenderID) {
        if (gcmSenderID == null || gcmSenderID.isEmpty()) {
            throw new IllegalArgumentException("Missing GCM sender ID.");
        }
        this.context = context;
        this.gcmSenderID = gcmSenderID;
        this.sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void addTokenUpdateObserver(final GCMTokenUpdateObserver observer) {
        updateObservers.add(observer);
    }

    /**
     * Gets the token from the instance id service, stores it and passes it to the observers.
     * Without an answer the stored token stays.
     */
    public void init() {
        final String token;
        try {
            token = InstanceID.getInstance(context).getToken(gcmSenderID, "GCM", null);
        } catch (final IOException e) {
            Log.e(LOG_TAG, "Unable to get the GCM token. " + e.getMessage(), e);
            return;
        }
        if (token == null) {
            return;
        }
        Log.d(LOG_TAG, "GCM token: " + token);
        sharedPreferences.edit().putString(SHARED_PREFS_KEY_DEVICE_TOKEN, token).apply();
        for (final GCMTokenUpdateObserver observer : updateObservers) {
            observer.onGCMTokenUpdate(token);
        }
    }

    /**
     * @return the stored device token, or null before one was got
     */
    public String getGCMToken() {
        return sharedPreferences.getString(SHARED_PREFS_KEY_DEVICE_TOKEN, null);
    }
}
