// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Circle: a circle (radius in
// meters) the map holds.
package com.google.android.gms.maps.model;

/**
 * Fill and stroke are fixed at creation here, while the Play services maps circle has setters for
 * them.
 */
public final class Circle {
	private final MapObjectOwner owner;
	private LatLng center;
	private double radius;
	private final int fillColor;
	private final float strokeWidth;
	private final int strokeColor;

	public Circle(CircleOptions options, MapObjectOwner owner) {
		this.owner = owner;
		center = options.center;
		radius = options.radius;
		fillColor = options.fillColor;
		strokeWidth = options.strokeWidth;
		strokeColor = options.strokeColor;
	}

	public LatLng getCenter() {
		return center;
	}

	public void setCenter(LatLng center) {
		this.center = center;
		owner.onChanged(this);
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		owner.onChanged(this);
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void remove() {
		owner.onRemoved(this);
	}
}
