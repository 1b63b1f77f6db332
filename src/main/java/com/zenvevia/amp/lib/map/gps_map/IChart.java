package com.zenvevia.amp.lib.map.gps_map;

import android.content.Context;

import org.achartengine.GraphicalView;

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

	/**
	 * Builds the chart.
	 * @param context the context to render the chart in
	 * @return the view that shows the chart
	 */
	GraphicalView execute(Context context);
}
