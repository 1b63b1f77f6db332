// Stand-in for Google Play services maps' com.google.android.gms.maps.MapsInitializer: the maps classes
// here need no set-up, so initializing always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	private MapsInitializer() {
	}

	public static int initialize(Context context) {
		return 0;
	}
}
