/*
 * Parses a vector JSON outline (fill color, stroke color and width, and a list of points) into
 * drawing values, then draws it on the map as a polygon through the MapController. The constructor
 * starts loading the marker bitmap first and then parses the JSON. setLot must be called before
 * drawPolygon, because drawPolygon reads lot.isEnabled(). drawPolygon adds the map polygon at most
 * once, update only toggles its visibility, and remove drops it so a later drawPolygon adds a
 * fresh one. The marker bitmap is cached in pMarker once a custom pin loads, and getParkingBitmap
 * serves later requests from that cache.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageFinder.BitmapLoadedListener;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingPolygon {
	private final String TAG = "ParkingPolygon";
	
	private List<LatLngPair> points;
	private int fillColor;
	private int strokeColor;
	private int strokeWidth;
	private MapController mapController;
	private ParkingLot lot;
	private MapPolygon parkingPolygon;
	
	/**
	 * The bounds start at the opposite extremes, so the first point sets both the minimum and the
	 * maximum of each axis.
	 */
	private double minLat = 90;
	private double maxLat = -90;
	private double minLon = 180;
	private double maxLon = -180;
	private Bitmap pMarker = null;

	
	public ParkingPolygon(JSONObject vectorJson, AmpLocation parkingInfo, MapController mapController) {
		this.mapController = mapController;
		this.loadMapMarker(parkingInfo, null);
		this.parseJson(vectorJson);
	}
	
	private void parseJson(JSONObject lot) {
		try {
			JSONObject fill = lot.getJSONObject("fill");
			JSONObject fillColor = fill.getJSONObject("color");
			// Color channels are read as doubles and truncated to ints, so a value such as 127.9
			// becomes 127.
			int r = (int)fillColor.getDouble("red");
			int g = (int)fillColor.getDouble("green");
			int b = (int)fillColor.getDouble("blue");
			double alpha = fillColor.getDouble("alpha");
			// Alpha is a 0 to 1 fraction scaled to 0 to 255 with truncation, so an alpha of 0.5
			// gives (int)127.5 = 127.
			int a = (int)(255 * alpha);
			this.fillColor = Color.argb(a, r, g, b);
			
			JSONObject stroke = lot.getJSONObject("stroke");
			JSONObject strokeColor = stroke.getJSONObject("color");
			int sr = (int)strokeColor.getDouble("red");
			int sg = (int)strokeColor.getDouble("green");
			int sb = (int)strokeColor.getDouble("blue");
			double salpha = strokeColor.getDouble("alpha");
			int sa = (int)(255 * salpha);
			this.strokeColor = Color.argb(sa, sr, sg, sb);
			this.strokeWidth = stroke.getInt("width");
			
			JSONArray pointsArray = lot.getJSONArray("points");
			this.points = new ArrayList<LatLngPair>();
			for (int i = 0; i < pointsArray.length(); i++) {
				JSONObject pointObject = pointsArray.getJSONObject(i);
				double x = pointObject.getDouble("x");
				double y = pointObject.getDouble("y");
				// checkMinMax treats x as latitude and y as longitude when it widens the bounds.
				this.checkMinMax(x, y);
				this.points.add(new LatLngPair(x,y));
			}
			
		} catch (JSONException e) {
			// Parsing stops at the first bad field. Values read before it are kept, but points is
			// cleared so a partly parsed outline is never drawn.
			Log.e(TAG, "Invalid parking vector JSON", e);
			this.points = null;
		}
	}
	
	private void checkMinMax(double lat, double lon) {
		if (lat < minLat) minLat = lat;
		if (lat > maxLat) maxLat = lat;
		if (lon < minLon) minLon = lon;
		if (lon > maxLon) maxLon = lon;
	}
	
	public void remove() {
		if (this.parkingPolygon != null) {
			this.parkingPolygon.setVisible(false);
			this.parkingPolygon.remove();
			this.parkingPolygon = null;
		}
	}
	
	public void update(boolean isVisible) {
		if (parkingPolygon != null){
				parkingPolygon.setVisible(isVisible);	
		}
	}
	
	public void drawPolygon() {
		// At least two points are needed. points is null after a parse failure, so nothing is
		// drawn in that case.
		if (this.points != null && this.points.size() > 1) {
		
			// The null check keeps repeated calls from adding a second polygon for the same lot.
			if (this.parkingPolygon == null) {
				this.parkingPolygon = mapController.addPolygon(this.points, false, this.strokeWidth, this.strokeColor, this.fillColor);
				// Visibility is only switched on here when the lot is enabled, and a disabled lot
				// keeps whatever visibility addPolygon gave it. lot must already be set.
				if (this.lot.isEnabled())
					this.parkingPolygon.setVisible(true);
			}
		}
	}
	
	// Used for marker
	public void getParkingBitmap(AmpLocation loc, BitmapLoadedListener bitmapLoadedListener) {
		// A cached bitmap is handed back at once. Otherwise the listener is only reached through
		// the custom-pin load callback inside loadMapMarker.
		if (pMarker != null) {
			bitmapLoadedListener.onBitmapLoaded(pMarker);
		} else {
			loadMapMarker(loc, bitmapLoadedListener);
		}

	}
	
	public void setLot(ParkingLot lot) {
		this.lot = lot;
	}

	/**
	 * The constructor calls this with a null listener, so that call only fills pMarker.
	 */
	public void loadMapMarker(AmpLocation location, BitmapLoadedListener bitmapLoadedListener) {
		// Draw using icon if icon is defined
		String iconPath = location.getIconPath();
		Drawable drawable = null;
		// create Drawable from image
		if (iconPath != null && iconPath.trim().length() > 0 && !iconPath.trim().contains("spacer.gif"))
		{
			drawable = ImageFinder.getDrawable(iconPath);
		}

		// if no icon drawable was loaded or the icon is a spacer, use the default parking marker
		if (drawable == null || iconPath.trim().contains("spacer.gif"))
			drawable = LibraryApplication.context.getResources().getDrawable(R.drawable.parking_marker);

		if (drawable != null) {
			/*
			 * A client setting can override the server image for the pin.
			 */
			final String customMapPin = SettingsManager.getStringSetting(location.getItemId(), "mappinpath", "");
			if (!customMapPin.equals("")) {
				// The default drawable's intrinsic width is passed as both the width and the
				// height of the requested bitmap.
				ImageFinder.getBitmap(customMapPin, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth(), false, true, false,
						new BitmapLoadedListener() {

							@Override
							public void onBitmapLoaded(Bitmap bitmap) {
								// Caching here lets getParkingBitmap answer later calls without
								// loading again.
								pMarker = bitmap;

								if (bitmapLoadedListener != null) {
									bitmapLoadedListener.onBitmapLoaded(bitmap);
								}
							}
						});
			}
		}
	}
}
