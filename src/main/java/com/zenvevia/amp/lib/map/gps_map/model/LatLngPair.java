package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A latitude and longitude in degrees, whichever map library draws it.
 */
public class LatLngPair {

	public final double latitude;
	public final double longitude;

	public LatLngPair(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
