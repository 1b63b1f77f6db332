// Stand-in for AChartEngine's org.achartengine.model.MultipleCategorySeries: categories that each hold
// titled values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores categories with their titles and values but, unlike AChartEngine's class, offers no
 * getters.
 */
public class MultipleCategorySeries {
	private final String title;
	private final List<String> categories = new ArrayList<>();
	private final List<String[]> titles = new ArrayList<>();
	private final List<double[]> values = new ArrayList<>();

	public MultipleCategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, String[] titles, double[] values) {
		this.categories.add(category);
		this.titles.add(titles);
		this.values.add(values);
	}
}
