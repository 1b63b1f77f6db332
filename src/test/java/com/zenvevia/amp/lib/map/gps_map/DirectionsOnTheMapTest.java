/*
 * Drives the GPS map end to end against the stub server. A tap on a pin opens its card, and the
 * card's directions button starts a new map intent that carries a destination, a name and a travel
 * mode. That intent, opened as a second map, draws the route, shows its walking time and shares
 * the steps as text. The stored travel mode and the fused location fed in before opening decide
 * the route's mode and its start.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static com.zenvevia.amp.lib.map.gps_map.GpsMapScreens.PARK_MAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Directions from the marker card to a location, drawn on the map with their time, in the mode kept, and shared as text. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsOnTheMapTest {

	@After
	public void clear() {
		// Both values are set through static calls, so they are reset after each test to keep them
		// out of the next one in the same JVM.
		LibraryApplication.getAppDomainSettings().remove("displaymapcard");
		FusedLocationProviderApi.setLocation(null);
	}

	@Test
	public void theCardsDirectionsButtonOpensTheMapWithTheRoute() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
			// Turns on the marker card that the tap below must open.
			LibraryApplication.getAppDomainSettings().put("displaymapcard", "true");
			// walking was the mode chosen last time
			RuntimeEnvironment.getApplication().getSharedPreferences("DirectionsPrefs", Context.MODE_PRIVATE).edit()
					.putString("SelectedDirectionType", "walking").commit();
			Location here = new Location("fused");
			here.setLatitude(38.8890);
			here.setLongitude(-77.0360);
			FusedLocationProviderApi.setLocation(here);

			GoogleMapActivity map = GpsMapScreens.open(GpsMapScreens.intentFor(PARK_MAP));
			GpsMapScreens.showBothLocations(map);
			// These are Food Court's coordinates, the same ones the started intent must carry as
			// its destination.
			GpsMapScreens.tap(map, 38.8899, -77.0331);
			GpsMapScreens.click(map.findViewById(R.id.card_button), R.id.ib_button);
			Intent directions = shadowOf(map).getNextStartedActivity();
			// The destination travels as one "lat,lng" string, so it is split at the comma and
			// each half is parsed.
			String[] destination = directions.getStringExtra("traveldestinationvalue").split(",");
			assertEquals(38.8899, Double.parseDouble(destination[0]), 1e-4);
			assertEquals(-77.0331, Double.parseDouble(destination[1]), 1e-4);
			assertEquals("Food Court", directions.getStringExtra("traveldestinationname"));
			assertEquals("walking", directions.getStringExtra("travelmode"));

			GoogleMapActivity route = GpsMapScreens.open(directions);
			assertEquals(View.VISIBLE, route.findViewById(R.id.directions_buttons).getVisibility());
			assertTrue(((RadioButton) route.findViewById(R.id.walk_dir_tool_button)).isChecked());
			// the route is drawn as a line that ends at the destination
			boolean drawn = false;
			// Route drawing finishes asynchronously, so up to five rounds of idling are tried,
			// stopping as soon as any polyline's last point lies within 1e-4 degrees of the
			// destination.
			for (int i = 0; i < 5 && !drawn; i++) {
				GpsMapScreens.idle();
				for (Polyline line : GpsMapScreens.lines(route)) {
					LatLng end = line.getPoints().get(line.getPoints().size() - 1);
					// The longitude is negative, so adding 77.0331 gives its distance from
					// -77.0331.
					drawn |= Math.abs(end.latitude - 38.8899) < 1e-4 && Math.abs(end.longitude + 77.0331) < 1e-4;
				}
			}
			assertTrue(drawn);
			TextView time = (TextView) route.findViewById(R.id.walking_dir_text);
			assertEquals(View.VISIBLE, time.getVisibility());
			// about 270 m on foot
			assertEquals("3  minute  (walk)", time.getText().toString());

			// Share hands the route as text
			RoboMenu menu = new RoboMenu(route);
			// Creating and then preparing the options panel fills the menu the way the framework
			// does before showing it.
			route.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			route.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			MenuItem share = null;
			for (int i = 0; i < menu.size(); i++) {
				// Keeps the last item titled Share; the title goes through String.valueOf because
				// getTitle returns a CharSequence.
				share = "Share".equals(String.valueOf(menu.getItem(i).getTitle())) ? menu.getItem(i) : share;
			}
			route.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, share);
			Intent sent = shadowOf(route).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			String text = sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
			assertTrue(text, text.startsWith("Walking directions") && text.contains("1. Head to 38.8899"));
		} finally {
			server.stop();
		}
	}
}
