package com.zenvevia.amp.lib.map.gps_map;

import static com.zenvevia.amp.lib.map.gps_map.GpsMapScreens.PARK_MAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: directions from the marker card to a location, drawn on the map with their time, in the mode kept. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsOnTheMapTest {

	@After
	public void clear() {
		LibraryApplication.getAppDomainSettings().remove("displaymapcard");
		FusedLocationProviderApi.setLocation(null);
	}

	@Test
	public void theCardsDirectionsButtonOpensTheMapWithTheRoute() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
			LibraryApplication.getAppDomainSettings().put("displaymapcard", "true");
			Location here = new Location("fused");
			here.setLatitude(38.8890);
			here.setLongitude(-77.0360);
			FusedLocationProviderApi.setLocation(here);

			GoogleMapActivity map = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));
			assertEquals(0, GpsMapScreens.polylines(map));
			GpsMapScreens.tap(map, 38.8899, -77.0331);
			GpsMapScreens.click(map.findViewById(R.id.card_button), R.id.ib_button);
			Intent directions = shadowOf(map).getNextStartedActivity();
			assertEquals("38.8899,-77.0331", directions.getStringExtra("traveldestinationvalue"));
			assertEquals("Food Court", directions.getStringExtra("traveldestinationname"));
			// the mode last chosen, driving unless another was
			assertEquals("driving", directions.getStringExtra("travelmode"));

			GoogleMapActivity route = GpsMapScreens.open(directions);
			assertEquals(View.VISIBLE, route.findViewById(R.id.directions_buttons).getVisibility());
			assertTrue(((RadioButton) route.findViewById(R.id.drive_dir_tool_button)).isChecked());
			assertTrue(GpsMapScreens.polylines(route) > 0);
			TextView time = (TextView) route.findViewById(R.id.walking_dir_text);
			assertEquals(View.VISIBLE, time.getVisibility());
			assertTrue(time.getText().length() > 0);
			assertTrue(GpsMapScreens.markerTitles(route).contains("Food Court"));
		} finally {
			server.stop();
		}
	}
}
