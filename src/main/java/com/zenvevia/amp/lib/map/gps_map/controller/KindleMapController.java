/*
 * Wraps a com.amazon.geo.maps MapView so that it meets the MapController interface. The lifecycle
 * callbacks build the map view, its marker and my-location overlays and the extra drag and info
 * views only once the map is visible. They then report readiness through the
 * MapControllerListener, which must already be set. Camera calls turn decimal degrees into
 * microdegree GeoPoints, drive the library's own controller, and then call checkCameraChange so
 * that registered camera listeners hear of the move. Markers, lines, circles and tile layers are
 * each an Overlay wrapped in a small handle class, and the marker map from LocationItem to
 * MapMarker lets MarkerOverlay's touch handling turn hits, drags and taps into listener callbacks.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.MyLocationOverlay;
import com.amazon.geo.maps.Overlay;
import com.amazon.geo.maps.OverlayItem;
import com.amazon.geo.maps.Projection;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.KindleMapView;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.zenvevia.amp.lib.map.gps_map.tile.KindleTileProvider;
import com.zenvevia.amp.lib.map.gps_map.tile.KindleTilesOverlay;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * {@link MapController} implementation using {@link KindleMapView}, the
 * {@link MapView} of the Amazon Maps API
 */
public class KindleMapController implements MapController {

	private static final String TAG = "KindleMapController";

	/**
	 * Null until initializeMap builds it; onDestroy sets it back to null, which lets mapIsVisible
	 * or onResume build a fresh one.
	 */
	private KindleMapView mapView;
	private ProgressBar loadingSpinner;
	/**
	 * Set by mapIsVisible; onResume builds a missing map only when this is true, so the map is not
	 * created for a tab that has never been shown.
	 */
	private boolean userVisible;
	/**
	 * Becomes true only in initializeMap, after myLocationOverlay exists, or through
	 * setMyLocationEnabled, so onResume can use the overlay whenever this is set.
	 */
	private boolean myLocationEnabled;
	private boolean mapInitialized;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * The library's own camera controller, taken from mapView in initializeMap; every moveCamera
	 * and animateCamera variant goes through it. It is fully qualified because this class
	 * implements a different MapController.
	 */
	private com.amazon.geo.maps.MapController kindleMapController;

	/**
	 * Filled in by the inject call at the start of initializeMap, so it is null before the map has
	 * been built.
	 */
	@Inject
	AmpLocationManager locationManager;
	/**
	 * Created by setLocationSource; onResume registers it again and onPause unregisters it.
	 */
	private AmpLocationListener locationListener;

	// Marker Members
	private MarkerOverlay overlay;
	/**
	 * Keyed by the LocationItem currently held in the overlay. When a marker moves,
	 * KindleMarker.setLatLngPair swaps the key for the new item, so touch handling can always look
	 * up a marker from the item it hit.
	 */
	private Map<LocationItem, MapMarker> markers;
	/**
	 * The last camera-change task started; a new camera event cancels it before it starts its own.
	 */
	private HandleCameraChangeTask cameraChangeTask;

	private MapControllerListener listener;
	private MarkerDragListener markerDragListener;
	/**
	 * Asked first by showInfoScreen; when it handles the marker, the built-in info view is not
	 * shown.
	 */
	private MapInfoWindowAdapter infoWindowAdapter;
	/**
	 * The map container. MarkerOverlay's constructor looks up the drag and info views in this
	 * view's parent, so it must be set before that overlay is created.
	 */
	private View view;
	private MarkerInfoMap markerInfo;

	// Camera Listener members
	private List<MapCameraChangeListener> cameraChangeListeners;
	/**
	 * Whole zoom level at the last tile rebuild. It starts at 0, so the first camera event at any
	 * nonzero zoom rebuilds the tiles.
	 */
	private int previousZoom = 0;

	// TileOverlay
	private KindleTileProvider tileProvider; // the provider the overlay will
												// query
	private KindleTileLayer tileOverlay;

	@Override
	public void mapIsVisible(ViewGroup mapContainer, Activity activity) {
		// The map view is built only the first time the container is shown, or again after
		// onDestroy has cleared it.
		if (mapView == null) {
			// Handling for Dynamic loading of tabs.
			// Want to load the map when it becomes visible instead of when it
			// is created
			mapInitialized = false;
			initializeMap(mapContainer, activity);
		}
		userVisible = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onResume(ViewGroup mapContainer, Activity activity) {
		// myLocationOverlay is always non-null here, because this flag is only set after the
		// overlay is created.
		if (myLocationEnabled) {
			myLocationOverlay.enableMyLocation();
		}
		if (locationListener != null) {
			locationManager.requestLocationUpdates(locationListener);
		}
		// Rebuilds a map that onDestroy cleared, but only if the tab was already shown; a
		// never-shown tab waits for mapIsVisible.
		if (mapView == null && userVisible) {
			mapInitialized = false;
			initializeMap(mapContainer, activity);
		}
	}

	/**
	 * The order matters. Injection must come first so locationManager exists. The container must
	 * be stored before MarkerOverlay is constructed, and the extras layout must be in the parent
	 * before that constructor searches it. The listener is called last, once the overlays and
	 * marker map are ready.
	 */
	private void initializeMap(ViewGroup mapContainer, Activity activity) {
		((HasActivityComponent) activity)
				.getComponent()
				.inject(this);

		// The container is saved right after, and before the overlays below are built, because
		// MarkerOverlay's constructor reads it.
		mapView = new KindleMapView(activity, "");
		view = mapContainer;
		myLocationEnabled = true;
		mapContainer.addView(mapView);

		// The spinner is added to the container after the map view, so it is the later child; it
		// stays hidden until showProgressBar.
		createProgressSpinner(activity, mapContainer);

		// Extra views for dragging markers and the info window
		View mapExtras = activity.getLayoutInflater().inflate(
				R.layout.map_kindle_extras, null);
		((ViewGroup) mapContainer.getParent()).addView(mapExtras);

		// The extras layout above goes into the container's parent, not the container, so the drag
		// image and info view sit beside the map. The controller fetched here must exist before
		// any camera method runs.
		kindleMapController = mapView.getController();

		// Make the map clickable
		mapView.setClickable(true);
		mapView.setEnabled(true);

		// Overlay holding the markers
		overlay = new MarkerOverlay(activity.getResources().getDrawable(
				R.drawable.mappin_green));
		// Tile layers are later inserted at index 0 of this list, ahead of this marker overlay and
		// the location overlay.
		mapView.getOverlays().add(overlay);

		myLocationOverlay = new MyLocationOverlay(activity, mapView);
		mapView.getOverlays().add(myLocationOverlay);

		// Both marker tables are recreated with each new map view, so handles from an earlier view
		// are no longer tracked.
		markers = new HashMap<LocationItem, MapMarker>();
		markerInfo = new MarkerInfoMap();

		// mapInitialized is set before the callback, so the map load that onMapInitialized starts
		// sees an initialized map. setListener must be called before the map is initialized.
		mapInitialized = true;
		listener.onMapInitialized();
	}

	/**
	 * Creates the progress bar spinner that is displayed on the Map
	 */
	private void createProgressSpinner(Activity activity, ViewGroup mapContainer) {
		// Create the spinner for later
		loadingSpinner = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleSmall);
		// Initially hide the spinner
		loadingSpinner.setVisibility(View.GONE);
		// Any showProgressBar or hideProgressBar call needs this spinner, so it needs
		// initializeMap to have run.
		mapContainer.addView(loadingSpinner);
	}

