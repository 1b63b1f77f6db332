// Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdate: a move of the camera,
// worked out from the current position and the size of the map view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
	CameraUpdate() {
	}

	abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
