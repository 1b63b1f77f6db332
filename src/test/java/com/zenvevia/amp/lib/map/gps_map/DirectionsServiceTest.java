/*
 * Checks DirectionsService in two ways. A fixed directions JSON is parsed into a Track, and the
 * text export and DirectionsMenuAdapter then read its points, duration, distance and per-step
 * lines. GetDirectionsTask is run against the stub server, with the main looper pumped until its
 * delegate receives a track. A response without routes must parse to null.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectionsServiceTest {

	/**
	 * One route with one leg of 2820 s and 3200 m ending at 40.45,-79.95, split into two steps
	 * that each carry an instruction, a distance text and an encoded polyline.
	 */
	private static final String RESPONSE = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
			+ "\"duration\":{\"value\":2820,\"text\":\"47 mins\"},\"distance\":{\"value\":3200,\"text\":\"2.0 mi\"},"
			+ "\"end_location\":{\"lat\":40.45,\"lng\":-79.95},"
			+ "\"steps\":["
			+ "{\"start_location\":{\"lat\":40.44,\"lng\":-80.0},\"html_instructions\":\"Head <b>north</b>\","
			+ "\"distance\":{\"value\":1200,\"text\":\"0.7 mi\"},\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}},"
			+ "{\"start_location\":{\"lat\":40.445,\"lng\":-79.97},\"html_instructions\":\"Turn right\","
			+ "\"distance\":{\"value\":2000,\"text\":\"1.2 mi\"},\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]}]}";

	@Test
	public void directionsResponseBecomesStepsWithTimeDistanceAndAListView() throws Exception {
		Track track = DirectionsService.parseDirections(RESPONSE);

		// Two steps and the destination
		assertEquals(3, track.getPoints().size());
		// 2820 s / 60 = 47 minutes; the expected string keeps the double space and the trailing
		// space.
		assertEquals("47  minute ", track.getDurationString());
		assertEquals(3200, track.getDistance(), 0);
		assertEquals(40.45, track.getEndPoint().getLatLng().latitude, 1e-9);
		// The destination point added after the steps carries no instruction of its own.
		assertNull(track.getEndPoint().getInstructions());

		List<LatLngPair> line = track.getPoints().get(0).getSubTrack();
		// The first step's encoded polyline must yield three points, and the assertions fix the
		// first and the last.
		assertEquals(3, line.size());
		assertEquals(38.5, line.get(0).latitude, 1e-9);
		assertEquals(-120.2, line.get(0).longitude, 1e-9);
		assertEquals(43.252, line.get(2).latitude, 1e-9);
		assertEquals(-126.453, line.get(2).longitude, 1e-9);

		// Mode 1 is the one this text labels as walking, as the asserted prefix shows.
		String text = DirectionsService.getTextDirections(track, 1);
		assertTrue(text.startsWith("Walking directions (47  minute)<br/>"));
		assertTrue(text.contains("1. Head <b>north</b> (0.7 mi)<br/>2. Turn right (1.2 mi)<br/>"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DirectionsMenuAdapter adapter = new DirectionsMenuAdapter(activity, track, "Current Location", "Visitor Center", 1);
		// One row for the start name, one per step and one for the destination name: 1 + 2 + 1 =
		// 4.
		assertEquals(4, adapter.getCount());
		FrameLayout parent = new FrameLayout(activity);
		assertEquals("Current Location", text(adapter.getView(0, null, parent), android.R.id.text1));
		assertEquals("Turn right", text(adapter.getView(2, null, parent), android.R.id.text1));
		assertEquals("1.2 mi", text(adapter.getView(2, null, parent), android.R.id.text2));
		assertEquals("Visitor Center", text(adapter.getView(3, null, parent), android.R.id.text1));
	}

	@Test
	public void noRouteGivesNoTrack() throws Exception {
		assertNull(DirectionsService.parseDirections("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}"));
	}

	@Test
	public void walkingDirectionsAreLoadedFromTheDirectionsService() throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// A one-element array lets the anonymous delegate hand the track back, since a captured
		// local cannot be reassigned.
		final Track[] loaded = new Track[1];
		try {
			new DirectionsService.GetDirectionsTask(new DirectionsService.GetDirectionsTask.DirectionsLoadedDelegate() {
				@Override
				public void directionsLoaded(Track track) {
					loaded[0] = track;
				}
			}, new AmpLocation(40.44, -80.0), "40.45,-79.95", RuntimeEnvironment.getApplication()).execute(1);
			// Waits at most 500 × 10 ms = 5 s; each idle of the main looper lets the task's result
			// reach the delegate on the main thread.
			for (int i = 0; i < 500 && loaded[0] == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Stopped in finally, so a failed or timed-out load still frees the server before the
			// assertions run.
			server.stop();
		}

		Track track = loaded[0];
		assertNotNull(track);
		assertEquals(40.45, track.getEndPoint().getLatLng().latitude, 1e-9);
		assertEquals(-79.95, track.getEndPoint().getLatLng().longitude, 1e-9);
		// The stub's first step starts at the origin passed to the task.
		assertEquals(40.44, track.getPoints().get(0).getSubTrack().get(0).latitude, 1e-9);
		assertTrue(track.getDistance() > 0);
		assertTrue(track.getDurationString().length() > 0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
