/*
 * Fetches a map image by URL on a background thread and hands it, with the starting centre and
 * zoom, to the map view. If loading produced a bitmap, it then redraws the view on the UI thread.
 */
package com.zenvevia.amp.lib.map;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.image.ImageFinder;

/**
 * AsyncTask to load the map bitmap off the UI thread.
 */
class LoadMapTask extends AsyncTask<String, Void, Bitmap>{
	private AbstractMapView mapView;
	private MyPoint mapPxl;
	private double zoomLevel;
	
	LoadMapTask(AbstractMapView theMapView, MyPoint myPoint, double zoom){
		this.mapView = theMapView;
		this.mapPxl = myPoint;
		this.zoomLevel = zoom;
	}
	
	@Override
	protected Bitmap doInBackground(String... urls) {
		Bitmap bmp = null;
		// Only the first URL is used; its last path segment serves as the file name that
		// ImageFinder looks up.
		String imgURL = urls[0];//we will only process 1
		if(imgURL != null){
			String[] pathSegs = imgURL.split("/");
			String filename = pathSegs[pathSegs.length-1];
			bmp = ImageFinder.getBitmap(LibraryApplication.context, filename, imgURL);
			mapView.setBitmap(bmp, mapPxl, zoomLevel, true);
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null) {
			mapView.invalidate();
		}
	}
}
