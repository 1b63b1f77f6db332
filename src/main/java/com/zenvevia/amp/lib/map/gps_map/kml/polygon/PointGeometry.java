package com.zenvevia.amp.lib.map.gps_map.kml.polygon;

/**
 * A point for hit testing: x is the latitude and y the longitude.
 */
public class PointGeometry {

	public final double x;
	public final double y;

	public PointGeometry(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
