package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

/**
 * A KML feature (trail line or polygon) that can be drawn on the map and tapped.
 */
public interface KmlMapShape {

	void draw();

	void clear();

	boolean isDrawn();

	/**
	 * @return true if the point lies in the shape, so a tap there selects it
	 */
	boolean containsPoint(LatLngPair point);

	void setSelected(boolean selected);

	void setVisibility(boolean visible);

	String getTitle();

	/**
	 * @return the KML feature id
	 */
	String getId();

	int getZIndex();
}
