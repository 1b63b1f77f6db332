// Stand-in for the Amazon Maps API's com.amazon.geo.maps.MapView: a view that keeps a center and zoom,
// draws its overlays, offers touches to them topmost first, and pans on drags and passes taps to the
// overlays' onTap when no overlay took the touch. The map imagery itself (Amazon's tile servers) is not
// reachable here, so the ground is a plain colour.
package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	private final List<Overlay> overlays = new ArrayList<>();
	private final MapController controller = new MapController(this);
	private GestureDetector gestures;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private boolean satellite;
	private boolean overlayHasTouch;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MapView(Context context, String apiKey) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GeoPoint point = getProjection().fromPixels((int) e.getX(), (int) e.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, MapView.this)) {
						break;
					}
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				setCenterAndZoom(getProjection().fromPixels(Math.round(getWidth() / 2f + distanceX), Math.round(getHeight() / 2f + distanceY)), zoom);
				return true;
			}
		});
	}

	void setCenterAndZoom(GeoPoint newCenter, int newZoom) {
		center = newCenter;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		invalidate();
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection(center, zoom, getWidth(), getHeight());
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Microdegrees of latitude from the top to the bottom of the view. */
	public int getLatitudeSpan() {
		Projection p = getProjection();
		return Math.abs(p.fromPixels(0, 0).getLatitudeE6() - p.fromPixels(0, getHeight()).getLatitudeE6());
	}

	/** Microdegrees of longitude across the view. */
	public int getLongitudeSpan() {
		return (int) Math.min(360E6, getWidth() / (256.0 * Math.pow(2, zoom)) * 360E6);
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/**
	 * Empty body in this stub, so nothing appears, unlike the Amazon Maps API, where this call
	 * makes the map's zoom controls appear.
	 */
	public void displayZoomControls(boolean takeFocus) {
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("MapView.latitudeE6", center.getLatitudeE6());
		state.putInt("MapView.longitudeE6", center.getLongitudeE6());
		state.putInt("MapView.zoom", zoom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(0x5a, 0x6b, 0x4a) : Color.rgb(0xe8, 0xe4, 0xd8));
		long when = getDrawingTime();
		boolean again = false;
		for (Overlay overlay : new ArrayList<>(overlays)) {
			overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : new ArrayList<>(overlays)) {
			again |= overlay.draw(canvas, this, false, when);
		}
		if (again) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			overlayHasTouch = false;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				overlayHasTouch = true;
				invalidate();
				return true;
			}
		}
		if (!overlayHasTouch) {
			gestures.onTouchEvent(event);
		}
		return true;
	}
}
