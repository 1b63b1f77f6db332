// Stand-in for Google Play services maps' com.google.android.gms.maps.Projection: converts between points
// on the map and pixels of the map view for one camera position, in Web Mercator with 256 dp tiles (the
// world is 256 dp wide at zoom 0 and doubles with each zoom level), turned by the camera's bearing.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final int width;
	private final int height;
	final double worldSize;
	final double centerX;
	final double centerY;
	private final double cos;
	private final double sin;

	/**
	 * Camera tilt is never read here, so points map as if seen straight down, whereas the Play
	 * services maps projection accounts for tilt and its visible region widens towards the far
	 * edge.
	 */
	Projection(CameraPosition camera, int width, int height, float density) {
		this.width = width;
		this.height = height;
		worldSize = worldSize(camera.zoom, density);
		centerX = worldX(camera.target.longitude, worldSize);
		centerY = worldY(camera.target.latitude, worldSize);
		double angle = Math.toRadians(camera.bearing);
		cos = Math.cos(angle);
		sin = Math.sin(angle);
	}

	static double worldSize(float zoom, float density) {
		return 256.0 * density * Math.pow(2, zoom);
	}

	static double worldX(double longitude, double worldSize) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	static double worldY(double latitude, double worldSize) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
		double sinLat = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
	}

	static double latitude(double worldY, double worldSize) {
		double n = Math.PI - 2 * Math.PI * worldY / worldSize;
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	public Point toScreenLocation(LatLng location) {
		double dx = worldX(location.longitude, worldSize) - centerX;
		if (dx > worldSize / 2) {
			dx -= worldSize;
		} else if (dx < -worldSize / 2) {
			dx += worldSize;
		}
		double dy = worldY(location.latitude, worldSize) - centerY;
		double sx = dx * cos + dy * sin;
		double sy = -dx * sin + dy * cos;
		return new Point((int) Math.round(width / 2.0 + sx), (int) Math.round(height / 2.0 + sy));
	}

	public LatLng fromScreenLocation(Point point) {
		double sx = point.x - width / 2.0;
		double sy = point.y - height / 2.0;
		double dx = sx * cos - sy * sin;
		double dy = sx * sin + sy * cos;
		double y = Math.max(0, Math.min(worldSize, centerY + dy));
		return new LatLng(latitude(y, worldSize), (centerX + dx) / worldSize * 360.0 - 180.0);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng nearLeft = fromScreenLocation(new Point(0, height));
		LatLng nearRight = fromScreenLocation(new Point(width, height));
		LatLng farLeft = fromScreenLocation(new Point(0, 0));
		LatLng farRight = fromScreenLocation(new Point(width, 0));
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
		return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
	}
}
