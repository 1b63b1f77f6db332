// Stand-in for Google Play services maps' com.google.android.gms.maps.model.LatLngBounds: a box of latitude
// and longitude (its east edge may lie across the antimeridian).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	public static final class Builder {
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN;
		private double east = Double.NaN;

		/** Widens the box to hold point, towards whichever side needs the smaller longitude span. */
		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double lng = point.longitude;
			if (Double.isNaN(west)) {
				west = lng;
				east = lng;
			} else if (!inLongitude(lng)) {
				if (((west - lng) + 360.0) % 360.0 < ((lng - east) + 360.0) % 360.0) {
					west = lng;
				} else {
					east = lng;
				}
			}
			return this;
		}

		private boolean inLongitude(double lng) {
			return west <= east ? (west <= lng && lng <= east) : (west <= lng || lng <= east);
		}

		public LatLngBounds build() {
			if (Double.isNaN(west)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
