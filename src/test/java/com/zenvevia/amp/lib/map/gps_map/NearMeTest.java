package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** Near Me on the map: the locations around the device are pinned with their items' images. */
@RunWith(RobolectricTestRunner.class)
public class NearMeTest {

	@After
	public void clear() {
		FusedLocationProviderApi.setLocation(null);
	}

	@Test
	public void theSampleNearMePinsTheLocationsAroundMe() throws Exception {
		StubServer server = GpsMapScreens.server();
		try {
			GpsMapScreens.sync();
		} finally {
			server.stop();
		}
		Location here = new Location("fused");
		here.setLatitude(38.8896);
		here.setLongitude(-77.0350);
		FusedLocationProviderApi.setLocation(here);
		// the sample's Near Me item pins the locations within its radius of the device
		GoogleMapActivity activity = GpsMapScreens.open(GpsMapScreens.intentFor(2000));
		assertEquals(new HashSet<>(Arrays.asList("Main Stage", "Food Court")), new HashSet<>(GpsMapScreens.markerTitles(activity)));
	}
}
