/*
 * Tests the centre-on-me button of the Google map screen in three states: no fix, a fix outside
 * the map, and a fix on the map. It then opens near me from the same screen. A stub server only
 * feeds the sync and is stopped before the screen opens. The fix is set through the static
 * FusedLocationProviderApi location, and the main looper is idled after each change so the screen
 * takes it up. The @After hook clears that location for later tests.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static com.zenvevia.amp.lib.map.gps_map.GpsMapScreens.PARK_MAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Centre on my location, with the "no fix" and "off the map" messages, and near me from the map. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

	@After
	public void clear() {
		FusedLocationProviderApi.setLocation(null);
	}

	/**
	 * Builds a fused-provider location with an accuracy of 10 m.
	 */
	private static Location at(double latitude, double longitude) {
		Location location = new Location("fused");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		return location;
	}

	@Test
	public void myLocationIsShownOnlyWhenKnownAndOnTheMapAndNearMeStartsFromIt() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
		} finally {
			server.stop();
		}
		FusedLocationProviderApi.setLocation(null);
		GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));
		// The expected messages are resolved from the app's resources rather than written out.
		String noFix = RuntimeEnvironment.getApplication().getString(R.string.location_unavailable);
		String offTheMap = RuntimeEnvironment.getApplication().getString(R.string.location_off_map);

		GpsMapScreens.click(activity.getWindow().getDecorView(), R.id.gps_map_center_on_me);
		assertEquals(noFix, ShadowToast.getTextOfLatestToast());

		// Philadelphia is outside the map's corners
		FusedLocationProviderApi.setLocation(at(39.95, -75.16));
		// Idles the looper so the screen sees the new fix before the click.
		GpsMapScreens.idle();
		GpsMapScreens.click(activity.getWindow().getDecorView(), R.id.gps_map_center_on_me);
		assertEquals(offTheMap, ShadowToast.getTextOfLatestToast());

		// by the Main Stage the map centres on me
		int toasts = ShadowToast.shownToastCount();
		FusedLocationProviderApi.setLocation(at(38.8896, -77.0350));
		GpsMapScreens.idle();
		GpsMapScreens.click(activity.getWindow().getDecorView(), R.id.gps_map_center_on_me);
		assertEquals(toasts, ShadowToast.shownToastCount());
		// The map centre must equal the fix to within 1e-4 degrees.
		LatLngPair center = GpsMapScreens.controller(activity).getMapCenter();
		assertEquals(38.8896, center.latitude, 1e-4);
		assertEquals(-77.0350, center.longitude, 1e-4);

		// near me lists the locations around where I am
		assertTrue(GpsMapScreens.fragment(activity).onOptionsItemSelected(new RoboMenuItem(2)));
		Intent nearMe = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocationsActivity.class.getName(), nearMe.getComponent().getClassName());
		assertTrue(nearMe.getBooleanExtra("nearMe", false));
		// getIntExtra defaults to 0, so a missing mapId extra fails this check.
		assertEquals(PARK_MAP, nearMe.getIntExtra("mapId", 0));
		// The latitude passed on matches the fix to within 1e-6.
		assertEquals(38.8896, nearMe.getDoubleExtra("nearMeLat", 0), 1e-6);
	}
}
