// Stand-in for the Amazon Maps API's com.amazon.geo.maps.Projection: converts between GeoPoints and pixels
// of a MapView for its current center and zoom, in Web Mercator with 256 pixel tiles (the world is 256
// pixels wide at zoom 0 and doubles with each zoom level).
package com.amazon.geo.maps;

import android.graphics.Point;

public class Projection {
	private final int width;
	private final int height;
	private final double worldSize;
	private final double centerX;
	private final double centerY;

	Projection(GeoPoint center, int zoom, int width, int height) {
		this.width = width;
		this.height = height;
		worldSize = 256.0 * Math.pow(2, zoom);
		centerX = worldX(center.getLongitudeE6() / 1E6);
		centerY = worldY(center.getLatitudeE6() / 1E6);
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double latitude) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
		double sinLat = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double dx = worldX(in.getLongitudeE6() / 1E6) - centerX;
		if (dx > worldSize / 2) {
			dx -= worldSize;
		} else if (dx < -worldSize / 2) {
			dx += worldSize;
		}
		double dy = worldY(in.getLatitudeE6() / 1E6) - centerY;
		out.set((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double wx = centerX + x - width / 2.0;
		double wy = Math.max(0, Math.min(worldSize, centerY + y - height / 2.0));
		double lng = wx / worldSize * 360.0 - 180.0;
		lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * wy / worldSize)));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	/** Pixels that meters cover on the equator (Earth's circumference is 40075016.686 m). */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / 40075016.686 * worldSize);
	}
}
