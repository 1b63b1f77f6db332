// Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMap: the map of a MapView. It
// keeps the markers, shapes and tile overlays that the code adds and the camera that the code moves,
// answers from them (camera position, projection, visible region), and calls the code's listeners for
// camera changes (posted to the main thread after a move, as the real map reports them) and for the taps,
// long presses and drags that its MapView passes on. With my location on and no LocationSource set, the
// map takes the device location from the fused location provider, as the real map uses its own provider.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjectOwner;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	final List<Marker> markers = new ArrayList<>();
	final List<Polyline> polylines = new ArrayList<>();
	final List<Polygon> polygons = new ArrayList<>();
	final List<Circle> circles = new ArrayList<>();
	final List<TileOverlay> tileOverlays = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LocationSource locationSource;
	private final LocationSource ownLocationSource = new FusedLocationSource();
	private boolean cameraChangePosted;
	private boolean myLocationEnabled;
	Location myLocation;
	Marker infoWindowMarker;

	private final MapObjectOwner owner = new MapObjectOwner() {
		@Override
		public void onChanged(Object object) {
			if (object == infoWindowMarker) {
				view.requestLayout();
			}
			view.invalidate();
		}

		@Override
		public void onRemoved(Object object) {
			markers.remove(object);
			polylines.remove(object);
			polygons.remove(object);
			circles.remove(object);
			tileOverlays.remove(object);
			view.invalidate();
		}

		@Override
		public void onInfoWindow(Marker marker, boolean shown) {
			if (shown) {
				if (infoWindowMarker != null && infoWindowMarker != marker) {
					infoWindowMarker.hideInfoWindow();
				}
				infoWindowMarker = marker;
				view.showInfoWindow(marker, infoWindowView(marker));
			} else if (marker == infoWindowMarker) {
				infoWindowMarker = null;
				view.showInfoWindow(null, null);
			}
		}
	};

	GoogleMap(MapView view, GoogleMapOptions options) {
		this.view = view;
		mapType = options.mapType;
		uiSettings.compassEnabled = options.compassEnabled;
		// The rotate and tilt settings are copied, but MapView handles no rotate or tilt gesture,
		// unlike the real map.
		uiSettings.rotateGesturesEnabled = options.rotateGesturesEnabled;
		uiSettings.tiltGesturesEnabled = options.tiltGesturesEnabled;
		uiSettings.scrollGesturesEnabled = options.scrollGesturesEnabled;
	}

	/**
	 * There is no main-thread check here, while the real map throws IllegalStateException when its
	 * methods are called off the main thread.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, owner);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, owner);
		polylines.add(polyline);
		view.invalidate();
		return polyline;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, owner);
		polygons.add(polygon);
		view.invalidate();
		return polygon;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, owner);
		circles.add(circle);
		view.invalidate();
		return circle;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(options, owner);
		tileOverlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.apply(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density));
	}

	/** Moves at once: there are no frames to animate through here. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Here onFinish runs before this returns and onCancel is never called, while the real map
	 * calls onFinish when the animation ends and onCancel when a later camera move cuts it short.
	 */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	void setCamera(CameraPosition position) {
		camera = position;
		if (infoWindowMarker != null) {
			view.requestLayout();
		}
		view.invalidate();
		if (!cameraChangePosted) {
			cameraChangePosted = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					cameraChangePosted = false;
					if (onCameraChangeListener != null) {
						onCameraChangeListener.onCameraChange(camera);
					}
				}
			});
		}
	}

	public int getMapType() {
		return mapType;
	}

	/**
	 * The type only picks MapView's background shade, and no base imagery is drawn for any type,
	 * unlike the real map.
	 */
	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled) {
			locationSource().deactivate();
		}
		locationSource = source;
		if (myLocationEnabled) {
			activateLocationSource();
		}
	}

	/**
	 * There is no location permission check here, while the real map throws SecurityException
	 * without ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (enabled) {
			activateLocationSource();
		} else {
			locationSource().deactivate();
			myLocation = null;
			view.invalidate();
		}
	}

	private LocationSource locationSource() {
		return locationSource != null ? locationSource : ownLocationSource;
	}

	private void activateLocationSource() {
		locationSource().activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				myLocation = location;
				view.invalidate();
			}
		});
	}

	/** The map's own location provider: updates from the fused location provider while it is active. */
	private final class FusedLocationSource implements LocationSource, GoogleApiClient.ConnectionCallbacks, LocationListener {
		private GoogleApiClient client;
		private OnLocationChangedListener listener;

		@Override
		public void activate(OnLocationChangedListener listener) {
			this.listener = listener;
			client = new GoogleApiClient.Builder(view.getContext()).addApi(LocationServices.API).addConnectionCallbacks(this).build();
			client.connect();
		}

		@Override
		public void deactivate() {
			if (client != null) {
				LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
				client.disconnect();
				client = null;
			}
			listener = null;
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			if (client != null && client.isConnected()) {
				LocationServices.FusedLocationApi.requestLocationUpdates(client,
						LocationRequest.create().setInterval(1000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), this);
			}
		}

		@Override
		public void onConnectionSuspended(int cause) {
		}

		@Override
		public void onLocationChanged(Location location) {
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	}

	/** The view shown above a marker: the adapter's window, else its contents, else title and snippet. */
	private View infoWindowView(Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				View contents = infoWindowAdapter.getInfoContents(marker);
				if (contents != null) {
					window = view.frameInfoContents(contents);
				}
			}
		}
		if (window == null && marker.getTitle() != null) {
			window = view.defaultInfoContents(marker.getTitle(), marker.getSnippet());
		}
		return window;
	}

	void tap(Point point) {
		if (infoWindowMarker != null && view.infoWindowContains(point)) {
			if (onInfoWindowClickListener != null) {
				onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
			}
			return;
		}
		Marker marker = view.markerAt(point);
		if (marker != null) {
			if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
				animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
				marker.showInfoWindow();
			}
			return;
		}
		if (infoWindowMarker != null) {
			infoWindowMarker.hideInfoWindow();
		}
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(getProjection().fromScreenLocation(point));
		}
	}

	/** A long press starts dragging a draggable marker under it, or else is a long click on the map. */
	Marker longPress(Point point) {
		Marker marker = view.markerAt(point);
		if (marker != null && marker.isDraggable()) {
			marker.hideInfoWindow();
			if (onMarkerDragListener != null) {
				onMarkerDragListener.onMarkerDragStart(marker);
			}
			return marker;
		}
		if (onMapLongClickListener != null) {
			onMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(point));
		}
		return null;
	}

	void drag(Marker marker, Point point, boolean end) {
		marker.setPosition(getProjection().fromScreenLocation(point));
		if (onMarkerDragListener != null) {
			if (end) {
				onMarkerDragListener.onMarkerDragEnd(marker);
			} else {
				onMarkerDragListener.onMarkerDrag(marker);
			}
		}
	}

	/** Pans by a drag of the map of (dx, dy) pixels. */
	void scroll(float dx, float dy) {
		// Only one-finger panning moves the camera here, because MapView handles no pinch or
		// double-tap zoom and no fling, all of which the real map does.
		if (!uiSettings.scrollGesturesEnabled) {
			return;
		}
		Point center = new Point(view.getWidth() / 2 + Math.round(dx), view.getHeight() / 2 + Math.round(dy));
		setCamera(new CameraPosition(getProjection().fromScreenLocation(center), camera.zoom, camera.tilt, camera.bearing));
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
