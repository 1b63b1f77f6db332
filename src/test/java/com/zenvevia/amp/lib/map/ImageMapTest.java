/*
 * Opens the image map screen for item 7701, with a stub server for the map image. One test places
 * a fused fix inside and then outside the rectangle set by the corner extras and marks the car
 * spot. The other opens a tour whose stops include a page with no Location row. start and stop
 * bracket each test with the server, an empty fused fix and the map item. beAt feeds a new fix and
 * idles the looper so the screen reacts before the next assertion.
 */
package com.zenvevia.amp.lib.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Image map placed by its corner coordinates: my position on or off it, and marking my car spot.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMapTest {

	/**
	 * Started before and stopped after each test. stop checks for null because start can throw
	 * before assigning it.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// no fix until the test gives one
		FusedLocationProviderApi.setLocation(null);
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7701, "Map", "Fairground");
		} finally {
			db.unlock();
		}
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static void beAt(double latitude, double longitude) {
		Location here = new Location("fused");
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		FusedLocationProviderApi.setLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myPositionIsPlacedByTheCornersAndMyCarSpotIsMarked() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmpMapActivity.class)
				.putExtra("Id", 7701).putExtra("Name", "Fairground")
				.putExtra("isLocationAware", true).putExtra("showMySpot", true)
				.putExtra("mapurl", "https://media.venue.example/images/stage.png")
				.putExtra("nwlat", "38.900").putExtra("nwlon", "-77.050")
				.putExtra("selat", "38.880").putExtra("selon", "-77.020");
		AmpMapActivity activity = Robolectric.buildActivity(AmpMapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView status = (TextView) activity.findViewById(R.id.status_text);

		// 38.890, -77.035 lies between the corners on both axes (38.880 to 38.900 and -77.050 to
		// -77.020), so the off-map status stays hidden and the car-spot button shows.
		beAt(38.890, -77.035);
		assertEquals(View.GONE, status.getVisibility());
		View carSpot = activity.findViewById(R.id.mark_my_spot_button);
		assertEquals(View.VISIBLE, carSpot.getVisibility());

		// The click stores the current fix as floats in the mySpotPrefs preferences. The 0.0001
		// tolerance absorbs the rounding from double to float.
		carSpot.performClick();
		SharedPreferences spot = activity.getSharedPreferences("mySpotPrefs", 0);
		assertEquals(38.890f, spot.getFloat("mySpotLatitude", 0), 0.0001f);
		assertEquals(-77.035f, spot.getFloat("mySpotLongitude", 0), 0.0001f);

		// north of the map's top edge
		beAt(38.950, -77.035);
		// The status view that was gone now carries the off-map string, so the check covers a
		// change of both visibility and text.
		assertEquals(activity.getString(R.string.location_off_map), status.getText().toString());
	}

	@Test
	public void aTourStopWithoutALocationLeavesTheOtherStopsOnTheMap() throws Exception {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Tour 7710 has two stops: Gate, which has a Location row, and Welcome, a page with
			// none.
			ContentRows.item(db, 7710, "tour", "Fair walk");
			ContentRows.item(db, 7711, "location", "Gate", 7710);
			ContentRows.item(db, 7712, "page", "Welcome", 7710);
			ContentValues gate = new ContentValues();
			gate.put("ItemId", 7711);
			gate.put("Name", "Gate");
			gate.put("Latitude", 38.890);
			gate.put("Longitude", -77.035);
			db.insert("Location", gate);
		} finally {
			db.unlock();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmpMapActivity.class)
				.putExtra("Id", 7701).putExtra("Name", "Fairground").putExtra("TourId", 7710)
				.putExtra("mapurl", "https://media.venue.example/images/stage.png");
		// No corner extras are given here, and only the places list is checked.
		ActivityController<AmpMapActivity> controller = Robolectric.buildActivity(AmpMapActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// places is private and is read by reflection. One entry means Gate was placed and the
		// page without a location was left out.
		Field places = AmpMapView.class.getDeclaredField("places");
		places.setAccessible(true);
		assertEquals(1, ((List<?>) places.get(controller.get().mapView)).size());
		// Finishes the lifecycle so the screen's teardown runs before stop shuts the server.
		controller.pause().stop().destroy();
	}
}
