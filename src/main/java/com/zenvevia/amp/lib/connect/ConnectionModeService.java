package com.zenvevia.amp.lib.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

/**
 * Provide app connection modes.
 * 
 */
public class ConnectionModeService {

    private static final String TAG = "ConnectionModeService";

    public final static int CONNECTED_MODE = 1;
    public final static int LOCAL_MODE = 2;
    public final static int OFFLINE_MODE = 3;

    /**
     * -1 means no mode has been decided yet. Every public read goes through
     * determineConnectionMode first, so -1 is replaced before anyone sees it.
     */
    private static int _currentMode = -1;

    /**
     * Re-evaluates the mode on every call, so callers pick up network changes without polling.
     * LOCAL_MODE is returned unchanged once set.
     */
    public static int getCurrentMode() {
        determineConnectionMode();
        return _currentMode;
    }
    
    public static boolean isConnectedMode() {
        return getCurrentMode() == CONNECTED_MODE;
    }

    /**
     * Handle a timeout by putting the user into local mode. Once in local mode, the mode is not changed again.
     */
    public static void handleTimeout() {
        // This is the only assignment of LOCAL_MODE, and determineConnectionMode returns early for
        // it, so nothing here leaves local mode again.
        _currentMode = LOCAL_MODE;
        Log.d(TAG, "Setting connection mode: Local Mode");
    }    

    /**
     * Toggles between CONNECTED_MODE and OFFLINE_MODE from current network availability;
     * LOCAL_MODE is never overwritten.
     */
    public static void determineConnectionMode() {
        // Once in local mode, we stay there.
        if (_currentMode == LOCAL_MODE) {
            return;
        }
        
        if (!ConnectivityService.networkAvailable()) {
            // If we are in connected mode then we will automatically go to offline mode when we detect
            // there is no network
            _currentMode = OFFLINE_MODE;
            Log.d(TAG, "Setting connection mode: Offline Mode");
        } else {
            // If we are in offline mode we go to connected mode when we detect
            // that there is network again
            _currentMode = CONNECTED_MODE;
            Log.d(TAG, "Setting connection mode: Connected Mode");
        }
       
    }
    
    /**
     * The title and the message each call getCurrentMode again, so each re-runs
     * determineConnectionMode.
     */
    private static void showOperationModeAlert(Activity activity, String feature) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getFeatureTitleString());
        builder.setMessage(getFeatureMessageString(activity, feature));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();       
    }

    /**
     * Test if operation is allowed, otherwise show a message saying the operation is not
     * available.
     *
     * @param feature - NOT a string resource, it is the un-resolved feature name
     * @return true if is connected mode otherwise false
     */
    public static boolean isOperationAllowedAndShowAlert(Activity activity, String feature) {
        Log.d(TAG, "Reached IsOperationAllowedAndShowAlert method." );
        if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
            return true;
        } else {
            // Not connected means offline or local. The dialog only explains this; the caller must
            // still skip the operation when false is returned.
            ConnectionModeService.showOperationModeAlert(activity, feature);
            return false;
        }
    }

    /**
     * Returns null in connected mode, since only offline and local have a message. In offline
     * mode, offline_mode_remedy fills the single format argument of entering_offline_mode_message.
     */
    public static String getStartupMessage() {
        int mode = getCurrentMode();
        String startupMessage = null;

        switch(mode) {
            case OFFLINE_MODE:
                startupMessage = String.format(LibraryApplication.context.getString(R.string.entering_offline_mode_message), 
                        LibraryApplication.context.getString(R.string.offline_mode_remedy));
                break;
            case LOCAL_MODE:
                startupMessage = String.format(LibraryApplication.context.getString(R.string.entering_local_mode_message), 
                        LibraryApplication.context.getString(R.string.local_mode_remedy));
                break;
        }

        return startupMessage;
    }

    /**
     * If message title should be presented depending on the mode.
     *
     * @return message title or null if message title should not be presented
     */
    public static String getStartupMessageTitle() {
        int mode = getCurrentMode();
        String mode_string = null;

        switch(mode) {
            case OFFLINE_MODE:
                mode_string = LibraryApplication.context.getString(R.string.offline_mode);
                break;
            case LOCAL_MODE:
                mode_string = LibraryApplication.context.getString(R.string.local_mode);
                break;
        }

        // Only offline and local modes produce a title; connected mode gives null.
        return mode_string != null ? String.format(LibraryApplication.context.getString(R.string.entering_mode_title), mode_string) : null;
    }
    
    private static String getFeatureTitleString() {
        int mode = getCurrentMode();
        String mode_string = null;
        
        switch(mode) {
            case OFFLINE_MODE:
                mode_string = LibraryApplication.context.getString(R.string.offline_mode);
                break;
            case LOCAL_MODE:
                mode_string = LibraryApplication.context.getString(R.string.local_mode);
                break;
        }
        
        // Null in connected mode. The alert path reaches this only after a non-connected check.
        return mode_string != null ? String.format(LibraryApplication.context.getString(R.string.mode_feature_title), mode_string) : null;
    }
    
    /**
     * @param feature - NOT a string resource. Description of feature which will be inserted into string resource.
     */
    private static String getFeatureMessageString(Activity activity, String feature) {
        int mode = getCurrentMode();
        String mode_string = null;
        String cause = null;
        String remedy = null;

        switch(mode) {
            case OFFLINE_MODE:
                mode_string = LibraryApplication.context.getString(R.string.offline_mode);
                cause = LibraryApplication.context.getString(R.string.offline_mode_cause);
                remedy = LibraryApplication.context.getString(R.string.offline_mode_remedy);
                break;
            case LOCAL_MODE:
                mode_string = LibraryApplication.context.getString(R.string.local_mode);
                cause = LibraryApplication.context.getString(R.string.local_mode_cause);
                remedy = LibraryApplication.context.getString(R.string.local_mode_remedy);
                break;
        }

        // The format arguments are in the order feature, mode name, cause, remedy. The
        // placeholders in mode_feature_message must follow that order.
        return String.format(activity.getString(R.string.mode_feature_message), feature, mode_string, cause, remedy);
    }
}
