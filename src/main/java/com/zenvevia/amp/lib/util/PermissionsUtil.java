/*
 * Static helpers for Android runtime permissions: a grant check through ContextCompat, plus
 * request calls on an Activity or support Fragment that pass the request code along, so the answer
 * arrives in that component's permission result callback.
 */
package com.zenvevia.amp.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionsUtil {
    /**
     * Request code for storage permission requests, to be matched in the result callback.
     */
    public static final int REQUEST_STORAGE_PERMISSIONS = 0x101;

    private PermissionsUtil() {
        // Empty constructor to avoid instantiation
    }


    public static boolean checkPermissionGranted(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Activity.requestPermissions exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = 23)
    public static void requestPermissions(final Activity context, final String[] permissions, final int request) {
        context.requestPermissions(permissions, request);
    }

    public static void requestPermissions(final Fragment fragment, final String[] permissions, final int request) {
        fragment.requestPermissions(permissions, request);
    }
}
