// Stand-in for the Amazon Maps API's com.amazon.geo.maps.MyLocationOverlay: while enabled it listens to the
// device's location providers and draws the latest fix as a dot.
package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager locationManager;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location lastFix;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		paint.setColor(0xff4285f4);
	}

	@SuppressWarnings("MissingPermission")
	public boolean enableMyLocation() {
		if (enabled) {
			return true;
		}
		for (String provider : locationManager.getProviders(true)) {
			try {
				locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				enabled = true;
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		return enabled;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
		enabled = false;
	}

	public GeoPoint getMyLocation() {
		return lastFix == null ? null : new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint me = getMyLocation();
		if (!shadow && enabled && me != null) {
			Point p = mapView.getProjection().toPixels(me, null);
			// This stub draws a fixed 10-pixel dot and ignores the fix's accuracy, while the
			// library's MyLocationOverlay also draws a circle showing that accuracy around the
			// location.
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		lastFix = location;
		mapView.invalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
