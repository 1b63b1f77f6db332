package com.zenvevia.amp.lib.map.gps_map;

import android.util.Log;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Handles all generic chart handling requirements.
 */
public abstract class AbstractChart implements IChart {
	/**
	 * Converts the set of data points from the parsed out xy points to a set of series that can be added to the chart. The caller
	 * is responsible for parsing the x and y values and sort of all the y values so that they are correctly lined up to the x values.
	 * @param titles The name of our data series
	 * @param dotsX The x values for each series. This usually is a time value.
	 * @param dotsY The y values for each series
	 * @return returns the dataset that can be added to the chart view for rendering.
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<List<Double>> dotsX, List<List<Double>> dotsY) {
		// Series count comes from titles, so dotsX and dotsY need at least titles.length lists, or
		// get(i) throws IndexOutOfBoundsException. An empty titles array returns an empty dataset.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		//Series count
		int length = titles.length;
		//Loop through each series
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			List<Double> x = dotsX.get(i);
			List<Double> y = dotsY.get(i);
			// The x list sets the point count. Each y list must be at least as long, and extra y
			// values are ignored.
			int seriesLength = x.size();
			//Loop through the points for the current series
			for (int k = 0; k < seriesLength; k++) {
				// Logs every point, so a long series writes one log line per point.
				Log.d("buildDataset","adding x:"+x.get(k)+" y:"+y.get(k));
				//Add each point with its x and y values to the series
				series.add(x.get(k), y.get(k));
			}
			//Add the completed series to the dataset for rendering.
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * Sets up all the series that will be graphed.
	 * @param colors Takes the colors of each series. The count of points styles must equal the count of colors
	 * @param styles Take the styles of each point. The count of point styles must equal the count of colors
	 * @return Returns the renderer that can be rendered
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// styles must hold at least colors.length entries. Series renderers are matched to dataset
		// series by position, so colors must follow the order of the titles.
		int length = colors.length;
		//Set each point color and style for the various series
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets up the graph
	 * @param renderer Takes the graph renderer that has been defined by buildRenderer
	 * @param title Takes the title of the graph
	 * @param xTitle Takes the title of the x axis
	 * @param yTitle Takes the title of the y axis
	 * @param xMin Takes the starting value of the x axis
	 * @param xMax Takes the ending value of the x axis
	 * @param yMin Takes the starting value of the y axis
	 * @param yMax Takes the ending value of the y axis
	 * @param axesColor Takes the axes color
	 * @param labelsColor Takes the color of all labels
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
	
	/**
	 * Used to create a date view graph
	 * @param titles Takes the series names
	 * @param xValues Takes the xvalues for each point on the graph. Arranged per series.
	 * @param yValues Takes the yvalues for each point on the graph. Arranged per series.
	 * @return Returns the dataset used to render the date graph.
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		//Series count
		int length = titles.length;
		//Create each series
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			Date[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// The Date array length drives the loop, so yV needs at least as many values.
			int seriesLength = xV.length;
			//Add each x point (as milliseconds) with the y point
			for (int k = 0; k < seriesLength; k++) {
				// X is stored as milliseconds since the epoch, so axis limits for a date chart
				// must also be in milliseconds.
				series.add(xV[k].getTime(), yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
	
	/**
	 * Build a dataset
	 * @param title Takes the name of the dataset
	 * @param values Takes the values for each data set with the values defined to a split per series
	 * @return Returns a category series holding one entry per value.
	 */
	protected CategorySeries buildCategoryDataset(String title, double[] values) {
		CategorySeries series = new CategorySeries(title);
		// The pre-increment makes labels start at "Project 1". For example, values {4.0, 7.0} give
		// "Project 1" = 4.0 and "Project 2" = 7.0.
		int k = 0;
		for (double value : values) {
			series.add("Project " + ++k, value);
		}

		return series;
	}
	
	/**
	 * Build a category or multiple dataset. This allows for the series to be split across categories
	 */
	protected MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles, List<double[]> values) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		int k = 0;
		for (double[] value : values) {
			// Categories are named by year from 2007 onward, one per values array, and titles
			// needs an entry at each same index. The third array becomes "2009".
			series.add(2007 + k + "", titles.get(k), value);
			k++;
		}
		return series;
	}
	
	/**
	 * Builds a category renderer
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
	
	/**
	 * Builds a bar dataset with the values attached to each value
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			// Values are added without x values, and the category series is converted so it can be
			// held in an XY dataset.
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
	
	/**
	 * Build the bar renderer
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Adds a plain SimpleSeriesRenderer per color with no point style, unlike buildRenderer.
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
}
