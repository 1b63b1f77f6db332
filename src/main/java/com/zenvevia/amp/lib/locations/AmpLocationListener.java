package com.zenvevia.amp.lib.locations;

import android.location.Location;

/**
 * Receives the locations that AmpLocationManager gets, and is told when no location source is
 * available.
 */
public interface AmpLocationListener {
	void onLocationChanged(Location location);

	void onLocationSourceUnavailable();
}
