package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A filled polygon on the map.
 */
public interface MapPolygon {

	void setVisible(boolean visible);

	void remove();
}
