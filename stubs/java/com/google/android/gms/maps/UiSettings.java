// Stand-in for Google Play services maps' com.google.android.gms.maps.UiSettings: which controls and
// gestures the map offers (MapView honours the gesture settings).
package com.google.android.gms.maps;

/**
 * Unlike the Play services maps class, there are no public getters here, and no single setters for
 * compass, zoom or rotate.
 */
public final class UiSettings {
	boolean myLocationButtonEnabled = true;
	boolean zoomControlsEnabled;
	boolean compassEnabled = true;
	boolean scrollGesturesEnabled = true;
	boolean zoomGesturesEnabled = true;
	boolean tiltGesturesEnabled = true;
	boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
		zoomGesturesEnabled = enabled;
		tiltGesturesEnabled = enabled;
		rotateGesturesEnabled = enabled;
	}
}
