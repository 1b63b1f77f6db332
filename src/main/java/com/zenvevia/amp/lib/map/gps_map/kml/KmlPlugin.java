/*
 * Adds KML trail data to the GPS map as a map plugin. After init injects its managers, loadMap
 * looks up the tiling templates for the current map id and loads reference zoom levels from the
 * first one; mapLoaded then registers a camera listener that hands the current bounds and zoom to
 * KmlUiManager on every camera move. Only the first tiling template is used. Info window clicks on
 * KML features open the selected item through NavigationManager.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.List;

import javax.inject.Inject;

public class KmlPlugin extends AmpMapPlugin implements MapPlugin {

    @Inject KmlUiManager gisUiManager;
    @Inject NavigationManager navManager;


    private static String TAG = "KmlPlugin";

    private MapStateDelegate mapStateDelegate;
    private List<KmlTilingInfo> tilingInfos;

    private MapController mapController;

    @Inject public KmlPlugin() {
    }

    /**
     * The activity must implement HasActivityComponent, or the cast throws; injection fills
     * gisUiManager and navManager, which the other methods need.
     */
    public void init(MapController mapController, Activity activity, MapStateDelegate mapStateDelegate) {
        super.init(activity);
        ((HasActivityComponent) activity).getComponent().inject(this);

        this.mapController = mapController;
        this.mapStateDelegate = mapStateDelegate;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void loadMap() {
        // Must run before mapLoaded, which does nothing while tilingInfos is null.
        tilingInfos = new KmlTilingManager().getTilingTemplates(mapStateDelegate.getMapSettings().getMapId());

        // An empty result is stored as null so mapLoaded and the camera listener can test one
        // condition.
        if (tilingInfos == null || tilingInfos.size() <= 0) {
            tilingInfos = null;
            return;
        }

        gisUiManager.initReferenceZoomLevels(tilingInfos.get(0).getUrl());

    }

    @Override
    public void mapLoaded() {
        if(tilingInfos == null){
            return;
        }

        mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {

            @Override
            public void onCameraChange(double latitude, double longitude, float zoomLevel) {

                // tilingInfos is read at each camera change, so the listener sees later updates to
                // the field.
                if (tilingInfos != null) {
                    if (tilingInfos.get(0) == null)
                        return;

                    MapBounds bounds =  mapController.getMapBounds();
                    gisUiManager.handleGisData(mapController, tilingInfos.get(0), bounds, zoomLevel);
                }
            };
        });
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void pauseMap() {

    }

    @Override
    public void resumeMap() {

    }

    @Override
    public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
        Log.d(TAG + "-infoWindowClicked():", "markerInfo=" + markerInfo);
        if(markerInfo == null){
            return false;
        }

        MarkerInfoMap.MarkerType type = markerInfo.getMarkerType();
        boolean isProcessed = false;

        // Returns true for any KML feature click, even when no item is selected; only a selected
        // id above zero leads to navigation.
        if(type == MarkerInfoMap.MarkerType.KML_FEATURE){
            isProcessed = true;
            int selId = gisUiManager.getSelectedItemId();

            if (selId > 0) {
                Item item = ItemManager.getItemForId(selId);
                navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
            }
        }

        return isProcessed;
    }

    @Override
    public void onLowMemory() {
        if (gisUiManager != null) {
            gisUiManager.onLowMemory();
        }
    }

}
