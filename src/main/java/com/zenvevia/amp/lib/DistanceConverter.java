/*
 * Converts distances between meters, miles and feet using fixed factors; each method is a single
 * multiply or divide.
 */
package com.zenvevia.amp.lib;

public class DistanceConverter {

    public static final double METERS_TO_MILE = 1609.344;
    public static final double FEET_TO_METERS = 3.2808399;
    public static final double SECONDS_TO_HOUR = 3600.0;


    //Public

    public static double toMiles(double meters) {
        // Meters divided by meters per mile, so 1609.344 gives 1.0.
        return (meters / METERS_TO_MILE);
    }

    public static double toMeters(double feet) {
        return feet / FEET_TO_METERS;
    }

    public static double toFeet(double meters) {
        return meters * FEET_TO_METERS;
    }

}
