package com.zenvevia.amp.lib.map.gps_map;

/**
 * A chart of a track, named for the screen that shows it.
 */
public interface IChart {

	/**
	 * @return the chart's name
	 */
	String getName();

	/**
	 * @return the chart's description
	 */
	String getDesc();
}
