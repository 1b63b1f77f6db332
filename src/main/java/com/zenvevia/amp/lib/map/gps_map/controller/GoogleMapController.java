/*
 * Wraps a Google Maps MapView behind the MapController interface, so callers work with LatLngPair,
 * MapMarker and other map-neutral types instead of Google model classes. The host drives it
 * through lifecycle calls: mapIsVisible or onResume builds the MapView lazily, getMapAsync hands
 * back the GoogleMap in onMapReady, and most other methods then use that map field, so onMapReady
 * must have run first. Each marker made here is registered in a lookup from Google Marker to its
 * wrapper. The click, drag and info-window callbacks use that lookup, together with a separate
 * marker-info store, to report wrapper objects to listeners. Tile overlays are fetched by URL
 * through Glide, preferring a bundled resource when one matches, and are re-encoded as PNG tiles.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Google Maps implementation of MapController; it is also the OnMapReadyCallback passed to
 * getMapAsync, so map readiness arrives in onMapReady.
 */
public class GoogleMapController implements MapController, OnMapReadyCallback {
	
	/**
	 * Null until onMapReady; methods that dereference it throw if called earlier.
	 */
	protected GoogleMap map;
	protected MapView mapView;
	protected Bundle savedInstanceState;
	/**
	 * True from onMapReady until onDestroyView.
	 */
	protected boolean mapInitialized;
	protected MapControllerListener listener;
	/**
	 * Null until the first addMapCameraChangeListener call after each initializeMap; null means no
	 * Google camera listener is registered on the current map yet.
	 */
	protected List<MapCameraChangeListener> cameraChangeListeners;
	/**
	 * Maps each Google Marker created here to its wrapper; insertion order is kept because
	 * challenge mode in setOnMarkerClickListener uses a marker's position in this order.
	 */
	protected LinkedHashMap<Marker, MapMarker> markers = new LinkedHashMap<>();
	/**
	 * Order and type data saved by saveMarkerInfo, keyed by wrapper and handed to listeners
	 * alongside it.
	 */
	private MarkerInfoMap markerInfo = new MarkerInfoMap();
	private ProgressBar loadingSpinner;
	/**
	 * Width and height in pixels given to every Tile built here.
	 */
	public static final int TILE_SIZE = 256;

	private Activity activity;

	/**
	 * Set once the map has been shown, so onResume knows to rebuild a MapView that onDestroyView
	 * discarded.
	 */
	private boolean userVisible;

	private static String TAG = GoogleMapController.class.getSimpleName();
	/**
	 * Static and public; this class only ever sets it to true, when a challenge-mode click matches
	 * a marker.
	 */
	public static boolean isMarkerClicked;

	@Inject
	public GoogleMapController() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Kept so the MapView, which is created later and lazily, can be restored from it in
		// initializeMap.
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public void setListener(MapControllerListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void addMapCameraChangeListener(final MapCameraChangeListener listener){
		// One Google camera listener is registered per map and fans out to every listener in the
		// list; it is registered on the first call after initializeMap resets the list, so map
		// must already be set.
		if (cameraChangeListeners == null) {
			cameraChangeListeners = new ArrayList<MapCameraChangeListener>();
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChange(CameraPosition position) {
					if (cameraChangeListeners != null) {
						for(MapCameraChangeListener listener : cameraChangeListeners){
							listener.onCameraChange(position.target.latitude, position.target.longitude, position.zoom);
						}
					}
				}
			});
		}
		// Adding the same listener twice makes it run twice per camera change.
		cameraChangeListeners.add(listener);
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.map = googleMap;

