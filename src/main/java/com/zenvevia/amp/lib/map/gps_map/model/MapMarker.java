package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A marker on the map, whichever map library draws it.
 */
public interface MapMarker {

	void setLatLngPair(double latitude, double longitude);

	void setVisible(boolean visible);

	void setSnippet(String snippet);

	String getSnippet();

	void remove();

	void destroy();

	void showInfoWindow();

	String getTitle();

	LatLngPair getLatLngPair();
}
