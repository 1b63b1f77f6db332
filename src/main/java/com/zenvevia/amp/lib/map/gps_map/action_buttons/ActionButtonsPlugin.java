/*
 * Wires the map's floating buttons so a tap animates the camera either to the user's current valid
 * location or to the configured initial map center, and tints the tapped button's icon with the
 * active color. `init` must run first to store the controller, state delegate, settings and view
 * and to resolve both colors. `mapLoaded` then looks up the buttons and registers a camera
 * listener. The `cameraMovingFromActionButton` flag is shared between the click path and that
 * listener: the next camera change after a tap clears the flag and leaves the tint alone, while
 * any other camera change resets both icons to the inactive color.
 */
package com.zenvevia.amp.lib.map.gps_map.action_buttons;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import javax.inject.Inject;

/**
 * This class holds references to the map's 'center on me' and 'center on map'
 * buttons.
 */
public class ActionButtonsPlugin extends AmpMapPlugin implements MapPlugin {

    private static String TAG = "ActionButtonsPlugin";

    private MapController mapController;
    private MapStateDelegate mapStateDelegate;
    private MapSettings mapSettings;
    private FloatingActionButton centerOnMapButton;
    private FloatingActionButton centerOnMeButton;
    private FloatingActionButton compassModeMapButton;
    private Location lastKnownUserLocation;
    private View view;
    private int mapId;

    /**
     * Resolved once in `init` from color resources as packed color ints, then passed straight to
     * `DrawableCompat.setTint` as the icon tints.
     */
    private int buttonActiveColorStateInt;
    private int buttonInactiveColorStateInt;
    /**
     * Set just before a button-driven camera animation and cleared by the next camera change
     * callback, so that one callback skips resetting the tint.
     */
    private boolean cameraMovingFromActionButton = false;

    @Inject
    public ActionButtonsPlugin() {
        // Empty
    }

    /**
     * Must be called before `mapLoaded`, because `mapLoaded` and the click handlers dereference
     * the controller, delegate, settings and view stored here.
     */
    public void init(Activity activity, View view, MapController mapController,
                     MapStateDelegate mapStateDelegate, MapSettings settings, int mapId) {

        super.init(activity);

        this.mapController = mapController;
        this.mapStateDelegate = mapStateDelegate;
        this.mapSettings = settings;
        this.view = view;
        this.mapId = mapId;
        buttonActiveColorStateInt = ContextCompat.getColor(activity, R.color.gps_map_action_button_active);
        buttonInactiveColorStateInt = ContextCompat.getColor(activity, R.color.gps_map_action_button_inactive);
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
        // Don't show button tinting when map is pressed or dragged.
        mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {
            @Override
            public void onCameraChange(double centerLat, double centerLon, float zoomLevel) {
                // A camera move that did not come from a button, such as a drag, turns both icons
                // back to the inactive color.
                if (!cameraMovingFromActionButton) {
                    resetIconColors();
                } else {
                    cameraMovingFromActionButton = false;
                }
            }
        });

        // `findViewById` yields null when the layout has no such button; every later use is
        // guarded, either here or inside `setActionButtonIconTint`.
        centerOnMeButton = (FloatingActionButton) view.findViewById(R.id.gps_map_center_on_me);
        // Center on current user location when user presses button.
        if (centerOnMeButton != null) {
            centerOnMeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The location is fetched again on every tap; when the delegate returns null
                    // the tap does nothing, leaving camera and tints unchanged.
                    lastKnownUserLocation = mapStateDelegate.getValidLocation();
                    if (lastKnownUserLocation != null) {
                        LatLngPair currentLoc = new LatLngPair(lastKnownUserLocation.getLatitude(),
                                lastKnownUserLocation.getLongitude());
                        performActionButtonMovement(centerOnMeButton, currentLoc);
                    }
                }
            });
        }

        centerOnMapButton = (FloatingActionButton) view.findViewById(R.id.gps_map_center_on_map);
        // Center on entire map when user presses button, only if
        // 'restrictMapBounds' not set to true.
        if (centerOnMapButton != null && mapSettings.dontRestrictMapBounds()) {
            centerOnMapButton.setVisibility(View.VISIBLE);
            centerOnMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null initial center makes the tap a no-op.
                    LatLngPair initialMapCenter = mapSettings.getInitialMapCenter();

                    if (initialMapCenter != null) {
                        performActionButtonMovement(centerOnMapButton, initialMapCenter);
                    }
                }
            });
        }
    }

    private void resetIconColors() {
        // This tints the icons with the inactive color.
        setActionButtonIconTint(centerOnMapButton, buttonInactiveColorStateInt);
        setActionButtonIconTint(centerOnMeButton, buttonInactiveColorStateInt);
    }

    /**
     * Skips a null button or a button without a drawable; otherwise wraps the current icon with
     * `DrawableCompat` so the tint call works across platform versions.
     */
    private void setActionButtonIconTint(FloatingActionButton button, int colorState) {
        if (button != null && button.getDrawable() != null) {
            Drawable buttonDrawable = DrawableCompat.wrap(button.getDrawable());
            DrawableCompat.setTint(buttonDrawable, colorState);
        }
    }

    /**
     * Order matters here. The flag is set before `animateCamera` so the camera change that
     * animation reports does not undo the active tint. `resetIconColors` clears both buttons
     * before the tapped one is tinted, so pressing center-on-me after center-on-map leaves the map
     * icon inactive and the me icon active.
     */
    private void performActionButtonMovement(FloatingActionButton button, LatLngPair latLng) {
        cameraMovingFromActionButton = true;
        mapController.animateCamera(latLng);
        resetIconColors();
        this.setActionButtonIconTint(button, buttonActiveColorStateInt);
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

    /**
     * Returns false so no menu item is consumed by this plugin.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return false; }

    @Override
    public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
        return false;
    }
}
