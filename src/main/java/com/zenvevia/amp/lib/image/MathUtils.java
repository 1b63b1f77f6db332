/*
 * Planar geometry helpers for touch handling. They give distances, midpoints and angles between
 * two points or between the first two pointers of a MotionEvent, and they rotate a point about
 * another point.
 */
package com.zenvevia.amp.lib.image;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MathUtils {
	/**
	 * Uses pointer indexes 0 and 1, so the event must carry at least two pointers.
	 */
	public static float distance(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float)Math.sqrt(x * x + y * y);
	}
	
	public static float distance(PointF point1, PointF point2) {
	    float x = point1.x - point2.x;
	    float y = point1.y - point2.y;
	    return (float)Math.sqrt(x * x + y * y);
	}
	
	public static float distance(float x1, float y1, float x2, float y2) {
	    float x = x1 - x2;
	    float y = y1 - y2;
	    return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes into the given point instead of returning one.
	 */
	public static void midpoint(MotionEvent event, PointF point) {
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	}
	
	public static void midpoint(float x1, float y1, float x2, float y2, PointF point) {
		float x = x1 + x2;
		float y = y1 + y2;
		point.set(x / 2, y / 2);
	}
	
	/**
	 * The fixed point is cx, cy
	 * The point you're rotating is px,py
	 * Angle is in radians
	 */
	public void rotate(PointF point, PointF rotatePoint, float radianAngle) {
		
		// Rotates point in place about rotatePoint and, unlike the other helpers, needs an
		// instance. Rotating (1,0) about (0,0) by π/2 gives about (0,1).
		double angle = radianAngle;
		
	    float px = point.x;
		float py = point.y;
	    float cx = rotatePoint.x;
		float cy = rotatePoint.y;

	    // translate point back to origin:
	    px -= cx;
	    py -= cy;

	    // rotate point
	    double xNew = px * Math.cos(angle) - py * Math.sin(angle);
	    double yNew = px * Math.sin(angle) + py * Math.cos(angle);

	    // translate point back:
	    px = (float) (xNew + cx);
	    py = (float) (yNew + cy);
	    
	    point.x = px;
	    point.y = py;
	}
	
	public static float angle(PointF point1, PointF point2){
		return angle(point1.x, point1.y, point2.x, point2.y);
	}
	
	/**
	 * Returns radians from p toward q in −π..π. Because y grows downward on screen, (0,0) to (0,1)
	 * gives π/2, which points down.
	 */
	public static float angle(float px, float py, float qx, float qy) {
		return (float) Math.atan2((qy - py), (qx - px));
	}
}
