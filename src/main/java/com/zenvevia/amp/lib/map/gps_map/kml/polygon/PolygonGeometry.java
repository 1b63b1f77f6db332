package com.zenvevia.amp.lib.map.gps_map.kml.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon for hit testing, built vertex by vertex with a Builder.
 */
public class PolygonGeometry {

	private final List<PointGeometry> vertices;

	private PolygonGeometry(List<PointGeometry> vertices) {
		this.vertices = vertices;
	}

	public static Builder Builder() {
		return new Builder();
	}

	/**
	 * Even-odd rule: the point is inside when a ray from it crosses the edges an odd number of
	 * times.
	 */
	public boolean contains(PointGeometry point) {
		boolean inside = false;
		int count = vertices.size();
		for (int i = 0, j = count - 1; i < count; j = i++) {
			PointGeometry a = vertices.get(i);
			PointGeometry b = vertices.get(j);
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	public static class Builder {

		private final List<PointGeometry> vertices = new ArrayList<PointGeometry>();

		public Builder addVertex(PointGeometry point) {
			vertices.add(point);
			return this;
		}

		/**
		 * Joins the last vertex back to the first.
		 */
		public Builder close() {
			if (vertices.size() > 0 && vertices.get(0) != vertices.get(vertices.size() - 1)) {
				vertices.add(vertices.get(0));
			}
			return this;
		}

		public PolygonGeometry build() {
			return new PolygonGeometry(vertices);
		}
	}
}
