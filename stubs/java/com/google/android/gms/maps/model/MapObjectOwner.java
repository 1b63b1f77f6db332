// Part of the Google Play services maps stand-in (the real API hides this in its delegates): how the
// markers, shapes and tile overlays tell the map that holds them that they changed.
package com.google.android.gms.maps.model;

public interface MapObjectOwner {
	void onChanged(Object object);

	void onRemoved(Object object);

	void onInfoWindow(Marker marker, boolean shown);
}
