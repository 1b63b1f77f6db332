/*
 * Holds the home activity for beacon handling and gets its navigation manager injected from the
 * application's component when init is called. Also records in shared preferences whether the
 * Bluetooth dialog has been shown.
 */
package com.zenvevia.amp.lib.beacon;

import android.content.SharedPreferences;

import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.HasApplicationComponent;

import javax.inject.Inject;

public class InitializeBeacons {

    private static final String BLUETOOTH_DIALOG_PREFS = "BLUETOOTH_DIALOG_PREFS";
    private static final String BLUETOOTH_DIALOG_ALREADY_SHOWN_PREF = "BLUETOOTH_DIALOG_ALREADY_SHOWN_PREF";
    private static final int DEFAULT_TIME_BETWEEN_BEACON_EVENTS_IN_SECONDS = 30;
    private static final String BASIC_BEACON_ENABLED_ADS = "BasicBeaconIntegrationEnabled";
    private static final String TAG = "InitializeBeacons";
    static int REQUEST_ENABLE_BT = 4325;
    @Inject protected NavigationManager navManager;
    public HomeActivity activity;

    public InitializeBeacons() {
    }
    
    /**
     * commit blocks until the write finishes, and its success result is ignored.
     */
    public static void setBluetoothDialogAlreadyShownPref(SharedPreferences sharedPreferences, boolean wasDialogShown) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BLUETOOTH_DIALOG_ALREADY_SHOWN_PREF, wasDialogShown);
        editor.commit();
    }

    /**
     * Must run before navManager is used, since the field stays null until inject sets it.
     * LibraryApplication.context has to implement HasApplicationComponent or the cast throws.
     */
    public void init(HomeActivity homeActivity) {
        this.activity = homeActivity;
        // Dependency injection
        HasApplicationComponent hasApplicationComponent = (HasApplicationComponent) LibraryApplication.context;
        hasApplicationComponent.getComponent().inject(this);
    }

    public void setup() {
    }

    public void onPauseActions() {
    }
    
    public void onResumeActions() {
    }

}
