// Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMapOptions: the settings a
// MapView starts with.
package com.google.android.gms.maps;

/**
 * Each setter stores its option and returns this object for chaining; unset options keep the
 * defaults above.
 */
public final class GoogleMapOptions {
	boolean compassEnabled = true;
	int mapType = GoogleMap.MAP_TYPE_NORMAL;
	boolean rotateGesturesEnabled = true;
	boolean tiltGesturesEnabled = true;
	boolean scrollGesturesEnabled = true;

	public GoogleMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public GoogleMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
		return this;
	}
}
