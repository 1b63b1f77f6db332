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
}
