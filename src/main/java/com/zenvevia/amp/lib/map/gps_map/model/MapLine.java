package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A polyline on the map.
 */
public interface MapLine {

	void zIndex(int zIndex);

	void remove();

	void setColor(int color);

	void setWidth(float width);

	void setVisibility(boolean visibility);
}
