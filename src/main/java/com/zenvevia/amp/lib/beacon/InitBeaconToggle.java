/*
 * Keeps one process-wide flag for whether beacons have been set up, reached through a single
 * lazily created instance. The flag is static, so the getter and setter act on shared state, not
 * on the instance.
 */
package com.zenvevia.amp.lib.beacon;

public class InitBeaconToggle {

    private static boolean beaconsInitialized;

    private static InitBeaconToggle initBeaconToggle;

    private InitBeaconToggle() {
    }


    public static InitBeaconToggle getInstance() {
        if (initBeaconToggle == null)
            initBeaconToggle = new InitBeaconToggle();
        return initBeaconToggle;
    }

    public boolean getBeaconInitialized() {
        return InitBeaconToggle.beaconsInitialized;
    }

    public void setBeaconsInitialized(boolean beaconsInitialized) {
        InitBeaconToggle.beaconsInitialized = beaconsInitialized;
    }


}
