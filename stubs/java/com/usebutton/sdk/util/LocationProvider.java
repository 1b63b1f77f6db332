// Stand-in for the Button SDK's com.usebutton.sdk.util.LocationProvider: the newest last known location of
// the device's enabled location providers.
package com.usebutton.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationProvider {
	private final LocationManager locationManager;

	public LocationProvider(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@SuppressWarnings("MissingPermission")
	public Location getBestLocation() {
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}
}
