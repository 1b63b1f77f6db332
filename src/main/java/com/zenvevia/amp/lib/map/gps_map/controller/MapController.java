package com.zenvevia.amp.lib.map.gps_map.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.google.android.gms.maps.GoogleMap;

import java.util.List;

/**
 * One map, whichever library draws it: GoogleMapController (Google Maps) or KindleMapController
 * (Amazon maps). The map screens and plugins talk to the map only through it, with positions as
 * LatLngPair and markers and shapes as the model types.
 */
public interface MapController {

	/**
	 * Told when the map is ready, and when a marker or its info window is tapped.
	 */
	interface MapControllerListener {
		void onMapInitialized();

		boolean onMarkerClick(MapMarker marker);

		void infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);
	}

	/**
	 * Told the camera's new center and zoom level after it moved.
	 */
	interface MapCameraChangeListener {
		void onCameraChange(double lat, double lng, float zoom);
	}

	interface OnMapClickListener {
		void onMapClick(LatLngPair point);
	}

	/**
	 * Returns true when it handled the tap, so the map does not do its own.
	 */
	interface OnMarkerClickListener {
		boolean onMarkerClick(MapMarker marker);
	}

	interface MarkerDragListener {
		void onMarkerDragStart(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);

		void onMarkerDrag(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);

		void onMarkerDragEnd(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);
	}

	/**
	 * Told whether a camera animation ran to its end or was cancelled.
	 */
	interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	/**
	 * Names the file of the tile at x, y and zoom; flipY asks for the row counted from the bottom
	 * (TMS) rather than from the top.
	 */
	interface TileListener {
		String loadTileFilename(int x, int y, int zoom, boolean flipY);
	}

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	/**
	 * A source of the user's locations for the map's my-location layer.
	 */
	interface MapLocationSource {
		void activate(OnLocationChangedListener listener);

		void deactivate();

		OnLocationChangedListener getListener();
	}

	void onCreate(Bundle savedInstanceState);

	void setListener(MapControllerListener listener);

	void addMapCameraChangeListener(MapCameraChangeListener listener);

	void setOnMapClickListener(OnMapClickListener listener);

	void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener listener);

	void mapIsVisible(ViewGroup cont, Activity activity);

	void onResume(ViewGroup cont, Activity activity);

	void onPause();

	void onDestroyView();

	void onDestroy();

	void onLowMemory();

	void onSaveInstanceState(Bundle outState);

	void setLocationSource(CustomMapSource customMapLocationSource);

	void setMyLocationEnabled(boolean enabled);

	void setMapType(int mapType);

	void setZoomControlsEnabled(boolean enabled);

	void setScrollGesturesEnabled(boolean enabled);

	void setAllGesturesEnabled(boolean enabled);

	void setAnnotationLineWrapEnabled(boolean enable);

	void setTiltEnabled(boolean enabled);

	MapBounds getMapBounds();

	void moveCamera(double latitude, double longitude, float zoom);

	void moveCamera(double latitude, double longitude, float zoom, float bearing);

	void moveCamera(double latitude, double longitude);

	void moveCamera(float zoom);

	void moveCamera(LatLngPair latLngPair1, LatLngPair latLngPair2, int padding);

	void animateCamera(LatLngPair latLngPair1, LatLngPair latLngPair2, int padding);

	void animateCamera(LatLngPair latLngPair, CancelableCallback callback);

	void animateRotate(float degrees);

	void animateCamera(LatLngPair latLngPair, float zoom);

	void animateCamera(LatLngPair latLngPair);

	void animateCamera(LatLngPair latLngPair, float zoom, float tilt);

	MapMarker addMarker(double latitude, double longitude, String title, Bitmap icon);

	MapMarker addMarker(double latitude, double longitude, String title, float anchorX, float anchorY, Bitmap icon);

	Point getCameraScreenLocationPoint(LatLngPair latLngPair);

	LatLngPair getCameraScreenLocation(Point point);

	LatLngPair getMapCenter();

	float getMapZoomLevel();

	void setInfoWindowAdapter(MapInfoWindowAdapter adapter);

	void setOnMarkerDragListener(MarkerDragListener listener);

	void setOnMarkerClickListener(OnMarkerClickListener listener);

	boolean isMapInitialized();

	MapMarker addMarker(double latitude, double longitude, String title, Bitmap icon, boolean visibility, boolean draggable);

	MapMarker addMarker(double latitude, double longitude, String title, String description, float anchorX, float anchorY, int avaiPinResource);

	MapMarker addMarker(double latitude, double longitude, String title, String description, float anchorX, float anchorY, boolean visibility, Bitmap icon);

	MapMarker addMarker(double latitude, double longitude, String description, int avaiPinResource);

	MapMarker addMarker(double latitude, double longitude, float anchorX, float anchorY, boolean draggable, int avaiPinResource);

	void saveMarkerInfo(MapMarker marker, int order, MarkerInfoMap.MarkerType type);

	MarkerInfoMap.MarkerType getMarkerType(MapMarker marker);

	MarkerInfoMap.MarkerInfo getMarkerInfo(MapMarker marker);

	MapLine addLine(List<LatLngPair> points, int color, float width, int zIndex);

	MapPolygon addPolygon(List<LatLngPair> points, boolean visibility, float strokeWidth, int strokeColor, int fillColor);

	MapPolygon addPolygon(List<LatLngPair> points, boolean visibility, float strokeWidth, int strokeColor, int fillColor, int zIndex);

	MapCircle addCircle(LatLngPair pair, double radius, int fillColor, float strokeWidth, int strokeColor);

	MapCircle addCircle(LatLngPair pair, double radius, float strokeWidth, int strokeColor);

	MapTileLayer setupTileLayer(TileListener listener, String avaiBaseUrl);

	boolean isGoogleMaps();

	void showProgressBar();

	void hideProgressBar();
}
