package com.zenvevia.amp.lib.map.gps_map.locations;

/**
 * Defaults of the location pins on the maps.
 */
public class LocationSettings {

	/**
	 * Map pin width, in dp, when the map's "mappinmaxdimension" setting is missing; the same as
	 * AmpLocation's default pin width.
	 */
	public static final Integer MAP_PIN_DEFAULT_WIDTH = 32;
}
