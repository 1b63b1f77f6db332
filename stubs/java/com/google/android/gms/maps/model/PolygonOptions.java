// Stand-in for Google Play services maps' com.google.android.gms.maps.model.PolygonOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * No addAll or addHole here, unlike the Play services maps class.
 */
public final class PolygonOptions {
	final List<LatLng> points = new ArrayList<>();
	boolean visible = true;
	float strokeWidth = 10;
	int strokeColor = 0xff000000;
	int fillColor;
	float zIndex;

	public PolygonOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolygonOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public PolygonOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}
}
