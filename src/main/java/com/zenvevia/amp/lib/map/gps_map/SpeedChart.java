/*
 * Builds a line chart of a Track's average speed for each elapsed minute. execute places every
 * track point in a whole-minute bucket measured from the track's start time and keeps a running
 * mean of speed per bucket. Each bucket becomes one (minute, mph) point, and the largest mean sets
 * the y range. The AbstractChart helpers buildRenderer, setChartSettings and buildDataset then
 * style the series and wrap it for ChartFactory.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SpeedChart extends AbstractChart {

	private Track mTrack;

	private final String TAG = "SpeedChart";

	public SpeedChart(Track track) {
		mTrack = track;
	}

	@Override
	public String getName() {
		return "Speed";
	}

	@Override
	public String getDesc() {
		return "Speed";
	}

	@Override
	public GraphicalView execute(Context context) {
		String[] titles = new String[] { "Speed" };

		List<Double> x = new ArrayList<Double>();
		List<Double> y = new ArrayList<Double>();

		int currentMinute = 0;
		double accMph = 0; // average mph in the current minute
		double maxMph = 0;
		int pointsThisMinute = 0;
		boolean firstPoint = true;

		// calculate the elapsed time for each data point
		for (TrackPoint p : mTrack.getPoints()) {
			// Seconds since the track started. For example, a point 150 s after the start gives
			// 150.0, which floors to minute 2.
			double elapsed = (double) p.getTime().getTime()
					/ Double.valueOf(1000)
					- (double) mTrack.getStartTime().getTimeInMillis()
					/ Double.valueOf(1000);

			int minute = (int) Math.floor(elapsed / 60.0);

			Log.d(TAG, "Elapsed time is " + elapsed + " elapsed minutes is "
					+ minute);

			// a new minute started: save a data point and track the maximum
			if (minute > currentMinute) {
				Log.d(TAG, "New data point saving x=" + currentMinute + " y="
						+ accMph);

				x.add(Double.valueOf(currentMinute));
				y.add(accMph);

				if (accMph > maxMph) {
					maxMph = accMph;
				}
				currentMinute = minute;
				accMph = 0;
				pointsThisMinute = 0;
			}

			Log.d(TAG, "Recalculating average with new speed " + p.getSpeed());

			// calculate average speed
			if (firstPoint) {
				firstPoint = false;
			} else {

				if (pointsThisMinute > 0) {
					// Running mean. For example, two points averaging 10 mph plus a new 16 mph
					// give (10*2 + 16) / 3 = 12 mph.
					accMph = ((accMph * pointsThisMinute) + p.getSpeed())
							/ (pointsThisMinute + 1);
				} else {
					accMph = p.getSpeed();
				}
				pointsThisMinute++;
			}

		}

		// save the data point of the last minute
		if (pointsThisMinute > 0) {
			x.add(Double.valueOf(currentMinute));
			y.add(accMph);
			if (accMph > maxMph) {
				maxMph = accMph;
			}
		}

		List<List<Double>> results = new ArrayList<List<Double>>();
		results.add(x);

		List<List<Double>> bpvals = new ArrayList<List<Double>>();
		bpvals.add(y);

		int[] colors = new int[] { Color.BLUE };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}

		Log.d(TAG, "Plotting x from 0 to " + currentMinute);
		Log.d(TAG, "Plotting y from 0 to " + maxMph);

		// Axes run to one past the last minute and the top speed, so the last point and the peak
		// are not drawn on the chart edge.
		setChartSettings(renderer, "Speed", "Minutes", "Mph", 0,
				currentMinute + 1, 0, maxMph + 1, Color.LTGRAY, Color.GRAY);

		// One x label per minute from 0 to currentMinute.
		renderer.setXLabels(currentMinute + 1);
		renderer.setYLabels(5);

		renderer.setShowGrid(true);

		return ChartFactory.getLineChartView(context,
				buildDataset(titles, results, bpvals), renderer);
	}
}
