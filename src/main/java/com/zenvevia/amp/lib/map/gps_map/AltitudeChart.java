package com.zenvevia.amp.lib.map.gps_map;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Chart used to show the altitude of the user over a track
 * 
 */
public class AltitudeChart extends AbstractChart {
	private final String				TAG	= "AltitudeChart";
	private Track						mTrack;

	/**
	 * These bounds are in feet. They are used only as starting values for the running max and min,
	 * so the first stored average replaces both.
	 */
	private final double				LOWEST_ALTITUDE = -1385; //Lowest land elevation in feet
	private final double				HIGHEST_ALTITUDE = 29035; //Mt. Everest altitude in feet

	/**
	 * The default Constructor
	 * @param track Takes the track that we will graph
	 */
	public AltitudeChart(Track track) {
		mTrack = track;
	}

	/**
	 * The method that executes all the machinery to render a chart
	 * @param context Takes a rendering context to render the chart against
	 * @return Returns a view that can be added to the current screen.
	 */
	public GraphicalView execute(Context context) {
		String[] titles = new String[] {"Altitude"};
		List<Double> graphX = new ArrayList<Double>();
		List<Double> graphY = new ArrayList<Double>();

		Iterator<TrackPoint> iTrackPoint = mTrack.getPoints().iterator();
		double cumulativeAltitude = 0;
		double recordedAltitude = LOWEST_ALTITUDE;
		double lowestAltitude = HIGHEST_ALTITUDE;
		int pointsInRow = 0;
		int elapsedMinutes = 0;
		int lastMinute = 0;
		boolean firstTime = true;
		//Averages one minute worth of data per point otherwise you have more data points than pixels.
		while (iTrackPoint.hasNext()) {
			TrackPoint currentPoint = iTrackPoint.next();
			// Seconds between this point and the track start. A point 150 s after start gives 2.5
			// minutes, which floors to 2.
			double elapsedTime = ((double)currentPoint.getTime().getTime() / (double)1000) - ((double)mTrack.getStartTime().getTimeInMillis() / (double)1000); 
			elapsedMinutes = (int) Math.floor(elapsedTime/60);
			Log.d(TAG,"Elapsed time is "+elapsedTime+" elapsed minutes is "+elapsedMinutes);
			// A point in a later minute stores the average collected so far under the minute it was
			// collected in, then resets the accumulator.
			if (elapsedMinutes > lastMinute) {
				Log.d(TAG,"New data point saving x="+lastMinute+" y="+cumulativeAltitude);
				//This is a new minute so store the averaged altitude of the previous one
				graphX.add(Double.valueOf(lastMinute));
				graphY.add(Double.valueOf(cumulativeAltitude));	
				if (cumulativeAltitude > recordedAltitude) {
					recordedAltitude = cumulativeAltitude;
				}
				if (cumulativeAltitude < lowestAltitude) {
					lowestAltitude = cumulativeAltitude;
				}
				lastMinute = elapsedMinutes;
				pointsInRow = 0;
				cumulativeAltitude = 0;
			}
			Log.d(TAG,"Recalculating average with new altitude "+currentPoint.getAltitude());
			
			//The very first point of the track is skipped
			if (!firstTime) {
				if (pointsInRow > 0) {
					// Running mean: an average of 100 over 2 points plus a new 130 gives (200 +
					// 130) / 3 = 110.
					cumulativeAltitude = ((cumulativeAltitude * pointsInRow) + currentPoint.getAltitude()) / (double) (pointsInRow + 1); 
				} else {
					cumulativeAltitude = currentPoint.getAltitude();
				}
				pointsInRow++;
			} else {
				firstTime = false;
			}
			
		}

		//Store the averaged altitude of the final minute
		if (pointsInRow > 0) {
			graphX.add(Double.valueOf(lastMinute));
			graphY.add(Double.valueOf(cumulativeAltitude));
			if (cumulativeAltitude > recordedAltitude) {
				recordedAltitude = cumulativeAltitude;
			}
			if (cumulativeAltitude < lowestAltitude) {
				lowestAltitude = cumulativeAltitude;
			}
		}

		List<List<Double>> zxValues = new ArrayList<List<Double>>();
		zxValues.add(graphX);
		List<List<Double>> zyValues = new ArrayList<List<Double>>();
		zyValues.add(graphY);
		XYMultipleSeriesRenderer renderer = buildRenderer(new int[] { Color.BLUE }, new PointStyle[] { PointStyle.CIRCLE});

		int length = renderer.getSeriesRendererCount();
		// The cast holds because buildRenderer only creates XYSeriesRenderer instances.
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		Log.d(TAG,"Plotting x from 0 to "+lastMinute);
		Log.d(TAG,"Plotting y from 0 to "+recordedAltitude+"200");
		// X runs one minute past the last stored minute. Y is padded by 200 feet below the lowest
		// and above the highest stored average.
		setChartSettings(renderer, "Altitude", "Minutes", "Feet", 0,
				lastMinute + 1, lowestAltitude - 200, recordedAltitude + 200, Color.LTGRAY, Color.GRAY);
		// One X label per minute.
		renderer.setXLabels(lastMinute + 1);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		GraphicalView chartView = ChartFactory.getLineChartView(context, buildDataset(titles, zxValues, zyValues),
				renderer);
		return chartView;
	}

	/* (non-Javadoc)
	 * @see com.zenvevia.amp.lib.map.gps_map.IChart#getDesc()
	 */
	@Override
	public String getDesc() {
		return "Altitude";
	}

	/* (non-Javadoc)
	 * @see com.zenvevia.amp.lib.map.gps_map.IChart#getName()
	 */
	@Override
	public String getName() {
		return "Altitude";
	}

}