	@Override
	public void onPause() {
		// onPause can arrive before the map has ever been built, so the overlay may still be null.
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		// Location updates stop while paused; onResume registers the same listener again.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onDestroy() {
		// Only the view reference is cleared; the next initializeMap replaces the overlays and
		// marker tables.
		mapView = null;
	}

	@Override
	public void onDestroyView() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void setListener(final MapControllerListener listener) {
		this.listener = listener;
	}

	@Override
	public void showProgressBar() {
		// Requires initializeMap to have run, because the spinner is created there.
		loadingSpinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgressBar() {
		loadingSpinner.setVisibility(View.GONE);
	}

	@Override
	public void setLocationSource(final CustomMapSource source) {
		// A thin adapter that forwards both location callbacks to the caller's source.
		this.locationListener = new AmpLocationListener() {

			@Override
			public void onLocationSourceUnavailable() {
				source.onLocationSourceUnavailable();
			}

			@Override
			public void onLocationChanged(Location location) {
				source.onLocationChanged(location);
			}
		};
		// Registers right away; after this, onPause and onResume remove and restore the
		// registration.
		locationManager.requestLocationUpdates(locationListener);
	}

	@Override
	public void addMapCameraChangeListener(
			final MapCameraChangeListener listener) {
		if (cameraChangeListeners == null) {
			// The list is created lazily on the first registration and then shared by every bridge
			// listener below.
			cameraChangeListeners = new ArrayList<MapController.MapCameraChangeListener>();
		}
		// The bridge reads cameraChangeListeners when each event fires, so listeners added after
		// this call are still notified.
		mapView.setMapCameraChangeListener(new MapCameraChangeListener() {
			@Override
			public void onCameraChange(double lat, double lng, float zoomLevel) {
				if (cameraChangeListeners != null) {
					if (cameraChangeTask != null) {
						cameraChangeTask.cancel();
					}
					cameraChangeTask = new HandleCameraChangeTask();

					// Notify every registered listener; a previous task is
					// cancelled first
					cameraChangeTask.execute(lat, lng, zoomLevel);
				}
			}
		});
		// Added after the bridge is installed, so every registered listener is in the list the
		// bridge walks.
		cameraChangeListeners.add(listener);
	}

	/**
	 * Cancelable task that passes a camera change on to all registered
	 * listeners
	 *
	 */
	private class HandleCameraChangeTask {
		/**
		 * Checked before each listener, so once it is set the remaining listeners in the loop are
		 * skipped.
		 */
		private boolean isCancelled;

		public HandleCameraChangeTask() {

		}

		/**
		 * Calls each listener in registration order on the caller's thread, stopping early once
		 * cancel has been called.
		 */
		public void execute(double lat, double lng, float zoomLevel) {
			for (MapCameraChangeListener listener : cameraChangeListeners) {
				if (!isCancelled) {
					listener.onCameraChange(lat, lng, zoomLevel);
				}
			}
		}

		public void cancel() {
			this.isCancelled = true;
		}
	};

	@Override
	public void setMapType(final int mapType) {
		// Only GoogleMap.MAP_TYPE_NORMAL gives the road map; every other value turns on satellite.
		if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
			mapView.setSatellite(false);
		} else {
			mapView.setSatellite(true);
		}
	}

	@Override
	public void setZoomControlsEnabled(boolean enabled) {
		// Delegates to the view; the zoom buttons are drawn and handled by the map view itself.
		mapView.displayZoomControls(enabled);
	}

