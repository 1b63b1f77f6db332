package com.zenvevia.amp.lib.map.gps_map;

import android.graphics.Color;

import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The line of a directions track on the map. Each step is drawn along its own line when it has
 * one; a track of plain points, such as a straight tour leg, is drawn point to point.
 */
public class DirectionsPolyline {

	private static final int LINE_COLOR = Color.argb(200, 0, 102, 255);
	private static final float LINE_WIDTH = 8;
	private static final int Z_INDEX = 10;

	private MapController mapController;
	private Track track;
	private List<MapLine> lines = new ArrayList<MapLine>();

	public DirectionsPolyline(MapController mapController, Track track) {
		this.mapController = mapController;
		this.track = track;
	}

	public void drawLine() {
		List<LatLngPair> points = new ArrayList<LatLngPair>();
		for (TrackPoint point : track.getPoints()) {
			if (point.getSubTrack() != null && point.getSubTrack().size() > 0) {
				points.addAll(point.getSubTrack());
			} else {
				points.add(point.getLatLng());
			}
		}

		if (points.size() > 0) {
			lines.add(mapController.addLine(points, LINE_COLOR, LINE_WIDTH, Z_INDEX));
		}
	}

	/**
	 * Removes every line drawn so far.
	 */
	public void clearDirectionsLines() {
		for (MapLine line : lines) {
			line.remove();
		}
		lines.clear();
	}
}
