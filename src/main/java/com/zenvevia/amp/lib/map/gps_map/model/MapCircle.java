package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A circle on the map, its radius in meters.
 */
public interface MapCircle {

	void remove();

	void setCenter(LatLngPair center);

	void setRadius(double radius);
}