	@Override
	public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
		mapView.setOnMapClickListener(onMapClickListener);
	}

	@Override
	public void setInfoWindowAdapter(MapInfoWindowAdapter infoWindowAdapter) {
		// Stored only; MarkerOverlay.showInfoScreen asks it before showing the built-in info view.
		this.infoWindowAdapter = infoWindowAdapter;
	}

	@Override
	public void setOnMarkerDragListener(MarkerDragListener markerDragListener) {
		// Stored only; MarkerOverlay.onTouchEvent calls its start, drag and end callbacks.
		this.markerDragListener = markerDragListener;
	}

	@Override
	public void setAnnotationLineWrapEnabled(boolean enabled) {
		// Not supported by Kindle
	}

	@Override
	public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
		// Not supported by Kindle
	}

	@Override
	public void setOnMapLongClickListener(
			final GoogleMap.OnMapLongClickListener listener) {
		// Not supported by Kindle
	}

	@Override
	public void setAllGesturesEnabled(boolean enabled) {
		// Not supported by Kindle
	}

	@Override
	public void setScrollGesturesEnabled(boolean enabled) {
		// Not supported by kindle
	}

	@Override
	public void setTiltEnabled(boolean enabled) {
		// Not supported by Kindle
	}

	@Override
	public void animateRotate(float bearing) {
		// Not supported by Kindle
	}

	@Override
	public void setMyLocationEnabled(boolean enabled) {
		// Requires initializeMap to have run, since myLocationOverlay is created there; onResume
		// uses the stored flag to enable it again.
		myLocationEnabled = enabled;
		if (myLocationEnabled) {
			myLocationOverlay.enableMyLocation();
		} else {
			myLocationOverlay.disableMyLocation();
		}
	}

	/**
	 * 
	 * @return the current boundaries of the map based on its center and span
	 *         settings
	 */
	@Override
	public MapBounds getMapBounds() {
		GeoPoint center = mapView.getMapCenter();
		int latitudeSpan = mapView.getLatitudeSpan();
		int longitudeSpan = mapView.getLongitudeSpan();
		// Spans are in microdegrees and are halved with integer division before being added to the
		// center. For example, a center latitude of 47500000 with a span of 1000001 gives north =
		// 47500000 + 500000 = 48000000, which is 48.0 degrees.
		Double north = (double) (center.getLatitudeE6() + latitudeSpan
				/ 2);
		Double south = (double) (center.getLatitudeE6() - latitudeSpan
				/ 2);
		Double east = (double) (center.getLongitudeE6() + longitudeSpan
				/ 2);
		Double west = (double) (center.getLongitudeE6() - longitudeSpan
				/ 2);
		// Dividing by 1E6 turns microdegrees back into decimal degrees.
		return new MapBounds(north / 1E6, south / 1E6, east / 1E6, west / 1E6);
	}

	@Override
	public void moveCamera(double latitude, double longitude, float zoom,
						   float bearing) {
		// Bearing is dropped, since this map does not rotate.
		moveCamera(latitude, longitude, zoom);
	}

	@Override
	public void moveCamera(float zoom) {
		// The zoom is truncated to a whole level, so 12.9 becomes 12.
		kindleMapController.setZoom((int) zoom);
		// Every camera method ends with this call, so camera listeners and the tile rebuild learn
		// of programmatic moves.
		mapView.checkCameraChange();
	}

	@Override
	public void moveCamera(double latitude, double longitude, float zoom) {
		// Degrees times 1E6, cast to int, give microdegrees; 47.5 becomes 47500000 and -122.25
		// becomes -122250000, and the cast truncates toward zero.
		GeoPoint pnt = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		kindleMapController.setCenter(pnt);
		kindleMapController.setZoom((int) zoom);
		mapView.checkCameraChange();
	}

	@Override
	public void moveCamera(double latitude, double longitude) {
		GeoPoint pnt = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		kindleMapController.setCenter(pnt);
		mapView.checkCameraChange();
	}

	@Override
	public void moveCamera(LatLngPair southwest, LatLngPair northeast, int padding) {
		// Figure out span
		double latSpan = Math.abs(southwest.latitude - northeast.latitude);
		// Absolute differences make the spans positive whichever corner is larger, and padding is
		// not used. For example, southwest (47.0, -123.0) and northeast (48.0, -122.0) give spans
		// of 1.0, a center of (47.5, -122.5) and zoomToSpan(1000000, 1000000).
		double lngSpan = Math.abs(southwest.longitude - northeast.longitude);

		// Figure out center
		kindleMapController.setCenter(getCenter(southwest, northeast));

		// Zoom to the span
		kindleMapController.zoomToSpan((int) (latSpan * Math.pow(10, 6)),
				(int) (lngSpan * Math.pow(10, 6)));
		// Reports the new center and zoom to camera listeners.
		mapView.checkCameraChange();
	}

	@Override
	public void animateCamera(LatLngPair southwest, LatLngPair northeast, int padding) {
		// Figure out span
		double latSpan = Math.abs(southwest.latitude - northeast.latitude);
		// Same as moveCamera with bounds, except that the center is reached through animateTo
		// rather than set at once.
		double lngSpan = Math.abs(southwest.longitude - northeast.longitude);

		// Figure out center
		kindleMapController.animateTo(getCenter(southwest, northeast));

		// Zoom to the span
		kindleMapController.zoomToSpan((int) (latSpan * Math.pow(10, 6)),
				(int) (lngSpan * Math.pow(10, 6)));
		mapView.checkCameraChange();
	}

	private GeoPoint getCenter(LatLngPair southwest, LatLngPair northeast) {
		// The center is the arithmetic mean of each coordinate, converted to microdegrees in the
		// same way as fromLatLngPair.
		double latCenter = (southwest.latitude + northeast.latitude) / 2;
		double lngCenter = (southwest.longitude + northeast.longitude) / 2;
		return new GeoPoint((int) (latCenter * Math.pow(10, 6)),
				(int) (lngCenter * Math.pow(10, 6)));
	}

	@Override
	public void animateCamera(LatLngPair latLngObj, float zoom, float bearing) {
		// Bearing is dropped, since this map does not rotate.
		animateCamera(latLngObj, zoom);
	}

	@Override
	public void animateCamera(LatLngPair latLngObj, float zoom) {
		// The zoom is set before the animation starts, so the pan runs at the new zoom level.
		kindleMapController.setZoom((int) zoom);
		kindleMapController.animateTo(new GeoPoint(
				(int) (latLngObj.latitude * 1E6),
				(int) (latLngObj.longitude * 1E6)));
		mapView.checkCameraChange();
	}

	@Override
	public void animateCamera(LatLngPair latLngObj) {
		kindleMapController.animateTo(new GeoPoint(
				(int) (latLngObj.latitude * 1E6),
				(int) (latLngObj.longitude * 1E6)));
		mapView.checkCameraChange();
	}

	@Override
	public void animateCamera(LatLngPair latLngObj,
			final CancelableCallback cancelableCallback) {
		// The message obtained from this handler goes to animateTo. When it is delivered, a null
		// message or one with no target reports onCancel, and any other reports onFinish. The
		// handler binds to the calling thread's Looper, so this must be called on such a thread.
		Handler callbackHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message == null || message.getTarget() == null) {
					cancelableCallback.onCancel();
				} else {
					cancelableCallback.onFinish();
				}
			}
		};
		kindleMapController.animateTo(new GeoPoint(
				(int) (latLngObj.latitude * 1E6),
				(int) (latLngObj.longitude * 1E6)),
				callbackHandler.obtainMessage());
		mapView.checkCameraChange();
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title,
							   Bitmap icon) {
		// This overload makes the marker visible and draggable.
		return addMarker(latitude, longitude, title, icon, true, true);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title,
							   Bitmap icon, boolean visible, boolean draggable) {
		// Wrapping the bitmap with the application's resources gives it the device density for its
		// intrinsic size.
		Drawable drawable = new BitmapDrawable(
				LibraryApplication.context.getResources(), icon);
		return addMarker(createLocationItem(latitude, longitude, title, "",
				drawable, visible, draggable));
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title,
			String snippet, float anchorX, float anchorY, boolean visible,
			Bitmap icon) {
		// The anchor is applied after the item is built, which replaces the default bottom-center
		// bounds set by LocationItem.
		Drawable drawable = new BitmapDrawable(LibraryApplication.context.getResources(), icon);
		LocationItem item = createLocationItem(latitude, longitude, title, snippet, drawable, visible,
				false);
		item.setBounds(anchorX, anchorY);
		return addMarker(item);
	}

	private LocationItem createLocationItem(double lat, double lng, String title,
			String snippet, Drawable drawable, boolean visible, boolean draggable) {
		// Both coordinates are truncated to microdegrees.
		GeoPoint pnt = fromLatLngPair(new LatLngPair(lat, lng));
		return new LocationItem(pnt, title, snippet, drawable, visible, draggable);
	}

	private MapMarker addMarker(LocationItem item) {
		// The overlay skips an invisible item, but the marker is still recorded below, so a later
		// setVisible(true) can add it.
		overlay.addItem(item);
		// The handle keeps a reference to the item, and the table maps the item back to the handle
		// for touch lookups.
		MapMarker marker = new KindleMarker(item);
		markers.put(item, marker);
		return marker;
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title,
							   int icon) {
		// Here icon is a drawable resource id; this overload and the next three create markers
		// that cannot be dragged, unless draggable is passed.
		Drawable drawable = LibraryApplication.context.getResources().getDrawable(icon);
		return addMarker(createLocationItem(latitude, longitude, title, "", drawable, true, false));
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title,
			float anchorX, float anchorY, Bitmap icon) {
		Drawable drawable = new BitmapDrawable(LibraryApplication.context.getResources(), icon);
		LocationItem item = createLocationItem(latitude, longitude, title, "", drawable, true,
				false);
		item.setBounds(anchorX, anchorY);
		return addMarker(item);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title,
			String snippet, float anchorX, float anchorY, int icon) {
		Drawable drawable = LibraryApplication.context.getResources().getDrawable(icon);
		LocationItem item = createLocationItem(latitude, longitude, title, snippet, drawable, true,
				false);
		item.setBounds(anchorX, anchorY);
		return addMarker(item);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, float anchorX,
							   float anchorY, boolean draggable, int icon) {
		Drawable drawable = LibraryApplication.context.getResources().getDrawable(icon);
		LocationItem item = createLocationItem(latitude, longitude, "", "", drawable, true, draggable);
		item.setBounds(anchorX, anchorY);
		return addMarker(item);
	}

	@Override
	public void saveMarkerInfo(MapMarker marker, int id, MarkerInfoMap.MarkerType markerType) {
		// Stores extra data for the marker; the drag callbacks and info-window callbacks look it
		// up by marker.
		markerInfo.addMarker(marker, id, markerType);
	}

	@Override
	public MarkerInfoMap.MarkerType getMarkerType(MapMarker marker) {
		return markerInfo.getMarkerInfo(marker).getMarkerType();
	}

	@Override
	public MarkerInfoMap.MarkerInfo getMarkerInfo(MapMarker marker) {
		return markerInfo.getMarkerInfo(marker);
	}

	@Override
	public MapLine addLine(List<LatLngPair> pointList, int lineColor, float lineWidth, int zIndex) {
		// Each line is its own overlay, appended after the existing overlays.
		LineOverlay lineOverlay = new LineOverlay(pointList, lineColor, lineWidth, zIndex);
		mapView.getOverlays().add(lineOverlay);
		return new KindleLine(lineOverlay);
	}

	@Override
	public boolean isMapInitialized() {
		// Set to true at the end of initializeMap and reset to false just before each rebuild.
		return mapInitialized;
	}

	@Override
	public MapCircle addCircle(LatLngPair center, double radius,
							   int fillColor, float outlineWidth,
							   int outlineColor) {
		// The circle is appended as its own overlay; the returned handle can move, resize or
		// remove it.
		CircleOverlay circleOverlay = new CircleOverlay(center, radius, fillColor, outlineWidth, outlineColor);
		mapView.getOverlays().add(circleOverlay);
		return new KindleCircle(circleOverlay);
	}

	@Override
	public MapCircle addCircle(LatLngPair center, double radius, float outlineWidth,
			int outlineColor) {
		// A fill color of 0 is fully transparent ARGB, so only the outline shows.
		CircleOverlay circleOverlay = new CircleOverlay(center, radius, 0, outlineWidth, outlineColor);
		mapView.getOverlays().add(circleOverlay);
		return new KindleCircle(circleOverlay);
	}

	@Override
	public MapPolygon addPolygon(List<LatLngPair> pointList, boolean visibility, float lineWidth, int lineColor, int fillColor) {
		return null;
	}

	@Override
	public MapPolygon addPolygon(List<LatLngPair> pointList, boolean visibility,
			float lineWidth, int lineColor, int fillColor, int zIndex) {
		return null;
	}

	@Override
	public MapTileLayer setupTileLayer(TileListener tileListener,
			String path) {
		// The provider is kept in a field so each later tile rebuild can reuse it.
		tileProvider = new KindleTileProvider(tileListener, mapView);

		LatLngPair center = getMapCenter();
		float zoomLevel = getMapZoomLevel();
		// Builds the first tile layer at once for the current view, before any camera event
		// arrives.
		updateTiles(center.latitude, center.longitude, zoomLevel);

		addMapCameraChangeListener(new MapCameraChangeListener() {
			@Override
			public void onCameraChange(double lat, double lng,
					float zoomLevel) {
				// Tiles are rebuilt only when the whole zoom level changes. Starting from 0, an
				// event at 12.4 rebuilds and stores 12, a later event at 12.8 is skipped, and one
				// at 13.1 rebuilds again.
				if (previousZoom == (int) (zoomLevel)) {
					return;
				}
				previousZoom = (int) zoomLevel;
				updateTiles(lat, lng, zoomLevel);
			}
		});
		
		return tileOverlay;
	}

	private void updateTiles(double lat, double lng, float zoom) {
		// Destroy old one
		if (tileOverlay != null) {
			// The old layer's cache is destroyed and its overlay is removed before the new one is
			// added, so only one tile layer is on the map.
			tileOverlay.remove();
		}

		// Create the overlay
		tileOverlay = new KindleTileLayer(new KindleTilesOverlay((int) zoom, mapView, tileProvider));
		// Inserted at index 0, ahead of the marker, location, line and circle overlays already in
		// the list.
		mapView.getOverlays().add(0, tileOverlay.getTileOverlay());
	}

	@Override
	public Point getCameraScreenLocationPoint(LatLngPair point) {
		com.amazon.geo.maps.Projection projection = mapView.getProjection();
		Point screenPoint = new Point();

		// toPixels fills screenPoint in place with the screen position of the coordinate.
		projection.toPixels(fromLatLngPair(point), screenPoint);
		return screenPoint;
	}

	@Override
	public LatLngPair getCameraScreenLocation(Point screenPoint) {
		com.amazon.geo.maps.Projection projection = mapView.getProjection();
		// Reverses the projection: screen pixels give a GeoPoint, which is then turned into
		// decimal degrees.
		GeoPoint geoPoint = projection.fromPixels(screenPoint.x, screenPoint.y);
		return fromGeoPoint(geoPoint);
	}

	@Override
	public LatLngPair getMapCenter() {
		return fromGeoPoint(mapView.getMapCenter());
	}

	@Override
	public float getMapZoomLevel() {
		// Delegates to the view's current zoom level.
		return mapView.getZoomLevel();
	}

	private class KindleMarker implements MapMarker {

		/**
		 * Replaced whenever the marker moves, so it always names the item that is currently in the
		 * overlay.
		 */
		private LocationItem item;

		public KindleMarker(LocationItem item) {
			this.item = item;
		}

		@Override
		public void setLatLngPair(double latitude, double longitude) {
			// The item is removed, copied at the new point and added again. The table entry is
			// moved from the old key to the new one before the add, so the table keeps one entry
			// per marker.
			overlay.remove(item);
			GeoPoint loc = fromLatLngPair(new LatLngPair(latitude, longitude));
			LocationItem newItem = new LocationItem(item, loc);
			markers.remove(item);
			markers.put(newItem, this);
			item = newItem;
			overlay.addItem(item);
			item = newItem;
		}

		public LocationItem getItem() {
			return item;
		}

		@Override
		public void setSnippet(String snippet) {
			// Not used
		}

		@Override
		public void setVisible(boolean visible) {
			// The flag is set first because addItem only accepts items whose isVisible is true.
			item.setVisible(visible);
			if (visible) {
				overlay.addItem(item);
			} else {
				overlay.remove(item);
			}
			// Invalidating makes the map redraw, so the change shows at once.
			mapView.invalidate();
		}

		@Override
		public void remove() {
			// Removed from both the overlay and the table, so touch handling can no longer find
			// it.
			overlay.remove(item);
			markers.remove(item);
		}

		@Override
		public String getTitle() {
			return item.getTitle();
		}

		@Override
		public String getSnippet() {
			return item.getSnippet();
		}

		@Override
		public LatLngPair getLatLngPair() {
			// The stored microdegrees are converted back to decimal degrees.
			return fromGeoPoint(item.getPoint());
		}

		@Override
		public void showInfoWindow() {
			overlay.onTap(item);
		}

		@Override
		public void destroy() {
			// Not used
		}
	}

	private class KindleLine implements MapLine {

		LineOverlay line;

		public KindleLine(LineOverlay line) {
			this.line = line;
		}

		@Override
		public void remove() {
			// Removing the overlay from the view's list stops the line from being drawn.
			mapView.getOverlays().remove(this.line);
		}

		@Override
		public void setColor(int color) {
			// LineOverlay rebuilds its paint, so the new color applies on the next draw.
			line.setColor(color);
		}

		@Override
		public void setWidth(float lineWidth) {
			line.setWidth(lineWidth);
		}

		@Override
		public void zIndex(int zIndex) {
			// Not used
		}

		@Override
		public void setVisibility(boolean visibility) {

		}
	}

	private class KindleTileLayer implements MapTileLayer {

		KindleTilesOverlay overlay;

		public KindleTileLayer(KindleTilesOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public void remove() {
			// The tile cache is destroyed before the overlay leaves the list.
			overlay.destroyCache();
			mapView.getOverlays().remove(this.overlay);
		}

		public KindleTilesOverlay getTileOverlay() {
			return overlay;
		}
	}

	private class KindleCircle implements MapCircle {

		private CircleOverlay overlay;

		public KindleCircle(CircleOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public void remove() {
			mapView.getOverlays().remove(overlay);
		}

		@Override
		public void setCenter(LatLngPair center) {
			overlay.setCenter(center);
			// Invalidating makes the map redraw, so the change shows at once.
			mapView.invalidate();
		}

		@Override
		public void setRadius(double radius) {
			overlay.setRadius(radius);
			mapView.invalidate();
		}
	}

	private class LocationItem extends OverlayItem {

		private boolean draggable = false;
		/**
		 * Items start visible and not draggable unless a constructor sets otherwise.
		 */
		private boolean visible = true;


		public LocationItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}

		public LocationItem(GeoPoint point, String title, String snippet, Drawable drawable,
				boolean visible, boolean draggable) {
			super(point, title, snippet);
			setMarker(drawable);
			// The default anchor is bottom-center: half the width across and the full height down.
			setBounds(.5f, 1f);
			this.draggable = draggable;
			this.visible = visible;
		}

		public LocationItem(LocationItem oldItem, GeoPoint point) {
			// A copy at a new point that keeps the old item's title, snippet, marker drawable and
			// both flags; KindleMarker.setLatLngPair uses it.
			super(point, oldItem.getTitle(), oldItem.getSnippet());
			setMarker(oldItem.getMarker(0));
			this.draggable = oldItem.draggable;
			this.visible = oldItem.visible;
		}

		public boolean isDraggable() {
			return draggable;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void setBounds(float anchorX, float anchorY) {
			// Bounds are relative to the item's point. A 40x60 icon with anchor (0.5, 1) gives x =
			// 20 and y = 60, so the bounds are (-20, -60, 20, 0) and the point sits at the icon's
			// bottom center.
			Drawable d = getMarker(0);
			int x = (int) (anchorX * (float) d.getIntrinsicWidth());
			int y = (int) (anchorY * (float) d.getIntrinsicHeight());
			d.setBounds(-x, -y, d.getIntrinsicWidth() - x,
					d.getIntrinsicHeight() - y);
		}
	}

	private class MarkerOverlay extends ItemizedOverlay<LocationItem> {

		/**
		 * Set by showInfoScreen and read when the info view is clicked.
		 */
		private MapMarker lastSelected = null;

		protected LinearLayout infoView = null;
		protected TextView infoTextView = null;
		private ImageView dragImage = null;

		/**
		 * Holds only the visible items; createItem and size read from it, so populate must follow
		 * every change.
		 */
		private List<LocationItem> markerItems;

		private LocationItem inDrag = null;
		private int moveCount = 0;
		/**
		 * A drag begins only after more than two move events, so small finger motion during a tap
		 * leaves the marker in place.
		 */
		private final int MIN_MOVE_COUNT = 2;
		private boolean isdragging = false;
		private int xDragImageOffset = 0;
		private int yDragImageOffset = 0;
		/**
		 * The finger's distance from the marker's anchor pixel, so a dragged marker keeps the same
		 * offset under the finger.
		 */
		private int xDragTouchOffset = 0;
		private int yDragTouchOffset = 0;

		/**
		 * Margin kept between the info view and the screen edge
		 */
		private final int INFO_BUFFER_X = 50;
		/**
		 * Used by getInfoLayout to keep the info view this many pixels from the right and bottom
		 * screen edges.
		 */
		private final int INFO_BUFFER_Y = 50;

		public MarkerOverlay(Drawable icon) {
			// boundCenterBottom anchors the default icon at its bottom center.
			super(boundCenterBottom(icon));

			markerItems = new ArrayList<LocationItem>();
			// These views come from the extras layout that initializeMap added to the container's
			// parent before building this overlay.
			dragImage = (ImageView) ((View) view.getParent())
					.findViewById(R.id.drag);
			infoView = (LinearLayout) ((View) view.getParent())
					.findViewById(R.id.info);
			infoTextView = (TextView) ((View) view.getParent())
					.findViewById(R.id.info_text);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// Only the non-shadow pass draws, so markers get no shadow.
			if (!shadow) {
				super.draw(canvas, mapView, false);
			}
		}

		public void addItem(LocationItem item) {
			// The contains check prevents duplicate entries, and invisible items are never added.
			if (item.isVisible() && !markerItems.contains(item)) {
				markerItems.add(item);
				// populate makes the base class read size and createItem again after the change.
				populate();
			}
		}

		@Override
		protected LocationItem createItem(int position) {
			return markerItems.get(position);
		}

		@Override
		public int size() {
			return markerItems.size();
		}

		/**
		 * Removes items from the overlay, you must call this method so the
		 * overlay can be redrawn
		 * 
		 * @param item
		 *            The LocationItem to be removed from the overlay
		 */
		public void remove(LocationItem item) {
			markerItems.remove(item);
			// populate runs even when the item was not in the list.
			populate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			// Touch handling keeps state across events. DOWN picks the hit marker into inDrag.
			// MOVE drags it once moveCount passes MIN_MOVE_COUNT. UP drops it or, for a plain tap,
			// shows the info view, and CANCEL resets everything. Returning true marks the event as
			// handled.
			final int action = event.getAction();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			boolean result = false;

			if (action == MotionEvent.ACTION_DOWN) {
				// Each new touch starts with no marker selected.
				inDrag = null;

				for (LocationItem locationItem : markerItems) {
					Point markerPnt = new Point(0, 0);
					mapView.getProjection().toPixels(locationItem.getPoint(),
							markerPnt);
					// Any touch hides the info view, since this runs for each item checked.
					infoView.setVisibility(View.GONE);

					// Check to see if the user clicked a marker
					if (locationItem != null
							&& locationItem.getMarker(0) != null
							&& hitTest(locationItem, locationItem.getMarker(0),
									x - markerPnt.x, y - markerPnt.y)) {
						// hitTest gets the touch offset from the marker's anchor pixel, matching
						// the anchor-relative drawable bounds. Because of the break below, the
						// first hit in list order wins.
						inDrag = locationItem;
						result = true;
						moveCount = 0;
						// The touch offsets are zeroed before the drag image is placed, so the
						// image is set at the anchor; the real offsets are recorded afterwards.
						xDragTouchOffset = 0;
						yDragTouchOffset = 0;
						setDragImagePosition(markerPnt.x, markerPnt.y);
						xDragTouchOffset = x - markerPnt.x;
						yDragTouchOffset = y - markerPnt.y;

						if (markerDragListener != null) {
							MapMarker marker = markers.get(inDrag);
							MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(marker);
							markerDragListener.onMarkerDragStart(marker, info);
						}

						break;
					}
				}
			} else if (action == MotionEvent.ACTION_MOVE && inDrag != null) {
				// A touch on a marker that cannot be dragged is still consumed, so its UP can open
				// the info view.
				result = true;
				if (!inDrag.isDraggable()) {
					return result;
				}
				// Counts move events since DOWN; an UP only drops the marker once this passes
				// MIN_MOVE_COUNT.
				moveCount++;
				if (moveCount > MIN_MOVE_COUNT && inDrag != null) {
					if (inDrag != null) {
						dragImage.setImageDrawable(inDrag.getMarker(0));
					}
					if (markerDragListener != null) {
						MapMarker marker = markers.get(inDrag);
						// The marker is fetched before moveMarker, because the move replaces the
						// item that serves as the table key; inDrag then takes the new item.
						inDrag = moveMarker(inDrag, x, y);
						MarkerInfoMap.MarkerInfo info = markerInfo
								.getMarkerInfo(marker);
						markerDragListener.onMarkerDrag(marker, info);
					}
					dragImage.setVisibility(View.VISIBLE);
					isdragging = true;
					// The drag image follows the finger, shifted by the stored touch offset.
					setDragImagePosition(x, y);
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				// Hides the drag image and clears every piece of drag state without moving the
				// marker.
				dragImage.setVisibility(View.GONE);
				inDrag = null;
				isdragging = false;
				moveCount = 0;
			}
			else if (action == MotionEvent.ACTION_UP) {
				dragImage.setVisibility(View.GONE);
				// The marker is dropped only if a real drag began; otherwise a touch on a marker
				// counts as a tap.
				if (inDrag != null && isdragging && moveCount > MIN_MOVE_COUNT) {
					inDrag = moveMarker(inDrag, x, y);
					if (markerDragListener != null) {
						MapMarker marker = markers.get(inDrag);
						MarkerInfoMap.MarkerInfo info = markerInfo
								.getMarkerInfo(marker);
						markerDragListener.onMarkerDragEnd(marker, info);
					}
					result = true;
				} else if (inDrag != null) {
					// A tap without a drag shows the marker's info view.
					showInfoScreen(inDrag, mapView);
					result = true;
				} else {
					result = false;
				}
				// Drag state is reset on each UP; inDrag stays set until the next DOWN or CANCEL.
				isdragging = false;
				moveCount = 0;
			}
			return result;
		}

		private void setDragImagePosition(int x, int y) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragImage
					.getLayoutParams();
			// Margins inside the RelativeLayout place the image. A finger at (300, 400) with a
			// touch offset of (5, -20) gives margins (295, 420), since the image offsets stay 0.
			layoutParams.setMargins(x - xDragImageOffset - xDragTouchOffset, y
					- yDragImageOffset - yDragTouchOffset, 0, 0);
			dragImage.setLayoutParams(layoutParams);
		}

		/**
		 * @return The LocationItem that was moved
		 */
		private LocationItem moveMarker(LocationItem item, int x, int y) {
			// Subtracting the touch offset puts the anchor where it was relative to the finger. A
			// finger lifted at (300, 400) with offset (5, -20) places the marker at pixel (295,
			// 420).
			final GeoPoint pt = mapView.getProjection().fromPixels(
					x - xDragTouchOffset, y - yDragTouchOffset);
			// a LatLngPair of where the marker was dropped
			LatLngPair endPoint = fromGeoPoint(pt);
			// The MapMarker being dropped
			MapMarker marker = markers.get(item);
			// Update the map marker object with new location
			marker.setLatLngPair(endPoint.latitude, endPoint.longitude);
			// When the marker is moved, the overlay re-adds the LocationItem so
			// make sure we're using the most updated LocationItem
			return ((KindleMarker) marker).getItem();
		}

		/**
		 * Shows the info screen for the item unless the info window adapter
		 * handles it. Clicks on the info screen go to infoWindowClicked
		 */
		private void showInfoScreen(final LocationItem item, MapView map) {
			// Stored so a later click on the info view can report which marker it belongs to.
			lastSelected = markers.get(item);
			// If the user has an info handler use that for the marker
			if (infoWindowAdapter != null) {
				MapMarker marker = markers.get(item);
				// A true result means the adapter showed its own window, so the built-in view is
				// skipped.
				if (infoWindowAdapter.handleInfoWindow(marker,
						markerInfo.getMarkerInfo(marker))) {
					return;
				}
			}

			// Get the map point that was clicked
			Point markerPnt = new Point();
			map.getProjection().toPixels(item.getPoint(), markerPnt);
			// Have to do the following because the point is the bottom center
			// of the marker, not the
			// top center
			markerPnt.y -= item.getMarker(0).getIntrinsicHeight();
			// A null or blank title shows a placeholder text instead.
			if (item.getTitle() != null && item.getTitle().trim().length() > 0)
				infoTextView.setText(item.getTitle());
			else
				infoTextView.setText("(Add Title)");
			infoView.setVisibility(View.VISIBLE);
			// The view's last measured size places it; see getInfoLayout.
			RelativeLayout.LayoutParams layoutParams = getInfoLayout(markerPnt);
			infoView.setLayoutParams(layoutParams);
			// Requesting layout on the parent applies the new margins.
			infoView.getParent().requestLayout();

			// Installs click handlers on both views, so a click on either reports lastSelected
			// through infoWindowClicked.
			showRegularInfo();
		}

		protected void onTap(LocationItem item) {

		}

		private void showRegularInfo() {
			infoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showInfoWindow();
				}
			});
			infoTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showInfoWindow();
				}
			});
		}

		private void showInfoWindow() {
			// Does nothing before any marker has been tapped, or when no controller listener is
			// set.
			if (lastSelected != null) {
				MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(lastSelected);
				if (listener != null) {
					listener.infoWindowClicked(lastSelected, info);
				}
			}
		}

		private RelativeLayout.LayoutParams getInfoLayout(Point markerPnt) {
			// The width and height come from the last layout pass; the view is made visible just
			// before this call.
			int infoWidth = infoView.getWidth();
			int infoHeight = infoView.getHeight();
			int screenWidth = LibraryApplication.getScreenWidth();
			int screenHeight = LibraryApplication.getScreenHeight();

			// The box is centered over the marker's top and placed above it, then pulled in from
			// the right and bottom edges. With a screen width of 800, an info width of 200 and a
			// marker x of 760, x = 660; since 860 >= 750, x becomes 550.
			int x = markerPnt.x - (infoWidth / 2);
			int y = markerPnt.y - infoHeight;

			if (x + infoWidth >= screenWidth - INFO_BUFFER_X) {
				x = screenWidth - infoWidth - INFO_BUFFER_X;
			}
			if (y + infoHeight >= screenHeight - INFO_BUFFER_Y) {
				y = screenHeight - infoHeight - INFO_BUFFER_Y;
			}
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) dragImage
					.getLayoutParams();
			// The new params are copied from the drag image's params and then given the computed
			// margins.
			RelativeLayout.LayoutParams newLayout = new RelativeLayout.LayoutParams(
					layout);
			newLayout.setMargins(x, y, 0, 0);
			return newLayout;
		}

	}

	private class LineOverlay extends Overlay {

		private Paint linePaint;

		private List<LatLngPair> pts;

		private int color;

		private float width;


		public LineOverlay(List<LatLngPair> pts, int color, float width,
				int zIndex) {
			this.pts = pts;
			this.color = color;
			this.width = width;
			createPaint();
		}

		public void setColor(int color) {
			this.color = color;
			// The paint is rebuilt, but nothing redraws until the map next draws.
			createPaint();
		}

		public void setWidth(float width) {
			this.width = width;
			createPaint();
		}

		private void createPaint() {
			linePaint = new Paint();
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(width);
			linePaint.setColor(color);
		}

		@Override
		public boolean draw(Canvas canvas, com.amazon.geo.maps.MapView mapView,
				boolean shadow, long when) {
			// Only the non-shadow pass draws, and an empty list draws nothing.
			if (!shadow && pts.size() > 0) {
				com.amazon.geo.maps.Projection projection = mapView
						.getProjection();
				LatLngPair prevPt = pts.get(0);
				
		        Point startPoint = new Point();
				projection.toPixels(fromLatLngPair(prevPt), startPoint);
				LatLngPair currPt;

				Path path = new Path();
				// The path starts at the first point's screen pixel.
				path.moveTo(startPoint.x, startPoint.y);
				
				for (int i = 1; i < pts.size(); i++) {
					currPt = pts.get(i);

					// Test for minimum distance between points
			        Point pointA = new Point();
					projection.toPixels(fromLatLngPair(prevPt), pointA);
			        Point pointB = new Point();
					projection.toPixels(fromLatLngPair(currPt), pointB);

					// A point less than one pixel from the last drawn point is skipped, and prevPt
					// moves only when a segment is drawn. Points 0.4 pixels apart are therefore
					// skipped until the gap reaches 1.
					if (Math.sqrt(Math.pow(pointB.x - pointA.x, 2)
							+ Math.pow(pointB.y - pointA.y, 2)) >= 1) {
						path.lineTo(pointB.x, pointB.y);
						prevPt = currPt;
					}
				}
				canvas.drawPath(path, linePaint);
			}
			// The base class draw runs after the path is painted, and its result is returned.
			return super.draw(canvas, mapView, shadow, when);
		}
	}

	private class CircleOverlay extends Overlay {

		private GeoPoint center;
		private Paint strokePaint;
		private Paint fillPaint;
		private double radius;


		public CircleOverlay(LatLngPair coordinates, double radius,
							 int fillColor, float outlineWidth, int outlineColor) {

			// Microdegrees are truncated in the same way as fromLatLngPair.
			this.center = new GeoPoint((int)(coordinates.latitude * Math.pow(10,6)), (int)(coordinates.longitude * Math.pow(10,6)));
			this.radius = radius;

			strokePaint = new Paint();
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(outlineColor);
			strokePaint.setStrokeWidth(outlineWidth);

			fillPaint = new Paint();
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(fillColor);
		}

		public void setCenter(LatLngPair center) {
			this.center = fromLatLngPair(center);
			// Invalidating makes the map redraw, so the moved circle shows at once.
			mapView.invalidate();
		}

		public void setRadius(double radius) {
			this.radius = radius;
			mapView.invalidate();
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			if (!shadow) {
				
				Projection projection = mapView.getProjection();
				Point convPoint = new Point();
				projection.toPixels(center, convPoint);

				// Meters are turned into equator pixels, then divided by the cosine of the
				// center's latitude to scale for that latitude. At 60 degrees the cosine is 0.5,
				// so the radius in pixels doubles.
				double metersToPixels = projection.metersToEquatorPixels((float) radius);
				metersToPixels *= 1.0 / Math.cos(Math.toRadians((float) center.getLatitudeE6() / Math.pow(10, 6)));
				Float pixelsToDraw = (float) metersToPixels;
				// The outline is drawn first and the fill second, both with the same center and
				// radius.
				canvas.drawCircle(convPoint.x, convPoint.y, pixelsToDraw, strokePaint);
				canvas.drawCircle(convPoint.x, convPoint.y, pixelsToDraw, fillPaint);
			}
			return super.draw(canvas, mapView, shadow, when);
		}

	}

	private GeoPoint fromLatLngPair(LatLngPair pair) {
		// Multiplying by 10^6 and casting to int truncates toward zero, so 47.5 becomes 47500000.
		return new GeoPoint((int) (pair.latitude * Math.pow(10, 6)),
				(int) (pair.longitude * Math.pow(10, 6)));
	}

	private LatLngPair fromGeoPoint(GeoPoint geoPoint) {
		double lat = geoPoint.getLatitudeE6();
		double lng = geoPoint.getLongitudeE6();
		// Dividing by 10^6 turns microdegrees back to decimal degrees, so 47500000 becomes 47.5.
		return new LatLngPair(lat / Math.pow(10, 6), lng / Math.pow(10, 6));
	}

	@Override
	public boolean isGoogleMaps() {
		// Tells callers this controller is not the Google Maps implementation.
		return false;
	}

}
