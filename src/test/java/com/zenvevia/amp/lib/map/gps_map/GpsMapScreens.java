package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Opens the GPS map the way the program does: sample content synced, the item's intent from the navigation manager. */
final class GpsMapScreens {

	/** The Map item of subtype advancedgps on the sample's home menu. */
	static final int PARK_MAP = 40;

	private GpsMapScreens() {
	}

	static StubServer server() throws Exception {
		return StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
	}

	static LibraryApplication sync() throws Exception {
		LibraryApplication app = (LibraryApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		// a sync of an earlier test in this JVM leaves the flag set
		AbstractContentSyncer.newContentSyncStarted = false;
		app.getComponent().contentSyncer().syncNewWSWithoutRecursion();
		assertTrue(DatabaseManager.migrateData());
		return app;
	}

	static Intent intentFor(int itemId) {
		LibraryApplication app = (LibraryApplication) RuntimeEnvironment.getApplication();
		Intent intent = app.getComponent().navigationManager().getIntentForItem(ItemManager.getItemForId(itemId));
		assertEquals(GoogleMapActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static GoogleMapActivity open(Intent intent) throws Exception {
		GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static GoogleMapFragment fragment(GoogleMapActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof GoogleMapFragment) {
				return (GoogleMapFragment) f;
			}
		}
		throw new AssertionError("no map fragment");
	}

	static GoogleMapController controller(GoogleMapActivity activity) {
		return (GoogleMapController) fragment(activity).getMapLifecycleHelper().getMapController();
	}

	static MapView mapView(GoogleMapActivity activity) {
		return (MapView) ((ViewGroup) activity.findViewById(R.id.map_container)).getChildAt(0);
	}

	/** The markers the controller put on the map, by title. */
	@SuppressWarnings("unchecked")
	static List<String> markerTitles(GoogleMapActivity activity) throws Exception {
		List<String> titles = new ArrayList<>();
		for (Marker marker : ((Map<Marker, MapMarker>) field(GoogleMapController.class, "markers").get(controller(activity))).keySet()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	/** The map's markers that the controller added, oldest first. */
	@SuppressWarnings("unchecked")
	static List<Marker> markers(GoogleMapActivity activity) throws Exception {
		return new ArrayList<>(((Map<Marker, MapMarker>) field(GoogleMapController.class, "markers").get(controller(activity))).keySet());
	}

	/** The map's marker that the controller added with this title (the map clears it while its info window shows). */
	@SuppressWarnings("unchecked")
	static Marker marker(GoogleMapActivity activity, String title) throws Exception {
		List<String> titles = new ArrayList<>();
		for (Map.Entry<Marker, MapMarker> entry : ((Map<Marker, MapMarker>) field(GoogleMapController.class, "markers").get(controller(activity))).entrySet()) {
			if (title.equals(entry.getValue().getTitle())) {
				return entry.getKey();
			}
			titles.add(entry.getValue().getTitle());
		}
		throw new AssertionError("no marker " + title + " in " + titles);
	}

	/** The item id the controller keeps for this marker. */
	@SuppressWarnings("unchecked")
	static int markerItemId(GoogleMapActivity activity, Marker marker) throws Exception {
		MapMarker mapMarker = ((Map<Marker, MapMarker>) field(GoogleMapController.class, "markers").get(controller(activity))).get(marker);
		return controller(activity).getMarkerInfo(mapMarker).getMarkerId();
	}

	static int polylines(GoogleMapActivity activity) throws Exception {
		return lines(activity).size();
	}

	@SuppressWarnings("unchecked")
	static List<Polyline> lines(GoogleMapActivity activity) throws Exception {
		GoogleMap map = (GoogleMap) field(GoogleMapController.class, "map").get(controller(activity));
		return new ArrayList<>((List<Polyline>) field(GoogleMap.class, "polylines").get(map));
	}

	/** Where the map draws the my-location dot, or null when it draws none. */
	static Location myLocation(GoogleMapActivity activity) throws Exception {
		GoogleMap map = (GoogleMap) field(GoogleMapController.class, "map").get(controller(activity));
		return (Location) field(GoogleMap.class, "myLocation").get(map);
	}

	static int tileOverlays(GoogleMapActivity activity) throws Exception {
		GoogleMap map = (GoogleMap) field(GoogleMapController.class, "map").get(controller(activity));
		return ((List<?>) field(GoogleMap.class, "tileOverlays").get(map)).size();
	}

	/** The provider of the map's first tile overlay. */
	@SuppressWarnings("unchecked")
	static TileProvider tileProvider(GoogleMapActivity activity) throws Exception {
		GoogleMap map = (GoogleMap) field(GoogleMapController.class, "map").get(controller(activity));
		return ((List<TileOverlay>) field(GoogleMap.class, "tileOverlays").get(map)).get(0).getTileProvider();
	}

	/** Brings the two sample locations into view, far enough apart to tap each pin. */
	static void showBothLocations(GoogleMapActivity activity) throws Exception {
		controller(activity).moveCamera(38.8897, -77.0342, 17);
		idle();
	}

	/** A finger tap on the pin of a place (just above its point, where the pin is drawn). */
	static void tap(GoogleMapActivity activity, double latitude, double longitude) throws Exception {
		Point point = controller(activity).getCameraScreenLocationPoint(new LatLngPair(latitude, longitude));
		point.y -= 4;
		MapView view = mapView(activity);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
		idle();
	}

	static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		idle();
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
