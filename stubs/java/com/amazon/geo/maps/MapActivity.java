// Stand-in for the Amazon Maps API's com.amazon.geo.maps.MapActivity: the Activity that a MapView lives in.
package com.amazon.geo.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
