// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Polyline: a line the map holds.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points are fixed at creation here, while the Play services maps polyline also has setPoints.
 */
public final class Polyline {
	private final MapObjectOwner owner;
	private final List<LatLng> points;
	private int color;
	private float width;
	private float zIndex;
	private boolean visible = true;

	public Polyline(PolylineOptions options, MapObjectOwner owner) {
		this.owner = owner;
		points = new ArrayList<>(options.points);
		color = options.color;
		width = options.width;
		zIndex = options.zIndex;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<>(points);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		owner.onChanged(this);
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
		owner.onChanged(this);
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
		owner.onChanged(this);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		owner.onChanged(this);
	}

	public void remove() {
		owner.onRemoved(this);
	}
}
