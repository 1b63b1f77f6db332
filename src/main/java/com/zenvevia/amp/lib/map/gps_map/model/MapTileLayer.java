package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A tile overlay on the map.
 */
public interface MapTileLayer {

	void remove();
}
