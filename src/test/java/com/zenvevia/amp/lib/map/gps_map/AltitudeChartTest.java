/*
 * Builds a five-fix track, charts it with AltitudeChart under Robolectric, and checks the
 * per-minute altitude series and the axis ranges given to the chart's renderer.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AltitudeChartTest {

	@Test
	public void altitudeIsAveragedPerMinuteSkippingTheFirstFix() {
		GregorianCalendar start = new GregorianCalendar();
		long t0 = start.getTimeInMillis();
		Track track = new Track();
		track.setStartTime(start);
		// The first fix at t0 is left out of the averages, so the assertions below hold only if
		// its 100 is ignored.
		track.addPoint(point(t0, 100));
		track.addPoint(point(t0 + 30000, 110));
		track.addPoint(point(t0 + 50000, 130));
		track.addPoint(point(t0 + 70000, 200));
		track.addPoint(point(t0 + 130000, 300));

		GraphicalView chart = new AltitudeChart(track).execute(RuntimeEnvironment.getApplication());

		XYSeries series = chart.getDataset().getSeriesAt(0);
		assertEquals(3, series.getItemCount());
		assertEquals(0, series.getX(0), 0);
		// Minute 0 holds the fixes at 30 s and 50 s: (110 + 130) / 2 = 120.
		assertEquals(120, series.getY(0), 1e-9);
		assertEquals(1, series.getX(1), 0);
		assertEquals(200, series.getY(1), 1e-9);
		assertEquals(2, series.getX(2), 0);
		assertEquals(300, series.getY(2), 1e-9);
		// One minute past the last stored minute, and 200 feet around the averages
		assertEquals(3, chart.getRenderer().getXAxisMax(), 0);
		// 120 - 200 = -80 below the lowest average, and 300 + 200 = 500 above the highest.
		assertEquals(-80, chart.getRenderer().getYAxisMin(), 1e-9);
		assertEquals(500, chart.getRenderer().getYAxisMax(), 1e-9);
	}

	private static TrackPoint point(long time, double altitude) {
		// Every fix shares one position, so only time and altitude differ between them.
		return new TrackPoint(new LatLngPair(40, -80), new Date(time), altitude, 0, 0, 0);
	}
}
