/*
 * Checks TourService, which keeps its tour in static state, by building a three-stop tour and
 * stepping through its legs. setupTour loads asynchronously and reports back through a delegate.
 * The test waits for that callback by idling the main looper, then checks the leg count, the index
 * and the first, last and previous markers.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.track.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourServiceTest {

	/**
	 * Set by the delegate's finishedLoading callback, which the wait loop polls.
	 */
	private boolean loaded;

	@Test
	public void straightLineTourHasOneLegBetweenEachPairOfStops() throws Exception {
		// Clears static tour state before stops are added.
		TourService.restartTour();
		TourService.addTourLocation(new AmpLocation(40.0, -80.0));
		TourService.addTourLocation(new AmpLocation(40.1, -80.1));
		TourService.addTourLocation(new AmpLocation(40.2, -80.2));
		TourService.setDirectionType(-1);

		TourService.setupTour(new DirectionsService.DirectionsDelegate() {
			@Override
			public void finishedLoading() {
				loaded = true;
			}
		}, null);
		// Waits at most 200 × 10 ms, about 2 s, stopping as soon as loading finishes.
		for (int i = 0; i < 200 && !loaded; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(loaded);

		// Three stops give two legs, one for each neighbouring pair.
		assertEquals(2, TourService.getCurrentTour().size());
		// Before the first increment the index is -1, and the next location is the first stop.
		assertEquals(-1, TourService.getIndexInTour());
		assertEquals(40.0, TourService.getNextTourLocation().getLatitude(), 1e-9);

		// Index 0 selects the leg from 40.0 to 40.1, which is the first and not the last.
		TourService.incrementIndexInTour();
		Track leg = TourService.getCurrentDirections();
		assertEquals(40.0, leg.getStartPoint().getLatLng().latitude, 1e-9);
		assertEquals(40.1, leg.getEndPoint().getLatLng().latitude, 1e-9);
		assertTrue(TourService.isFirstDirection());
		assertFalse(TourService.isLastDirection());

		// Index 1 selects the final leg to 40.2, and the previous location is then the first stop
		// at 40.0.
		TourService.incrementIndexInTour();
		assertEquals(40.2, TourService.getCurrentDirections().getEndPoint().getLatLng().latitude, 1e-9);
		assertTrue(TourService.isLastDirection());
		assertEquals(40.0, TourService.getPreviousTourLocation().getLatitude(), 1e-9);
	}
}
