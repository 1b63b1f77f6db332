/*
 * Debug overlay that shows the map's current zoom level as a number in a small square label at the
 * top right of the map. `init` stores the view, controller and delegate and must precede
 * `mapLoaded`. `mapLoaded` builds the label, adds it to the root view, and registers a camera
 * listener that rewrites the label on each camera change. Every other plugin callback does nothing
 * or returns false.
 */
package com.zenvevia.amp.lib.map.gps_map.debug;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.PxConverter;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.inject.Inject;

public class DebugPlugin extends AmpMapPlugin implements MapPlugin {

    private static final int TEXT_SIZE = 20;
    /**
     * Side length in dp of the square label, converted to pixels when the layout params are built.
     */
    private static final int ZOOM_BACKGROUND_SIZE = 48;
    private MapController mapController;
    private MapStateDelegate mapStateDelegate;
    private View view;

    @Inject
    public DebugPlugin() {
        // Empty
    }

    public void init(View view, final MapController mapController,
                     MapStateDelegate mapStateDelegate, Activity activity) {

        super.init(activity);

        this.mapController = mapController;
        this.mapStateDelegate = mapStateDelegate;
        this.view = view;
    }

    @Override
    public void loadMap() {
        // Empty.
    }

    @Override
    public void pauseMap() {
        // Empty.
    }

    @Override
    public void resumeMap() {
        // Empty.
    }

    @Override
    public void mapLoaded() {
        addZoomLevelView();
    }

    private void addZoomLevelView() {
        // Built from the activity stored by `super.init`, so `init` must already have run.
        final TextView zoomText = new TextView(getActivity());

        // Serves only as an anchor for the label's top edge; the layout must contain
        // `map_container`, because `getId` is called on the result below.
        final View mapContainerView = view.findViewById(R.id.map_container);

        // Semi-transparent gray background.
        zoomText.setBackgroundColor(Color.argb(100, 100, 100, 100));
        zoomText.setTextColor(Color.WHITE);
        // This value is in scaled pixels.
        zoomText.setTextSize(TEXT_SIZE);
        zoomText.setGravity(Gravity.CENTER);
        int size = (int) PxConverter.convertDpToPixel(ZOOM_BACKGROUND_SIZE);
        // These alignment rules and margins take effect only when the root view lays out its
        // children as a `RelativeLayout`.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_TOP, mapContainerView.getId());
        // Keeps the label 5 dp in from the right and top edges.
        params.rightMargin = (int) PxConverter.convertDpToPixel(5);
        params.topMargin = (int) PxConverter.convertDpToPixel(5);
        zoomText.setLayoutParams(params);

        // The root view must be a `ViewGroup`, or this cast throws.
        ViewGroup viewGroup = (ViewGroup) view;
        viewGroup.addView(zoomText);

        mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {
            @Override
            public void onCameraChange(double centerLat, double centerLon, float zoomLevel) {
                Log.d("DebugPlugin", "onCameraChange");
                if (view != null) {
                    // The pattern "#" keeps no fraction digits, and `DecimalFormat` rounds
                    // half-even by default, so zoom 14.5 shows "14", 15.5 shows "16" and 14.6
                    // shows "15".
                    NumberFormat f = new DecimalFormat("#");
                    zoomText.setText(f.format(zoomLevel));
                    // Until the first camera change the label shows no text.
                    zoomText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Do nothing
    }

    @Override
    public void onLowMemory() {
        // Do nothing
    }

    @Override
    public void onDestroyView() {
        // Do nothing
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { /* Empty */ }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return false; }

    @Override
    public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
        return false;
    }
}
