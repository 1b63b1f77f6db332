// Stand-in for the Amazon Maps API's com.amazon.geo.maps.Overlay: a layer that a MapView draws (a shadow
// pass, then the normal pass) and offers touches to, topmost first.
package com.amazon.geo.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Draws the overlay; true asks for another frame at once (for animation). */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
