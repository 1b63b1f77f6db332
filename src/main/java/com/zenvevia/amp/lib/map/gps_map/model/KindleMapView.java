/*
 * Map view that turns layout passes and touch releases into camera-change and map-click callbacks.
 * checkCameraChange compares the current zoom and center with the last values seen and, on any
 * difference, reports the new center in degrees to the camera listener. A touch release that
 * leaves the camera unchanged counts as a click, and its pixel position is converted to a
 * LatLngPair.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapView;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

@SuppressLint("NewApi")
public class KindleMapView extends MapView {

	 private int oldZoomLevel = -1; 
	 /**
	  * Starts null, so the first checkCameraChange always reports a change.
	  */
	 private GeoPoint lastCenter;
	 /**
	  * Set on a touch release; computeScroll clears it once the scroll count passes ten, on the
	  * eleventh call.
	  */
	 private boolean upHit;
	 private MapController.MapCameraChangeListener listener;	
	 private MapController.OnMapClickListener mapClickListener;
	 private int scrollCount = 0;

	public KindleMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public KindleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	 public void setMapCameraChangeListener(MapController.MapCameraChangeListener listener) {
		this.listener = listener;
	}
	 
	 public void setOnMapClickListener(MapController.OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public KindleMapView(Context context, String authToken) {
		super(context, authToken);

	}

	@Override
	public void computeScroll() {
		super.computeScroll();	
		if(upHit)
		{
			scrollCount++;
			if(scrollCount > 10)
			{
				upHit = false;
				scrollCount = 0;
			}
		}	
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		checkCameraChange();
	}
	
	public boolean checkCameraChange()
	{
		boolean changed = false;
		// Stores the new zoom and center as they are found, so each change is reported only once.
		if(getZoomLevel()!=oldZoomLevel)
		{			
			oldZoomLevel=getZoomLevel();
			changed = true;
		}
		GeoPoint newCenter = getMapCenter();		
		if(!newCenter.equals(lastCenter))
		{
			lastCenter = newCenter;
			changed = true;
		}
		
		if(changed)
		{
			// Centers are held in microdegrees, e.g. 47600000 becomes 47.6.
			double lat = (double)newCenter.getLatitudeE6()/1E6;
			double lng = (double)newCenter.getLongitudeE6()/1E6;
			
			if(listener != null) listener.onCameraChange(lat, lng, getZoomLevel());
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			upHit = false;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) 
		{
			upHit = true;		
			
			// A release that moved or zoomed the map is treated as a drag, not a click; the call
			// also records the new camera state.
			if(!checkCameraChange())
			{
				if(mapClickListener != null)
				{			
					int pixelX = (int)event.getX();
					int pixelY = (int)event.getY();
					GeoPoint gp = getProjection().fromPixels(pixelX, pixelY);
					double lat = (double)gp.getLatitudeE6()/1E6;
					double lng = (double)gp.getLongitudeE6()/1E6;
					LatLngPair pair = new LatLngPair(lat, lng);
					
					mapClickListener.onMapClick(pair);
				}
			}
		}
		return super.onTouchEvent(event);		
	}
}
