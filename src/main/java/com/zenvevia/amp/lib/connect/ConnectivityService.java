package com.zenvevia.amp.lib.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Answers whether the device has a network, and whether the internet can be reached.
 */
public class ConnectivityService {

    private static final String TAG = "ConnectivityService";

    public static boolean networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) LibraryApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Makes a request to Google; true when it answers. Must not run on the UI thread.
     */
    public static boolean checkConnectionWithGoogle() {
        if (!networkAvailable()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://www.google.com").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.d(TAG, "checkConnectionWithGoogle failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
