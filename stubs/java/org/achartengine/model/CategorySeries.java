// Stand-in for AChartEngine's org.achartengine.model.CategorySeries: a titled list of named values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final String title;
	private final List<String> categories = new ArrayList<>();
	private final List<Double> values = new ArrayList<>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public void add(double value) {
		add(categories.size() + "", value);
	}

	/** The values as points (1, v0), (2, v1), ... */
	public XYSeries toXYSeries() {
		XYSeries xy = new XYSeries(title);
		for (int i = 0; i < values.size(); i++) {
			xy.add(i + 1, values.get(i));
		}
		return xy;
	}
}
