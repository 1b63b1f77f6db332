/*
 * Forwards map lifecycle, menu and info window events to registered MapPlugin objects, in
 * registration order. The list is created on the first registerPlugin call, and every dispatch
 * method iterates it without a null check. Registration must therefore happen before any event is
 * forwarded.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.ArrayList;
import java.util.List;

public class MapPluginManager {

    /**
     * Stays null until the first registration. A plugin added twice is called twice per event.
     */
    private List<MapPlugin> plugins;

    public void registerPlugin(MapPlugin plugin) {
        if (plugins == null) {
            plugins = new ArrayList<>();
        }

        plugins.add(plugin);
    }

    public void init(Activity activity) {
        for (MapPlugin plugin : plugins) {
            plugin.init(activity);
        }
    }

    public void loadMap() {
        for (MapPlugin plugin : plugins) {
            plugin.loadMap();
        }
    }

    public void mapLoaded() {
        for (MapPlugin plugin : plugins) {
            plugin.mapLoaded();
        }
    }

    public void pauseMap() {
        for (MapPlugin plugin : plugins) {
            plugin.pauseMap();
        }
    }

    public void resumeMap() {
        for (MapPlugin plugin : plugins) {
            plugin.resumeMap();
        }
    }

    public void onDestroyView() {
        for (MapPlugin plugin : plugins) {
            plugin.onDestroyView();
        }
    }

    public void onDestroy() {
        for (MapPlugin plugin : plugins) {
            plugin.onDestroy();
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        for (MapPlugin plugin : plugins) {
            plugin.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * Asks plugins in order until one returns true, then stops asking. Example: with plugins A, B
     * and C where B returns true, A and B are asked, C is not, and the result is true. If no
     * plugin claims the item, the result is false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        for (MapPlugin plugin : plugins) {
            // make sure it's only handled once
            if (!handled) {
                if (!plugin.onOptionsItemSelected(item)) {
                    continue;
                }
            }
            handled = true;
        }

        return handled;
    }

    public void onLowMemory() {
        for (MapPlugin plugin : plugins) {
            plugin.onLowMemory();
        }
    }

    /**
     * Applies the same first-claim rule as onOptionsItemSelected to a click on a marker's info
     * window.
     */
    public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo mapInfo) {
        boolean handled = false;
        for (MapPlugin plugin : plugins) {
            // make sure it's only handled once
            if (!handled) {
                if (!plugin.infoWindowClicked(marker, mapInfo)) {
                    continue;
                }
            }
            handled = true;
        }

        return handled;
    }
}
