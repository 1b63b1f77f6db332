/*
 * Shows part of one bitmap map in a View, with one-finger panning and two-finger pinch zoom. The
 * shared state is the bitmap, the map point at the view centre in image pixels, and a zoom factor
 * in screen pixels per image pixel. setBitmap supplies all three, onTouchEvent changes centre and
 * zoom and then invalidates, and onDraw maps the visible image rectangle onto the canvas through
 * pxlToCvs. Without a bitmap, drawing does nothing and touches return false; releaseMap returns
 * the view to that state.
 */
package com.zenvevia.amp.lib.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public abstract class AbstractMapView extends View {
	public static final String TAG = "AbstractMapView";
	private double zoom;
	private double minZoom;
	private Bitmap mapImage;

	private static final double MAX_ZOOM = 2.0;
	private MyPoint mapBoundsPx;
	private MyPoint currentMapCenterPx;

	// last touch positions of the first and second pointer, in canvas coordinates
	private MyPoint pre0Cvs;
	private MyPoint pre1Cvs;
	
	public AbstractMapView(Context ctx) {
		super(ctx);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mapImage != null) {
			// The lowest zoom is fixed on the first draw with an image and makes the image width
			// match the view width: a 1080 px view over a 2160 px image gives 0.5.
			if (minZoom == 0) {
				minZoom = (float) getMeasuredWidth() / (float) mapImage.getWidth();

				if (zoom == 0) {
					zoom = minZoom;
				}
			}
			// The source rectangle spans half a view each way from the centre, converted to image
			// pixels and clipped to the image; the clipped corners go back through pxlToCvs so the
			// destination shrinks to match.
			MyPoint p00 = new MyPoint(Math.max(currentMapCenterPx.x - (this.getMeasuredWidth() / 2) / zoom, 0), Math.max(currentMapCenterPx.y - (this.getMeasuredHeight() / 2) / zoom, 0));
			MyPoint p11 = new MyPoint(Math.min(currentMapCenterPx.x + (this.getMeasuredWidth() / 2) / zoom, mapImage.getWidth()),
					Math.min(currentMapCenterPx.y + (this.getMeasuredHeight() / 2) / zoom, mapImage.getHeight()));

			Rect src = new Rect((int) p00.x, (int) p00.y, (int) p11.x, (int) p11.y);
			MyPoint renderP00 = pxlToCvs(p00);
			MyPoint renderP11 = pxlToCvs(p11);

			RectF dst = new RectF((float) renderP00.x, (float) renderP00.y, (float) renderP11.x, (float) renderP11.y);
			canvas.drawBitmap(mapImage, src, dst, null);
		}
	}
	
	public void setCurrentZoom(double zoom){
		this.zoom = zoom;
	}
	
	public double getCurrentZoom(){
		return this.zoom;
	}

	public void setBitmap(Bitmap mapImage, MyPoint centerPx, double theZoom, boolean rebasePx) {
		if (mapImage == null) {
			return;
		}
		this.mapImage = mapImage;
		mapBoundsPx = new MyPoint(this.mapImage.getWidth(), this.mapImage.getHeight());
		if (centerPx == null) {
			//if there is no center specified use the middle of the map picture bounds
			currentMapCenterPx = new MyPoint(this.mapImage.getWidth() / 2, this.mapImage.getHeight() / 2);
		} else {
			currentMapCenterPx = centerPx;
		}
		//keep the current zoom level unless one is passed in
		if(theZoom != 0){
			this.zoom = theZoom;
		}
	}

	public Bitmap getMapImage() {
		return mapImage;
	}

	public MyPoint getMapBoundsPx() {
		return mapBoundsPx;
	}

	/**
	 * The input bitmap is recycled unless it is the one returned, so callers must use only the
	 * returned one.
	 */
	protected Bitmap doRotate(Bitmap bm, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// createBitmap can hand back the source itself when nothing changes, and recycling it then
		// would free the bitmap being returned.
		if (rotatedBitmap != bm) {
			bm.recycle();
		}
		return rotatedBitmap;
	}

	/**
	 * Converts pixel point to screen canvas
	 * 
	 * @param p
	 * @return
	 */
	public MyPoint pxlToCvs(MyPoint p) {
		if (p != null && currentMapCenterPx != null) {
			MyPoint renderP = new MyPoint();
			// View centre plus the zoomed offset from the map centre: view width 1000, zoom 2,
			// centre x 300 and p.x 350 give 500 + 2 × 50 = 600.
			renderP.x = (this.getMeasuredWidth() / 2) + zoom * (p.x - currentMapCenterPx.x);
			renderP.y = (this.getMeasuredHeight() / 2) + zoom * (p.y - currentMapCenterPx.y);
			return renderP;
		}
		return new MyPoint(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		if (mapImage == null) {
			return false;
		}
		switch (actionCode) {
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() > 1) {
					pre1Cvs = new MyPoint(((double) event.getX(1)), ((double) event.getY(1)));
				}
				break;
			case MotionEvent.ACTION_DOWN:
				pre0Cvs = new MyPoint(((double) event.getX()), ((double) event.getY()));
				pre1Cvs = pre0Cvs;
				if (event.getPointerCount() > 1) {
					pre1Cvs = new MyPoint(((double) event.getX(1)), ((double) event.getY(1)));
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When the pointer at index 0 lifts, the one at index 1 stays down and becomes the
				// first pointer; the second collapses onto it so the next move only pans.
				if (((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0) {
					pre0Cvs = new MyPoint(((double) event.getX(1)), ((double) event.getY(1)));
				}
				pre1Cvs = pre0Cvs;
				break;
			case MotionEvent.ACTION_MOVE:
				MyPoint cur0Cvs = new MyPoint();
				MyPoint cur1Cvs = new MyPoint();

				cur0Cvs.x = ((int) event.getX());
				cur1Cvs.x = ((int) event.getX());
				cur0Cvs.y = ((int) event.getY());
				cur1Cvs.y = ((int) event.getY());

				MyPoint diff = new MyPoint(0, 0);

				// if two finger
				if (event.getPointerCount() > 1) {
					cur1Cvs.x = ((int) event.getX(1));
					cur1Cvs.y = ((int) event.getY(1));

					// scaling factor as squared length
					float curLen = (float) (Math.pow(cur0Cvs.x - cur1Cvs.x, 2) + Math.pow(cur0Cvs.y - cur1Cvs.y, 2));
					float preLen = (float) (Math.pow(pre0Cvs.x - pre1Cvs.x, 2) + Math.pow(pre0Cvs.y - pre1Cvs.y, 2));

					if (preLen > 0) {
						// With squared lengths, zoom scales by the square of the spread ratio:
						// fingers going from 100 to 200 px apart give 10000 and 40000, which is
						// four times the zoom. A curLen of 0 drives zoom to 0, which the clamp
						// raises to minZoom.
						zoom = zoom / (preLen / curLen);
					}
					zoom = this.saturate(zoom, minZoom, MAX_ZOOM);
				}

				diff.x = ((cur0Cvs.x - pre0Cvs.x) + (cur1Cvs.x - pre1Cvs.x)) / 2f;
				diff.y = ((cur0Cvs.y - pre0Cvs.y) + (cur1Cvs.y - pre1Cvs.y)) / 2f;

				// Averaged pointer movement, divided by zoom, moves the map with the fingers: a
				// 100 px drag right at zoom 2 moves the centre 50 image pixels left.
				this.currentMapCenterPx = this.currentMapCenterPx.minus(diff.dividedBy(zoom));

				// Keeps the centre at least half a view, in image pixels, from each image edge;
				// when the image is narrower than the view, saturate returns the lower bound.
				currentMapCenterPx.x = this.saturate(currentMapCenterPx.x, (int) ((this.getMeasuredWidth() / 2) / zoom), (int) (mapImage
						.getWidth() - (this.getMeasuredWidth() / 2) / zoom));
				currentMapCenterPx.y = this.saturate(currentMapCenterPx.y, (int) ((this.getMeasuredHeight() / 2) / zoom), (int) (mapImage
						.getHeight() - (this.getMeasuredHeight() / 2) / zoom));
				pre0Cvs = cur0Cvs;
				pre1Cvs = cur1Cvs;
				invalidate();
				break;
		}
		return true;
	}

	public void releaseMap() {
		if (mapImage != null) {
			mapImage.recycle();
			mapImage = null;
		}
	}

	/**
	 * Clamps origin into the range between min and max.
	 * 
	 * @param origin
	 * @param min
	 * @param max
	 * @return
	 */
	private double saturate(double origin, double min, double max) {
		// When min is not above max the value is clamped, so 2.5 between 0.5 and 2.0 gives 2.0;
		// when max is below min, values above min return min.
		double ret = origin;
		if (min < ret) {
			if (max < min) {
				ret = min;
			} else if (!(ret < max)) {
				ret = max;
			}
		} else if (!(max < ret)) {
			ret = (min < max) ? min : max;
		}
		return ret;
	}

}