		// A null map leaves mapInitialized false and the listener is not told.
		if (map != null){
			setupLocationClickHandler();
			mapInitialized = true;
			// MAP_TYPE_NONE draws no base map, so only overlays such as tile layers from
			// setupTileLayer show; it overrides the NORMAL type set in GoogleMapOptions.
			map.setMapType(GoogleMap.MAP_TYPE_NONE);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			// The listener must have been set by setListener before the map becomes ready, as it
			// is not null-checked here.
			listener.onMapInitialized();

			// The broadcast goes only to a live activity and only when the is_pbn boolean resource
			// is true.
			if ((activity != null) && !activity.isFinishing()) {
				if(activity.getResources().getBoolean(R.bool.is_pbn)) {
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("mapInitialized"));
				}
			}

		}
	}

	@Override
	public void setOnMapClickListener(final OnMapClickListener listener){
		// Converts Google's LatLng into a LatLngPair before calling the caller's listener; a later
		// call replaces this one, as the map holds one click listener.
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				listener.onMapClick(new LatLngPair(latLng.latitude, latLng.longitude));
				
			}
		});
	}

	@Override
	public void setOnMapLongClickListener(final GoogleMap.OnMapLongClickListener listener) {
		map.setOnMapLongClickListener(listener);
	}

	/**
	 * Builds the MapView in code and adds it to cont; onCreate must receive the saved bundle
	 * before getMapAsync, and MapsInitializer prepares the library so factories such as
	 * BitmapDescriptorFactory work.
	 */
	protected void initializeMap( ViewGroup cont, Activity activity){

		GoogleMapOptions options = new GoogleMapOptions();

		options.compassEnabled(false)
			.mapType(GoogleMap.MAP_TYPE_NORMAL)
			.rotateGesturesEnabled(true)
			.tiltGesturesEnabled(true)
			.scrollGesturesEnabled(true);
		
		this.activity = activity;

		mapView = new MapView(activity, options);

		cont.addView(mapView);
		mapView.onCreate(savedInstanceState);
		// The spinner is added after the MapView so it sits above it in the container.
		createProgressSpinner(activity, cont);
		MapsInitializer.initialize(activity);

		// Gets to GoogleMap from the MapView and does initialization stuff
		mapView.getMapAsync(this);

		// A new map needs its own camera listener, so the list is reset and
		// addMapCameraChangeListener registers one again.
		cameraChangeListeners = null;
	}
	
	/**
	 * The layout params are FrameLayout params that centre the spinner; it starts hidden until
	 * showProgressBar.
	 */
	protected void createProgressSpinner(Activity act, ViewGroup cont) {
		loadingSpinner = new ProgressBar(act, null, android.R.attr.progressBarStyleLarge);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		loadingSpinner.setLayoutParams(params);
		loadingSpinner.setVisibility(View.GONE);
		cont.addView(loadingSpinner);
	}

	@Override
	public void mapIsVisible(ViewGroup cont, Activity activity){
		// The MapView is built only the first time the map becomes visible, or again after
		// onDestroyView cleared it.
		if(mapView == null){
			initializeMap(cont, activity);
		}
		userVisible = true;
	}

	@Override
	public void onResume(ViewGroup cont, Activity activity){
		// The activity is refreshed on every resume because setMyLocationEnabled, the info window
		// and the broadcast in onMapReady read it.
		this.activity = activity;
		if (mapView == null && userVisible) {
			// Creates the MapView if the map was already shown to the user
			initializeMap(cont,activity);
		}
		// mapView is still null if the map has never been visible, and then resume does nothing.
		if(mapView!=null){
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onDestroyView() {
		// Clearing mapView lets mapIsVisible or onResume build a fresh one; mapInitialized stays
		// false until the new map is ready.
		mapInitialized = false;
		if (mapView != null) {
			mapView.onDestroy();
		}
		mapView = null;
	}

	@Override
	public void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onLowMemory() {
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void setLocationSource(CustomMapSource customMapLocationSource) {
		map.setLocationSource(new GoogleMapSource(customMapLocationSource));
	}

	@Override
	public void setMyLocationEnabled(boolean enabled){
		// Falls back to the application context when no activity has been set yet.
		Context context = (this.activity != null) ? this.activity : LibraryApplication.context;
		// Returns without change unless fine or coarse location permission is granted, since the
		// location layer needs one of them.
		if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
				(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		map.setMyLocationEnabled(enabled);
	}

	@Override
	public void setMapType(int mapType) {
		// Only these four types are mapped; any other value, including MAP_TYPE_SATELLITE,
		// leaves the map type unchanged.
		switch(mapType){
		case GoogleMap.MAP_TYPE_NONE:
			map.setMapType(GoogleMap.MAP_TYPE_NONE);
			break;
		case GoogleMap.MAP_TYPE_NORMAL:
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case GoogleMap.MAP_TYPE_HYBRID:
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		case GoogleMap.MAP_TYPE_TERRAIN:
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			break;
		}
	}

	@Override
	public void setZoomControlsEnabled(boolean enabled) {
		map.getUiSettings().setZoomControlsEnabled(enabled);
	}

	@Override
	public void setScrollGesturesEnabled(boolean enabled) {
		map.getUiSettings().setScrollGesturesEnabled(enabled);
	}

	@Override
	public void setAllGesturesEnabled(boolean enabled) {
		map.getUiSettings().setAllGesturesEnabled(enabled);
	}
	@Override
	public void setAnnotationLineWrapEnabled(boolean enable) {
		// Only true installs the two-line adapter; false leaves whatever adapter is already set.
		if(enable) {
			map.setInfoWindowAdapter(new AMPInfoWindow());
		}

	}

	/**
	 * Info window adapter that puts the marker title into the map_marker_two_line layout; the view
	 * is inflated once and reused for every marker, and it needs activity to be set.
	 */
	public class AMPInfoWindow implements GoogleMap.InfoWindowAdapter {
		private View popup=null;

		@Override
		public View getInfoContents(Marker marker) {
			if (popup == null) {
				popup = activity.getLayoutInflater()
						.inflate(R.layout.map_marker_two_line, null);
			}
			TextView tv = (TextView) popup.findViewById(R.id.map_pin_title);
			tv.setText(marker.getTitle());
			return (popup);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return (null);
		}
	}

	@Override
	public void setTiltEnabled(boolean enabled) {
		map.getUiSettings().setTiltGesturesEnabled(enabled);
	}

	@Override
	public MapBounds getMapBounds(){
		// MapBounds gets north, south, east and west in that order, taken from the northeast and
		// southwest corners of the visible region.
		VisibleRegion region = map.getProjection().getVisibleRegion();
		LatLngBounds latLngBound = region.latLngBounds;
		return new MapBounds(latLngBound.northeast.latitude,
							 latLngBound.southwest.latitude,
							 latLngBound.northeast.longitude,
							 latLngBound.southwest.longitude);
	}

	@Override
	public void moveCamera(double latitude, double longitude, float zoom) {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
	}

	@Override
	public void moveCamera(double latitude, double longitude, float zoom, float bearing){
		// Sets bearing, zoom and target in one camera position and moves without animation.
		CameraPosition cameraPosition = new CameraPosition.Builder().bearing(bearing).zoom(zoom).target(new LatLng(latitude, longitude)).build();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	@Override
	public void moveCamera(double latitude, double longitude) {
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
	}
	@Override
	public void moveCamera(float zoom){
		map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	@Override
	public void moveCamera(LatLngPair latLngPair1, LatLngPair latLngPair2, int padding) {
		// newLatLngBounds needs the map view to have been laid out; the padding in pixels is
		// applied by newLatLngBounds, while getBounds only builds the box.
		LatLngBounds bounds = getBounds(latLngPair1, latLngPair2, padding);

		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
	}
	@Override
	public void animateCamera(LatLngPair latLngPair1, LatLngPair latLngPair2, int padding) {
		LatLngBounds bounds = getBounds(latLngPair1, latLngPair2, padding);

		map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
	}

	@Override
	public void animateCamera(LatLngPair latLngPair, final CancelableCallback callback) {
		// The callback must be non-null; Google's cancel and finish events are forwarded to it.
		map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latLngPair.latitude, latLngPair.longitude)), new GoogleMap.CancelableCallback() {

			@Override
			public void onCancel() {
				callback.onCancel();
			}

			@Override
			public void onFinish() {
				callback.onFinish();
			}
		});
	}

	@Override
	public void animateRotate(float degrees) {
		// Only target and zoom are copied from the current camera, so any tilt returns to the
		// builder's default while the rotation animates.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(map.getCameraPosition().target).zoom(map.getCameraPosition().zoom)
				.bearing(degrees).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * The builder takes the smallest box holding both points, so their order does not matter: for
	 * (10, 20) and (5, 30) the southwest corner is (5, 20) and the northeast (10, 30). padding is
	 * not read here.
	 */
	private LatLngBounds getBounds(LatLngPair latLngPair1, LatLngPair latLngPair2, int padding) {
		LatLng start = new LatLng(latLngPair1.latitude, latLngPair1.longitude);
		LatLng end = new LatLng(latLngPair2.latitude, latLngPair2.longitude);

		return new LatLngBounds.Builder().include(start).include(end).build();
	}
	@Override
	public void animateCamera(LatLngPair latLngPair, float zoom) {
		LatLng start = new LatLng(latLngPair.latitude, latLngPair.longitude);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(start, zoom));
	}

	@Override
	public void animateCamera(LatLngPair latLngPair){
		LatLng start = new LatLng(latLngPair.latitude, latLngPair.longitude);
		map.animateCamera(CameraUpdateFactory.newLatLng(start));
	}

	@Override
	public void animateCamera(LatLngPair latLngPair, float zoom, float tilt){
		// Bearing is not set, so it returns to the builder's default of north while zoom and tilt
		// animate.
		CameraPosition cameraPosition = CameraPosition.builder().zoom(zoom).tilt(tilt).target(new LatLng(latLngPair.latitude, latLngPair.longitude)).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

	}

	@Override
	public MapMarker addMarker(double latitude, double longitude,
			String title, Bitmap icon) {
		MarkerOptions opt = getMarkerOptions(latitude, longitude, title, icon);
		return createGoogleMarker(map.addMarker(opt));
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude,	String title, float anchorX, float anchorY, Bitmap icon) {
		MarkerOptions opt = getMarkerOptions(latitude, longitude, title, icon);
		// The anchor is a fraction of the icon size: (0.5, 1) puts the bottom centre of the icon
		// on the position.
		opt.anchor(anchorX, anchorY);
		return createGoogleMarker(map.addMarker(opt));
	}

	@Override
	public Point getCameraScreenLocationPoint(LatLngPair latLngPair){
		// Converts a geographic point to pixel coordinates within the map view.
		return map.getProjection().toScreenLocation(new LatLng(latLngPair.latitude, latLngPair.longitude));
	}
	
	/**
	 * Returns null when the projection or the converted point is unavailable.
	 */
	@Override
	public LatLngPair getCameraScreenLocation(Point point){
		Projection projection = map.getProjection();
		if (projection != null) {
			LatLng llPosition = projection.fromScreenLocation(point);
			if (llPosition != null) {
				return new LatLngPair(llPosition.latitude, llPosition.longitude);
			}
		}
		return null;
	}

	@Override
	public LatLngPair getMapCenter() {
		LatLng latLng = map.getCameraPosition().target;
		return new LatLngPair(latLng.latitude, latLng.longitude);
	}
	
	@Override
	public float getMapZoomLevel() {		
		return map.getCameraPosition().zoom;
	}

	protected MarkerOptions getMarkerOptions(double latitude, double longitude, String title, Bitmap icon) {
		BitmapDescriptor i = BitmapDescriptorFactory.fromBitmap(icon);		
		return new MarkerOptions().position(new LatLng(latitude, longitude)).title(title).icon(i);
	}

	/**
	 * Called from onMapReady; both handlers translate the Google marker through markers and ignore
	 * markers not created by this controller or already removed.
	 */
	protected void setupLocationClickHandler() {
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker clicked) {
				MapMarker m = markers.get(clicked);
				if(m != null) {
					MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(m);
					// The current marker is set before the listener runs, so the listener can read
					// it.
					TourService.setCurrentMarker(m);
					if(listener!=null){
						listener.infoWindowClicked(m, info);
					}
				}

			}

		});

		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				MapMarker m = markers.get(marker);
				if(m!=null){
					if(listener!=null){
						// Returning false lets the map run its default marker behaviour, as it
						// also does when no wrapper or listener exists.
						return listener.onMarkerClick(m);
					}
				}
				return false;
			}

		});
	}

	@Override
	public void setInfoWindowAdapter(final MapInfoWindowAdapter adapter) {
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				MapMarker mkr = markers.get(marker);
				// When the adapter handles the window itself, the Google marker title is cleared;
				// the wrapper keeps the title it read at creation, so getTitle is unaffected.
				if(adapter.handleInfoWindow(markers.get(marker), markerInfo.getMarkerInfo(mkr))){
					marker.setTitle(null);
				}
				return adapter.getInfoWindow(markers.get(marker), markerInfo.getMarkerInfo(mkr));
			}

			@Override
			public View getInfoContents(Marker marker) {
				MapMarker mkr = markers.get(marker);
				return adapter.getInfoContents(markers.get(marker), markerInfo.getMarkerInfo(mkr));
			}
		});
	}

	@Override
	public void setOnMarkerDragListener(final MarkerDragListener listener) {
		// Each drag event is translated to the wrapper and its info; the listener must be
		// non-null.
		map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			
			@Override
			public void onMarkerDragStart(Marker marker) {
				MapMarker mkr = markers.get(marker);
				MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(mkr);
				listener.onMarkerDragStart(mkr, info);
			}
			
			@Override
			public void onMarkerDragEnd(Marker marker) {
				MapMarker mkr = markers.get(marker);
				MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(mkr);
				listener.onMarkerDragEnd(mkr, info);
			}
			
			@Override
			public void onMarkerDrag(Marker marker) {
				MapMarker mkr = markers.get(marker);
				MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(mkr);
				listener.onMarkerDrag(mkr, info);
			}
		});
	}

	@Override
	public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
		// This replaces the marker click handler set in setupLocationClickHandler, since the map
		// keeps only one.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				MapMarker clickedMarker = null;
				// In challenge mode, the marker's position in insertion order sets the tour index.
				// For example, the third marker added has i = 2 and sets index 1, provided 2 is at
				// most the tour size.
				if (MapSettings.isChallenge()){
					//check if this is the next location in the tour
					List<Marker> keys = new ArrayList<Marker>(markers.keySet());
					for(int i = 0; i < keys.size(); i++){
						if(keys.get(i).equals(marker) && i <= TourService.getTourLocations().size()){
							//this is the next location in the tour, record this
							Log.e(TAG, "position=" + i + ", keys.get(i)=" + keys.size()+ ", TourService.getTourLocations().size()=" + TourService.getTourLocations().size());
							isMarkerClicked = true;
							TourService.setIndexInTour(i-1);
							clickedMarker = markers.get(marker);
							break;
						}
					}
				} else{
					clickedMarker = markers.get(marker);
				}
				// A marker outside the tour range in challenge mode still resolves to its wrapper
				// here, only without setting the tour state.
				if(clickedMarker == null){
					clickedMarker = markers.get(marker);
				}
				return listener.onMarkerClick(clickedMarker);
			}
		});

	}

	@Override
	public boolean isMapInitialized() {
		return mapInitialized;
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude,
			String title, Bitmap icon, boolean visibility, boolean draggable) {
		LatLng position = new LatLng(latitude, longitude);
		BitmapDescriptor pin;
		// A null icon falls back to the mappin_green resource.
		if (icon == null){
			pin = BitmapDescriptorFactory.fromResource(R.drawable.mappin_green);
		}else{
			pin = BitmapDescriptorFactory.fromBitmap(icon);
		}

		Marker marker = map.addMarker(new MarkerOptions().position(position).title(title).icon(pin).visible(visibility).draggable(draggable));
		return createGoogleMarker(marker);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, String description, float anchorX, float anchorY, int avaiPinResource) {
		LatLng position = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(new MarkerOptions()
				.position(position)
				.title(title)
				.snippet(description)
				.anchor(anchorX, anchorY)
				.icon(BitmapDescriptorFactory.fromResource(avaiPinResource)));
		return createGoogleMarker(marker);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, String description, float anchorX, float anchorY, boolean visibility, Bitmap icon) {
		LatLng position = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(new MarkerOptions()
				.position(position)
				.title(title)
				.snippet(description)
				.anchor(anchorX, anchorY)
				.visible(visibility)
				.icon(BitmapDescriptorFactory.fromBitmap(icon)));
		return createGoogleMarker(marker);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String description, int avaiPinResource) {
		LatLng position = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(new MarkerOptions()
				.position(position)
				.title(description)
				.icon(BitmapDescriptorFactory.fromResource(avaiPinResource)));
		return createGoogleMarker(marker);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, float anchorX, float anchorY, boolean draggable, int avaiPinResource) {
		LatLng position = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(new MarkerOptions()
				.position(position)
				.anchor(anchorX, anchorY)
				.draggable(draggable)
				.icon(BitmapDescriptorFactory.fromResource(avaiPinResource)));
		return createGoogleMarker(marker);
	}

	/**
	 * Every addMarker overload ends here, so each new marker is registered for the click, drag and
	 * info-window callbacks.
	 */
	private GoogleMarker createGoogleMarker(Marker marker){
		GoogleMarker googleMarker = new GoogleMarker(marker);
		markers.put(marker, googleMarker);
		return googleMarker;
	}

	@Override
	public void saveMarkerInfo(MapMarker marker, int order, MarkerInfoMap.MarkerType type) {
		markerInfo.addMarker(marker, order, type);		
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
	public MapLine addLine(List<LatLngPair> points, int color, float width, int zIndex){
		// zIndex is widened from int to float for the polyline.
		PolylineOptions options = new PolylineOptions().color(color).width(width).zIndex(zIndex);
		for(LatLngPair pair : points){
			options.add(new LatLng(pair.latitude, pair.longitude));
		}
		Polyline line = map.addPolyline(options);
		return new GoogleMapLine(line);
	}
	
	/**
	 * Wraps a Polyline so callers can restyle or remove it without Google types.
	 */
	private class GoogleMapLine implements MapLine{
		private Polyline polyline;
		
		public GoogleMapLine(Polyline poly){
			polyline = poly;
		}
		@Override
		public void zIndex(int zIndex) {
			polyline.setZIndex(zIndex);
		}

		@Override
		public void remove() {
			polyline.remove();
		}

		@Override
		public void setColor(int color) {
			polyline.setColor(color);
		}

		@Override
		public void setWidth(float width) {
			polyline.setWidth(width);			
		}

		@Override
		public void setVisibility(boolean visibility) {
			polyline.setVisible(visibility);
		}
	}
	
	@Override
	public MapPolygon addPolygon(List<LatLngPair> points, boolean visibility, float strokeWidth, int strokeColor, int fillColor){
		// Points are added in list order, and the map closes the outline from the last point back
		// to the first.
		PolygonOptions options = new PolygonOptions().visible(visibility).strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor);
		for(LatLngPair pair : points){
			options.add(new LatLng(pair.latitude, pair.longitude));
		}
		return new GooglePolygon(map.addPolygon(options));
	}

	@Override
	public MapPolygon addPolygon(List<LatLngPair> points, boolean visibility, float strokeWidth, int strokeColor, int fillColor, int zIndex){
		PolygonOptions options = new PolygonOptions().visible(visibility).strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor).zIndex(zIndex);
		for(LatLngPair pair : points){
			options.add(new LatLng(pair.latitude, pair.longitude));
		}
		return new GooglePolygon(map.addPolygon(options));
	}

	/**
	 * Adapts a MapLocationSource to Google's LocationSource; setLocationSource passes a
	 * CustomMapSource, so that type must be a MapLocationSource.
	 */
	private class GoogleMapSource implements LocationSource{

		private MapLocationSource source;

		public GoogleMapSource(MapLocationSource source){
			this.source = source;
		}

		@Override
		public void activate(final LocationSource.OnLocationChangedListener listener) {
			// Wraps the map's listener in the controller's own listener type before the source
			// starts sending locations.
			source.activate(new MapController.OnLocationChangedListener() {

				@Override
				public void onLocationChanged(Location location) {
					// Locations go to the listener the map passed to activate.
					listener.onLocationChanged(location);
				}
			});
		}

		@Override
		public void deactivate() {
			source.deactivate();
		}
		
	}

	/**
	 * Wrapper for a Google Marker; the title is copied at construction, so later title changes on
	 * the Google marker do not reach getTitle.
	 */
	public class GoogleMarker implements MapMarker {
		private Marker marker;
		private String title;
		public GoogleMarker(Marker m){
			marker = m;
			title = m.getTitle();
		}
		/**
		 * Leaves marker and title null; remove checks marker for null, and getTitle then returns
		 * null.
		 */
		public GoogleMarker(){

		}

		public void setPosition(double latitude, double longitude){
			this.setLatLngPair(latitude, longitude);
		}
		@Override
		public void setLatLngPair(double latitude, double longitude){
			marker.setPosition(new LatLng(latitude, longitude));
		}
		@Override
		public void setVisible(boolean visible) {
			marker.setVisible(visible);
		}

		@Override
		public void setSnippet(String snippet) {
			marker.setSnippet(snippet);			
		}

		@Override
		public String getSnippet() {
			return marker.getSnippet();
		}
		@Override
		public void remove() {
			// Removes the marker from the map and from the lookup; the info entry is removed even
			// when marker is null.
			if(marker!=null) {
				marker.remove();
				markers.remove(marker);
			}
			markerInfo.removeMarker(this);
		}

		@Override
		public void destroy() {
			// Drops only this reference; the marker stays on the map and in the lookup.
			marker = null;
		}
		@Override
		public void showInfoWindow() {
			marker.showInfoWindow();
		}
		@Override
		public String getTitle() {
			return title;
		}
		@Override
		public LatLngPair getLatLngPair() {
			return new LatLngPair(marker.getPosition().latitude, marker.getPosition().longitude);
		}
	}
	
	/**
	 * Wraps a TileOverlay so it can be removed later.
	 */
	private class GoogleTileLayer implements MapTileLayer{
		TileOverlay overlay;
		public GoogleTileLayer(TileOverlay overlay){
			this.overlay = overlay;
		}
		@Override
		public void remove() {
			overlay.remove();			
		}
		
	}
	
	/**
	 * Wraps a Circle so its centre and radius can be changed or the circle removed.
	 */
	private class GoogleCircle implements MapCircle{
		private Circle circle;
		public GoogleCircle(Circle circle){
			this.circle = circle;
		}
		@Override
		public void remove() {
			circle.remove();			
		}

		@Override
		public void setCenter(LatLngPair pair) {
			circle.setCenter(new LatLng(pair.latitude, pair.longitude));
			
		}

		@Override
		public void setRadius(double radius) {
			circle.setRadius(radius);
		}
		
	}
	
	/**
	 * Wraps a Polygon so it can be shown, hidden or removed.
	 */
	private class GooglePolygon implements MapPolygon{
		private Polygon polygon;
		
		public GooglePolygon(Polygon polygon){
			this.polygon = polygon;
		}

		@Override
		public void setVisible(boolean visible) {
			polygon.setVisible(visible);
			
		}

		@Override
		public void remove() {
			polygon.remove();
		}
		
	}
	
	@Override
	public MapCircle addCircle(LatLngPair pair, double radius, int fillColor, float strokeWidth, int strokeColor){
		// The radius goes unchanged into CircleOptions, where the map reads it in metres.
		return new GoogleCircle(map.addCircle(new CircleOptions().center(new LatLng(pair.latitude, pair.longitude)).radius(radius).fillColor(fillColor).strokeWidth(strokeWidth).strokeColor(strokeColor)));
	}
	
	@Override
	public MapCircle addCircle(LatLngPair pair, double radius, float strokeWidth, int strokeColor){
		return new GoogleCircle(map.addCircle(new CircleOptions().center(new LatLng(pair.latitude, pair.longitude)).radius(radius).strokeWidth(strokeWidth).strokeColor(strokeColor)));
	}
	@Override
	public MapTileLayer setupTileLayer(final TileListener listener, String avaiBaseUrl) {
		
		TileProvider tileProvider = new TileProvider() {

		    @Override
		    public Tile getTile(int x, int y, int z) {
            	String filename = listener.loadTileFilename(x, y, z, true);

            	if(filename != null && filename.trim().length() > 0){
            		byte[] image = FileService.getBytesForFile(filename);
            		if(image!=null) {
            			return new Tile(TILE_SIZE, TILE_SIZE, image);
            		}
            	}
		        return null;

		    }
        };
		// Tiles are read from base/zoom/x/y.png with y flipped. For zoom 3, x 2 and y 1, the row
		// is (1 << 3) - 1 - 1 = 6, giving base/3/2/6.png.
		final String MAP_URL_FORMAT = avaiBaseUrl +  "/%d/%d/%d.png";
        TileProvider gtp = new CachingUrlTileProvider(LibraryApplication.context, TILE_SIZE, TILE_SIZE) {
            @Override
            public synchronized String getTileUrl(int x, int y, int zoom) {

				Log.d("TileProvider", "zoom="+zoom+"--x="+x+"--y="+y);
                // Define the URL pattern for the tile images
                String s = String.format(Locale.US, MAP_URL_FORMAT, zoom, x, (1 << zoom) - y - 1);
				URL url;
                try {
                    url = new URL(s);
					return url.toString();
                } catch (MalformedURLException e) {
                    // An invalid URL ends in AssertionError, an Error that the catch of Exception
                    // in getTileImage does not catch.
                    throw new AssertionError(e);
                }

            }

        };

        // The overlay is built on the caching URL provider, which loads each tile through
        // getTileImage.
        TileOverlayOptions TOO = new TileOverlayOptions().tileProvider(gtp);
		TileOverlay tileoverlay = map.addTileOverlay(TOO);
		return new GoogleTileLayer(tileoverlay);

	}
	@Override
	public boolean isGoogleMaps() {
		return true;
	}
	@Override
	public void showProgressBar(){
		// loadingSpinner exists only after initializeMap has run.
		loadingSpinner.setVisibility(View.VISIBLE);
	}
	@Override
	public void hideProgressBar(){
		loadingSpinner.setVisibility(View.GONE);
	}


	/**
	 * Abstract tile provider: a subclass supplies getTileUrl, and getTile turns each URL into PNG
	 * bytes through getTileImage.
	 */
	public abstract class CachingUrlTileProvider implements TileProvider {

		private final int mTileWidth;
		private final int mTileHeight;
		private final DisplayImageOptions mOptions;


		/**
		 * TileProvider that fetches images from the web, blocking
		 * a thread when communicating with the remote host.
		 * @param cxt Context
		 * @param width Tile width
		 * @param height Tile height
		 */
		public CachingUrlTileProvider(Context cxt, int width, int height) {
			mTileWidth = width;
			mTileHeight = height;
			// ImageLoader is a process-wide singleton, so only the first provider built
			// initialises it.
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoaderConfiguration defaultConfig = new ImageLoaderConfiguration.Builder(
						cxt)
						.build();
				ImageLoader.getInstance().init(defaultConfig);
			}
			DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
			b.cacheInMemory(true).cacheOnDisc(true);
			// The hook runs before build so a subclass can change the options; it runs from the
			// constructor, before the subclass's own fields are set.
			setDisplayImageOptions(b);
			mOptions = b.build();
		}

		protected void setDisplayImageOptions(DisplayImageOptions.Builder b) {
		}

		/**
		 * Developers should override this method.
		 * @param x Tile x coordinate
		 * @param y Tile y coordinate
		 * @param zoom Zoom level
		 * @return URL of tile to download
		 */
		public abstract String getTileUrl(int x, int y, int zoom);

		Bitmap bitmap;
		@Override
		public Tile getTile(int x, int y, int zoom) {
			byte[] image = getTileImage(x, y, zoom);

			// The tile is declared at the constructor size, 256 by 256 for TILE_SIZE 256,
			// whatever size the PNG bytes decode to. A tile that could not be loaded now, as when
			// its download fails, is null, which the map asks for again later, as it does the
			// null returned by the file-based provider above.
			return (image != null) ? new Tile(mTileWidth, mTileHeight,
					image) : null;
		}

		/**
		 * Blocks until the image is fetched, since Glide's get waits for the download; tile
		 * requests arrive on background threads, where that wait is allowed. Any exception is
		 * logged and yields null.
		 */
		private byte[] getTileImage(int x, int y, int zoom) {
			try {
				String path = getTileUrl(x,y,zoom);

                //try to load from assets
				String originalUrl = ImageFinder.getImageName(path).trim();
				// Both strings are trimmed so stray whitespace does not change the derived file
				// name.
				String urlNow = path.trim();

				// ImageFinder derives a file name from both URLs and looks it up as a resource; an
				// id of 0 means no match, as Android resource ids are never 0.
				String filename = ImageFinder.getMd5FileName(urlNow,originalUrl);
				Log.d(TAG, "md5FileName="+filename);
				/**get image from where*/
				int resourId = ImageFinder.getResourceId(filename,originalUrl);
				File file = null;
				if(resourId!=0){
					Log.d(TAG," if get from assets");

					// A matching bundled resource is used in place of the network.
					file = Glide.with(LibraryApplication.context)
							.load(resourId)
							.downloadOnly(256, 256)
							.get();

				}else{
					Log.d(TAG,"else download the image");

					file = Glide.with(LibraryApplication.context)
							.load(urlNow)
							.downloadOnly(256, 256)
							.get();
				}

				Log.d(TAG,"download file path="+file.getAbsolutePath());

				// The file is decoded at full colour depth and re-encoded as PNG; quality 100 is
				// ignored for PNG, which is lossless. A file that does not decode gives null.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap =  BitmapFactory.decodeFile(file.getAbsolutePath(), opt);

				if(bitmap == null){
					return null;
				}
				ByteArrayOutputStream stream=new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				return stream.toByteArray();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Create a {@link TileOverlayOptions} associated with a
		 * {@link CachingUrlTileProvider}. It is this object you will need if you want
		 * to edit properties of the TileOverlay after creation.
		 * @return TileOverlayOptions object to use to create TileOverlay
		 */
		public TileOverlayOptions createTileOverlayOptions() {
			// fadeIn(false) is invoked by reflection, so the call is skipped rather than failing
			// where the method cannot be found.
			TileOverlayOptions opts = new TileOverlayOptions().tileProvider(this);
			try {
				Class<?> tileOptsClass = Class
						.forName("com.google.android.gms.maps.model.TileOverlayOptions");
				Method method = tileOptsClass.getMethod("fadeIn", boolean.class);
				method.invoke(opts, false);
			} catch (Exception e) {
				// ignore
			}
			return opts;
		}
	}

	/**
	 * Reads a list of file names stored beside a zip URL: for base.zip it fetches
	 * base/filenames.txt on the calling thread and returns its lines as read, one per entry.
	 */
	public ArrayList<String> downloadFile(String fileUrl) {
		ArrayList<String> fullPath = new ArrayList<>();
		URL myFileUrl = null;
		// Every .zip in the string is removed, not only a trailing one.
		String originalUrl = fileUrl.replace(".zip", "");
		BufferedReader buffer = null;
		try {
			myFileUrl = new URL(originalUrl+"/filenames.txt");
			String line;
			StringBuilder builder = new StringBuilder();
			buffer = new BufferedReader(new InputStreamReader(myFileUrl.openStream()));
			while ((line = buffer.readLine()) != null) {
				builder.append(line + "\n");
				fullPath.add(line);
			}
			buffer.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(buffer != null){
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Only logs each path with ./ turned into /; the returned list keeps the original lines.
		for(int i = 0; i < fullPath.size();i++){
			String originalPath = fullPath.get(i);
			originalPath = originalPath.replace("./", "/");
			Log.d(TAG,"save file path="+ originalUrl+originalPath);
		}
		return fullPath;

	}


	/**
	 * Glide module that sizes the memory cache and bitmap pool from the device defaults.
	 */
	public class CustomCachingGlideModule implements GlideModule {
		/**Enlarges the default memory cache and bitmap pool by 20%*/
		@Override
		public void applyOptions(Context context, GlideBuilder builder) {
			MemorySizeCalculator calculator = new MemorySizeCalculator(context);
			int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
			int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

			double bitmapPoolExtend = 1.2 ;
			// The cast truncates: a default of 10,000,001 bytes times 1.2 is 12,000,001.2, stored
			// as 12,000,001.
			int customMemoryCacheSize = (int) (defaultMemoryCacheSize * bitmapPoolExtend);
			int customBitmapPoolSize = (int) (defaultBitmapPoolSize * bitmapPoolExtend);


			builder.setMemoryCache( new LruResourceCache( customMemoryCacheSize ));
			builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
		}
		@Override
		public void registerComponents(Context context, Glide glide) {
		}
	}

	
}
