package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tour started on its tour map walks from stop to stop with Next and back with Previous. */
@RunWith(RobolectricTestRunner.class)
public class TourMapTest {

	private static final int LAKESIDE_WALK = 51;

	@Test
	public void startTourThenNextAndPreviousStepThroughTheStops() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			LibraryApplication app = GpsMapScreens.sync();
			// as the tour's Start Now button opens it
			Intent intent = app.getComponent().navigationManager().getIntentForItemId(LocationInfoManager.getTourMap(LAKESIDE_WALK));
			assertEquals(GoogleMapActivity.class.getName(), intent.getComponent().getClassName());
			intent.putExtra("TourId", LAKESIDE_WALK).putExtra("StartTour", true).putExtra("Name", "Tour Map");
			GoogleMapActivity map = GpsMapScreens.open(intent);
			TextView info = (TextView) map.findViewById(R.id.tour_info_text);
			for (int i = 0; i < 20 && !info.getText().toString().startsWith("Starting Point"); i++) {
				GpsMapScreens.idle();
			}
			assertTrue(info.getText().toString(), info.getText().toString().endsWith("Main Stage"));

			GpsMapScreens.click(map.getWindow().getDecorView(), R.id.next_tour_button);
			assertTrue(info.getText().toString(), info.getText().toString().endsWith("Main Stage to Food Court"));
			assertTrue(map.findViewById(R.id.prev_tour_button).isEnabled());

			GpsMapScreens.click(map.getWindow().getDecorView(), R.id.prev_tour_button);
			assertTrue(info.getText().toString(), info.getText().toString().startsWith("Starting Point"));
		} finally {
			server.stop();
		}
	}
}
