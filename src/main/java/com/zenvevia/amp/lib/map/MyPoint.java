package com.zenvevia.amp.lib.map;

/**
 * A point on the map image (pixels) or on the canvas.
 */
public class MyPoint {

	public double x;
	public double y;

	public MyPoint() {
	}

	public MyPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * A new point: this one less p.
	 */
	public MyPoint minus(MyPoint p) {
		return new MyPoint(x - p.x, y - p.y);
	}

	/**
	 * A new point: this one with both coordinates divided by d.
	 */
	public MyPoint dividedBy(double d) {
		return new MyPoint(x / d, y / d);
	}
}
