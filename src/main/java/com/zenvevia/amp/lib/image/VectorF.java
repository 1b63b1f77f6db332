/*
 * Mutable 2D vector held as start and end points plus angle and length. calculateLength and
 * calculateAngle derive the polar pair from the points, and calculateEndPoint derives end from
 * start, angle and length.
 */
package com.zenvevia.amp.lib.image;

import android.graphics.PointF;
import android.view.MotionEvent;

public class VectorF {
	public float angle;
	public float length;
	public final PointF start = new PointF();
	public final PointF end = new PointF();
	
	public void calculateEndPoint(){
		// With start (0,0), length 5 and angle atan2(4,3), end comes out near (3,4).
		end.x = (float)(start.x + length * Math.cos(angle));
		end.y = (float)(start.y + length * Math.sin(angle));
	}
	
	public void setStart(PointF point){
		this.start.x = point.x;
		this.start.y = point.y;
	}

	public void setEnd(PointF point){
		this.end.x = point.x;
		this.end.y = point.y;
	}
	
	/**
	 * Pointer 0 becomes start and pointer 1 becomes end, so the event needs two pointers.
	 */
	public void set(MotionEvent event){
		this.start.x = event.getX(0);
		this.start.y = event.getY(0);
		this.end.x = event.getX(1);
		this.end.y = event.getY(1);
	}
	
	public float calculateLength(){
		this.length = MathUtils.distance(start, end);
		return this.length;
	}
	
	public float calculateAngle(){
		this.angle = MathUtils.angle(start, end);
		return this.angle;
	}
}
