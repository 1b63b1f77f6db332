package com.zenvevia.amp.lib.map.gps_map.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;

/**
 * Builds the info window of a map marker. handleInfoWindow returns true when the adapter
 * shows the marker's info itself, so the map's own window is not used.
 */
public interface MapInfoWindowAdapter extends GoogleMap.InfoWindowAdapter {

	View getInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);

	View getInfoContents(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);

	boolean handleInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);
}
