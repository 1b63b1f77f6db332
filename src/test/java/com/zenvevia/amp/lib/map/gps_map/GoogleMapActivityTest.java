/*
 * Each test syncs the sample content from the stub server, opens the GPS map for the Park Map item
 * with the intent the navigation manager builds, and drives it through taps, clicks or intent
 * extras. Most tests stop the server right after the sync, so the rest reads only the synced
 * content. The checks cover the markers, polylines and my-location state that GpsMapScreens reads
 * from the controller and map. The card setting and the fed location are set through static calls
 * and are reset after every test.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static com.zenvevia.amp.lib.map.gps_map.GpsMapScreens.PARK_MAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.google.android.gms.maps.MapView;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The Google map: pins from the map's locations, the marker card, and on to the location's page; my location and the trails on opening; a pin dropped by a long press; my spot marked by the car button. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {

	@After
	public void clear() {
		// Reset so that a card setting or a fed location does not carry into the next test.
		LibraryApplication.getAppDomainSettings().remove("displaymapcard");
		FusedLocationProviderApi.setLocation(null);
	}

	@Test
	public void pinsOfTheMapOpenTheirCardAndThePageOfTheLocation() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
		} finally {
			server.stop();
		}
		LibraryApplication.getAppDomainSettings().put("displaymapcard", "true");
		GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));

		// Main Stage and Food Court sit under the Park Map item
		assertEquals(new HashSet<>(Arrays.asList("Main Stage", "Food Court")), new HashSet<>(GpsMapScreens.markerTitles(activity)));

		View card = activity.findViewById(R.id.card_layout);
		// The card stays hidden until a pin is tapped.
		assertEquals(View.GONE, card.getVisibility());
		GpsMapScreens.showBothLocations(activity);
		// These are Main Stage's coordinates, tapped after the camera brings both pins into view.
		GpsMapScreens.tap(activity, 38.8895, -77.0353);
		assertEquals(View.VISIBLE, card.getVisibility());
		View cardText = activity.findViewById(R.id.card_text).findViewById(R.id.ib_button);
		assertEquals("Main Stage", ((TextView) cardText).getText().toString());

		// a tap on the card opens the page of the location's item
		cardText.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		// The page of the tapped location's item receives the id 20 both as Id and as landmarkId.
		assertEquals(20, page.getIntExtra("Id", 0));
		assertEquals(20, page.getIntExtra("landmarkId", 0));
	}

	@Test
	public void theMapOpensWithMyLocationAndTheTrailsOfItsKmlTiles() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
			Location here = new Location("fused");
			here.setLatitude(38.8893);
			here.setLongitude(-77.0340);
			FusedLocationProviderApi.setLocation(here);
			GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));
			// Tile drawing finishes asynchronously, so up to five rounds of idling are tried until
			// a polyline appears.
			for (int i = 0; i < 5 && GpsMapScreens.polylines(activity) == 0; i++) {
				GpsMapScreens.idle();
			}

			// the Lakeside Trail of the Park Trails tiles shows without a pan
			assertEquals(1, GpsMapScreens.polylines(activity));
			// The dot's position is read from the map itself, so it must equal the location fed in
			// before opening.
			Location dot = GpsMapScreens.myLocation(activity);
			assertEquals(38.8893, dot.getLatitude(), 1e-9);
			assertEquals(-77.0340, dot.getLongitude(), 1e-9);
		} finally {
			server.stop();
		}
	}

	@Test
	public void myLocationWithinTheSpanAroundTheMapCentreIsOnTheMap() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
		} finally {
			server.stop();
		}
		Location here = new Location("fused");
		here.setLatitude(38.8893);
		here.setLongitude(-77.0340);
		FusedLocationProviderApi.setLocation(here);
		Intent intent = GpsMapScreens.intentFor(PARK_MAP).putExtra("mapcenterlat", "38.8895")
				.putExtra("mapcenterlon", "-77.0345").putExtra("spansetting", "0.01");
		GoogleMapActivity activity = GpsMapScreens.open(intent);

		// the map spans 0.01 degrees around its centre, so my location is on it
		Location valid = GpsMapScreens.fragment(activity).getMapLifecycleHelper().mapStateDelegate.getValidLocation();
		assertNotNull(valid);
		assertEquals(38.8893, valid.getLatitude(), 1e-9);
		assertEquals(-77.0340, valid.getLongitude(), 1e-9);
	}

	@Test
	public void aLongPressOnTheMapDropsAPin() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
		} finally {
			server.stop();
		}
		GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));
		MapView view = GpsMapScreens.mapView(activity);
		Point centre = new Point(view.getWidth() / 2, view.getHeight() / 2);
		long now = SystemClock.uptimeMillis();
		// A down without a matching up starts the long-press timer.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0));
		// Advancing the main looper 100 ms past the long-press timeout lets the pending long press
		// fire before the finger lifts; an earlier up would count as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, centre.x, centre.y, 0));
		GpsMapScreens.idle();

		// The first pin dropped gets the number 1 in its title.
		assertTrue(GpsMapScreens.markerTitles(activity).toString(), GpsMapScreens.markerTitles(activity).contains("My Spot #1"));
	}

	@Test
	public void theCarButtonMarksMySpotWhereIAm() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
		} finally {
			server.stop();
		}
		Location here = new Location("fused");
		here.setLatitude(38.8893);
		here.setLongitude(-77.0340);
		FusedLocationProviderApi.setLocation(here);
		GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));
		// With a location fed in, the car button is shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mms_parking).getVisibility());

		// The click marks my spot at the fed location, under the default spot name.
		GpsMapScreens.click(activity.getWindow().getDecorView(), R.id.mms_parking);
		assertTrue(GpsMapScreens.markerTitles(activity).toString(), GpsMapScreens.markerTitles(activity).contains(activity.getString(R.string.mark_my_spot_default_spot_name)));
	}

	@Test
	public void theToolbarShowsWithItsButtonsWhenTheMapDoesNotHideIt() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
		} finally {
			server.stop();
		}
		// The extra is the string "false", not a boolean, and with it the toolbar and its
		// mark-my-spot button stay visible.
		GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP).putExtra("hidemaptoolbar", "false"));

		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mark_my_spot_button).getVisibility());
	}
}
