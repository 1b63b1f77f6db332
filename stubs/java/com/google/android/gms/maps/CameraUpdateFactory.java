// Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	/**
	 * The limits are fixed here, while the real map's zoom limits depend on the map type and the
	 * place shown.
	 */
	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;

	private CameraUpdateFactory() {
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing);
			}
		};
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return new CameraPosition(target, clampZoom(zoom), current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return new CameraPosition(current.target, clampZoom(zoom), current.tilt, current.bearing);
			}
		};
	}

	/**
	 * The highest zoom at which bounds fits in the map view less padding pixels on each side, with
	 * north up and no tilt. Like the real map it needs the view laid out.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height, float density) {
				if (width == 0 || height == 0) {
					throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
				}
				double world = Projection.worldSize(0, density);
				double east = bounds.northeast.longitude;
				if (east < bounds.southwest.longitude) {
					east += 360;
				}
				double west = bounds.southwest.longitude;
				double north = Projection.worldY(bounds.northeast.latitude, world);
				double south = Projection.worldY(bounds.southwest.latitude, world);
				double spanX = Projection.worldX(east, world) - Projection.worldX(west, world);
				double spanY = south - north;
				double scale = Math.min((width - 2.0 * padding) / Math.max(spanX, 1e-9), (height - 2.0 * padding) / Math.max(spanY, 1e-9));
				float zoom = clampZoom((float) (Math.log(scale) / Math.log(2)));
				LatLng center = new LatLng(Projection.latitude((north + south) / 2, world), (west + east) / 2);
				return new CameraPosition(center, zoom, 0, 0);
			}
		};
	}
}
