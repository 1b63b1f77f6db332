// Stand-in for the device's Google Maps add-on library (com.google.android.maps, a system shared library
// on devices that have it). The code only probes for this class with Class.forName to choose the Google
// map path, so it is present and empty.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
