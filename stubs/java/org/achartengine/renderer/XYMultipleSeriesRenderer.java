// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: axis titles, ranges and
// label counts of an XY chart.
package org.achartengine.renderer;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private String xTitle = "";
	private String yTitle = "";
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	private int xLabels = 5;
	private int yLabels = 5;

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int labels) {
		xLabels = labels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int labels) {
		yLabels = labels;
	}
}
