package com.zenvevia.amp.lib.map.gps_map;

import android.location.Location;

import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

import javax.inject.Inject;

/**
 * The user's locations for a map that shows them with its own marker: while active, each location
 * from AmpLocationManager goes to the listener given to activate.
 */
public class CustomMapSource implements MapController.MapLocationSource, AmpLocationListener {
    @Inject
    AmpLocationManager locationManager;

    private MapController.OnLocationChangedListener listener;

    @Inject
    public CustomMapSource() {}

    @Override
    public void activate(MapController.OnLocationChangedListener listener) {
        this.listener = listener;
        locationManager.requestLocationUpdates(this);
    }

    @Override
    public void deactivate() {
        locationManager.removeUpdates(this);
        listener = null;
    }

    @Override
    public MapController.OnLocationChangedListener getListener() {
        return listener;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onLocationSourceUnavailable() {
        // no location to pass on; the marker keeps its last position
    }
}
