package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

/**
 * A part of the GPS map that MapPluginManager calls through the map's lifecycle and menu.
 */
public interface MapPlugin {

    void init(Activity activity);

    /**
     * Loads the plugin's content; called on a background thread.
     */
    void loadMap();

    /**
     * Called on the UI thread once loadMap is done.
     */
    void mapLoaded();

    void pauseMap();

    void resumeMap();

    void onDestroyView();

    void onDestroy();

    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    /**
     * @return true if the plugin handled the menu item
     */
    boolean onOptionsItemSelected(MenuItem item);

    void onLowMemory();

    /**
     * @return true if the plugin handled the click on the marker's info window
     */
    boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);
}
