// Stand-in for Google Play services maps' com.google.android.gms.maps.model.CircleOptions.
package com.google.android.gms.maps.model;

/**
 * No visible, zIndex or clickable options here, unlike the Play services maps class.
 */
public final class CircleOptions {
	LatLng center;
	double radius;
	int fillColor;
	float strokeWidth = 10;
	int strokeColor = 0xff000000;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in meters. */
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}
}
