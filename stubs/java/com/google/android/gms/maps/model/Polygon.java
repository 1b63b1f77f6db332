// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Polygon: a filled shape the map
// holds.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points, colors, stroke width and zIndex are fixed at creation here, while the Play services maps
 * polygon has setters for them.
 */
public final class Polygon {
	private final MapObjectOwner owner;
	private final List<LatLng> points;
	private boolean visible;
	private final float strokeWidth;
	private final int strokeColor;
	private final int fillColor;
	private final float zIndex;

	public Polygon(PolygonOptions options, MapObjectOwner owner) {
		this.owner = owner;
		points = new ArrayList<>(options.points);
		visible = options.visible;
		strokeWidth = options.strokeWidth;
		strokeColor = options.strokeColor;
		fillColor = options.fillColor;
		zIndex = options.zIndex;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<>(points);
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getZIndex() {
		return zIndex;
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
