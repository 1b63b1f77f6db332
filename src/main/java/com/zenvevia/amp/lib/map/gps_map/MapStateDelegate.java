/*
 * Tracks location state for a map screen: it picks where the camera starts, derives optional
 * bounding corners from the screen arguments, listens for location updates and warns the user when
 * location is off or unknown. init must run first, because it injects lm and debugPlugin and
 * stores the arguments, settings, activity and controller that the other methods use. loadMap
 * computes the corners before the center, since the center can fall back to the corners' midpoint,
 * and then records a status. resumeMap registers this object as a listener and pauseMap removes
 * it; onLocationChanged stores each fix and can recenter once.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.google.android.gms.maps.GoogleMap;

import javax.inject.Inject;

public class MapStateDelegate implements AmpLocationListener {
    /**
     * Values held by locationStatus. Until loadMap or setupLocationUpdates sets it, the field is
     * 0, which matches none of these, so showLocationUnknownAlert shows nothing.
     */
    public static final int LOCATION_SVC_NOT_ENABLED = 1;
    public static final int LOCATION_UNKNOWN = 2;
    public static final int LOCATION_VALID = 3;

    private static final String TAG = "MapSetupDelegate";

    /**
     * Set when getMapCenter had to fall back to 0,0, or through the setter. The next
     * onLocationChanged recenters on that fix and clears the flag, so the recenter happens only
     * once.
     */
    protected boolean waitForLocationUpdate;

    boolean haveNotifiedLocationStatus = false;

    @Inject
    AmpLocationManager lm;
    @Inject
    GpsMapDebugPlugin debugPlugin;
    private Bundle arguments;
    // If there's a landmark selected, we won't auto-center on the location change.
    private AmpLocation landmarkLocation;
    /**
     * Filled only by setMapCorners. Both stay null unless the arguments give a usable center or
     * corner pair, and getMapCorners then returns null.
     */
    protected LatLngPair cornerSW;
    protected LatLngPair cornerNE;
    private MapSettings mapSettings;
    private Activity activity;
    private MapController mapController;
    private Location currLocation;
    protected boolean displayGpsInfo;
    private int locationStatus;

    @Inject
    public MapStateDelegate() {}

    /**
     * Injection has to come first, because lm and debugPlugin stay null until the activity's
     * component fills them and most methods below use lm. The activity must implement
     * HasActivityComponent, or the cast throws ClassCastException.
     */
    public void init(Bundle arguments, MapController mapController, MapSettings mapSettings, Activity activity) {
        ((HasActivityComponent) activity).getComponent().inject(this);

        this.arguments = arguments;
        this.mapSettings = mapSettings;
        this.activity = activity;
        this.mapController = mapController;
    }

    public void loadMap() {
        setMapCorners();
        mapSettings.setInitialMapCenter(getMapCenter());
        this.locationStatus = checkMyCurrentLocationStatus();
    }

    public void resumeMap() {
        setupLocationUpdates();
    }


    public void pauseMap() {
        // lm is null if a pause arrives before init has injected it, so removal is skipped instead
        // of throwing.
        if(lm != null){
            lm.removeUpdates(this);
            if (displayGpsInfo) {
                debugPlugin.setRequestedLocationUpdates(false);
            }
        }
    }

    private void setupLocationUpdates() {
        lm.requestLocationUpdates(this);

        if (displayGpsInfo) {
            debugPlugin.setRequestedLocationUpdates(true);
        }

        // GPS being off sets the status and shows the alert at once. The notified flag then keeps
        // the first fix in onLocationChanged from alerting a second time.
        if(!lm.gpsEnabled()) {
            this.locationStatus = LOCATION_SVC_NOT_ENABLED;
            showLocationUnknownAlert();
            haveNotifiedLocationStatus = true;
        }
    }

    @Override
    public void onLocationSourceUnavailable() {

    }

    /**
     * AmpLocationListener implementation
     */
    @Override
    public void onLocationChanged(final Location location) {
        this.currLocation = location;

        // Only the first fix after a 0,0 start moves the camera; later fixes just update
        // currLocation and the debug display.
        if (waitForLocationUpdate) {
            LatLngPair center = new LatLngPair(location.getLatitude(), location.getLongitude());
            this.setCenter(center);
            waitForLocationUpdate = false;

            // upon getting a location the, location is OK (probably)
            this.locationStatus = checkMyCurrentLocationStatus();
            // With currLocation now set, the status is VALID whenever GPS is on, so the alert call
            // shows no dialog in that case. The flag is set either way.
            if(!haveNotifiedLocationStatus) {
                showLocationUnknownAlert();
                haveNotifiedLocationStatus = true;
            }
        }

        if (displayGpsInfo) {
            debugPlugin.updateGpsInfoDisplay(location);
        }
    }

    /**
     * Picks the center by precedence, each step running only while no earlier one produced a
     * value: landmark, then friend pin (which replaces the landmark), the "initialmapcenter"
     * argument, the corners' midpoint, the last GPS or network fix, the manager's last location,
     * and finally 0,0 with waitForLocationUpdate set.
     */
    protected LatLngPair getMapCenter() {
        LatLngPair mapCenter = null;

        Log.d(TAG, "getMapCenter");

        if(landmarkLocation != null) {
            mapCenter = new LatLngPair(landmarkLocation.getLatitude(), landmarkLocation.getLongitude());
        }

        if (arguments.containsKey("FriendPin")) {
            // center map at friend
            mapCenter = new LatLngPair(arguments.getDouble("FriendLat"),
                    arguments.getDouble("FriendLon"));
        }

        // Expects "lat,lon", so "40.5,-74.2" gives (40.5, -74.2). A value without a comma is
        // skipped, and a non-numeric part is caught, so the later fallbacks still run.
        if(mapCenter == null && arguments.getString("initialmapcenter") != null) {
            String initialMapCenter = arguments.getString("initialmapcenter");
            String[] split = initialMapCenter.split(",");

            try {
                if(split.length > 1 && split[0] != null && split[1] != null) {
                    double latitude = Double.parseDouble(split[0]);
                    double longitude = Double.parseDouble(split[1]);
                    mapCenter = new LatLngPair(latitude, longitude);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Midpoint of the two corners: NE (40.1, -74.9) and SW (39.9, -75.1) give (40.0, -75.0).
        if(mapCenter == null && cornerNE != null && cornerSW != null) {
            Double cornerSWLat = cornerSW.latitude;
            Double cornerNELat = cornerNE.latitude;

            Double latCenter =  (cornerNELat+ cornerSWLat)/2.0;

            Double cornerSWLon = cornerSW.longitude;
            Double cornerNELon = cornerNE.longitude;

            Double lonCenter = (cornerNELon + cornerSWLon)/2.0;

            mapCenter = new LatLngPair(latCenter, lonCenter);
        }

        // GPS is preferred over network. The providers are queried again below, so the 0,0
        // defaults apply only if both lookups there return null.
        if (mapCenter == null && (lm.getLastKnownLocation(LocationManager.GPS_PROVIDER, activity) != null
                || lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER, activity) != null)) {
            Location lastLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER, activity);
            if(lastLocation == null) {
                lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER, activity);
            }

            double latitude = 0;
            double longitude = 0;

            if(lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
            }
            mapCenter = new LatLngPair(latitude, longitude);
        }

        if (mapCenter == null) {
            // A last location at exactly 0,0 counts as no location and drops to the
            // wait-for-update branch.
            Location lastKnownLocation = lm.getLastLocation(activity);
            // See if we can get a coarse location that will be used when the real location service starts
            if((lastKnownLocation != null && (lastKnownLocation.getLatitude() != 0.0 ||
                    lastKnownLocation.getLongitude() != 0.0))) {
                mapCenter = new LatLngPair(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            } else {
                // Center on 0, 0, then center when we get a location update
                mapCenter = new LatLngPair(0.0, 0.0);
                waitForLocationUpdate = true;
                Log.e(TAG, "No value set for center. Centering on 0,0");
            }
        }

        return mapCenter;
    }

    /**
     * Builds the corners either from a center plus a span or from explicit corner arguments.
     * Double.valueOf throws NullPointerException for a missing key and NumberFormatException for
     * bad text. Both are swallowed, so values parsed before the failure keep their numbers and the
     * rest stay 0.
     */
    private void setMapCorners() {
        double nelon = 0;
        double nelat = 0;
        double swlon = 0;
        double swlat = 0;
        double mapcenterlat = 0;
        double mapcenterlon = 0;
        double latspansetting = 0;
        double longspansetting = 0;

        try{
            nelon = Double.valueOf(arguments.getString("nelon"));
            nelat = Double.valueOf(arguments.getString("nelat"));
            swlat = Double.valueOf(arguments.getString("swlat"));
            swlon = Double.valueOf(arguments.getString("swlon"));
        }catch(NumberFormatException e){

        }catch (NullPointerException e){

        }

        Log.d(TAG, "cornerNELon is " + nelon);

        try {
            mapcenterlat = Double.valueOf(arguments.getString("mapcenterlat"));
            mapcenterlon = Double.valueOf(arguments.getString("mapcenterlon"));
            latspansetting = Double.valueOf(arguments.getString("spansetting"));
            longspansetting = Double.valueOf(arguments.getString("spansetting"));
        } catch (NumberFormatException e) {

        } catch (NullPointerException e) {

        }

        // A center with either coordinate exactly 0 counts as unset. The one "spansetting" value
        // serves as both spans, so center (40, -75) with span 0.2 gives NE (40.1, -74.9) and SW
        // (39.9, -75.1). A missing span puts both corners on the center point. Explicit corners
        // are used only when both latitudes are nonzero.
        if ((mapcenterlat) != 0 && (mapcenterlon) != 0) {
            cornerNE = new LatLngPair(((mapcenterlat) + ((latspansetting) / 2)),
                    (mapcenterlon) + ((longspansetting) / 2));
            cornerSW = new LatLngPair(((mapcenterlat) - ((latspansetting / 2))),
                    (mapcenterlon) - ((longspansetting) / 2));
        } else if (nelat != 0 && swlat != 0) {
            cornerNE = new LatLngPair(nelat, nelon);
            cornerSW = new LatLngPair(swlat, swlon);
        }
    }

    /**
     * return the map bounds
     * @return will return null if no corners are specified
     */
    public MapBounds getMapCorners() {
        // A new MapBounds is built on each call, with arguments in the order NE latitude, SW
        // latitude, NE longitude, SW longitude.
        if (cornerNE != null && cornerSW != null) {
            return new MapBounds(cornerNE.latitude, cornerSW.latitude, cornerNE.longitude, cornerSW.longitude);
        } else {
            return null;
        }
    }

    public void setCenter(LatLngPair center) {
        Log.d(TAG, "move camera to center");
        mapController.moveCamera(center.latitude, center.longitude);
    }

    private int checkMyCurrentLocationStatus() {

        // location services are off
        if(!lm.gpsEnabled()) {
            return LOCATION_SVC_NOT_ENABLED;
        } else if(currLocation == null ) {
            return LOCATION_UNKNOWN;
        }

        // if we're here, everything is fine.
        return LOCATION_VALID;
    }

    public Location getValidLocation() {
        // This checks locationEnabled, unlike the gpsEnabled checks elsewhere. The alert only
        // appears if locationStatus is already UNKNOWN or SVC_NOT_ENABLED, and null is returned
        // either way.
        if (!getLocationManager().locationEnabled()) {
            showLocationUnknownAlert();
            return null;
        }

        Location myLocation = getLastLocation(activity);
        if (myLocation != null) {
            // The bounds check applies only when corners exist and the settings allow restriction.
            // A location outside them gets a toast and null.
            LatLngPair myLocationPair = new LatLngPair(myLocation.getLatitude(), myLocation.getLongitude());

            // See if it's out of range if the bounds are set
            if (getMapCorners() != null && !mapSettings.dontRestrictMapBounds()
                    && !getMapCorners().contains(myLocationPair)) {
                // User's location is off the map
                Toast.makeText(activity, activity.getResources().getString(R.string.location_off_map),
                        Toast.LENGTH_LONG).show();
                return null;
            }
            // We're good, return the location
            return myLocation;
        } else {
            // User's location isn't available
            Toast.makeText(activity, activity.getResources().getString(R.string.location_unavailable),
                    Toast.LENGTH_LONG).show();
            return null;
        }
    }

    public void showLocationUnknownAlert() {
        // Shows nothing when the status is VALID or still 0. The dialog's single button only
        // dismisses it.
        if(locationStatus == LOCATION_UNKNOWN || locationStatus == LOCATION_SVC_NOT_ENABLED) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(R.string.location_unavailable);
            alert.setMessage(R.string.location_unavailable_message);

            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alert.show();
        }
    }

    public void mapLoaded() {

    }

    public Location getCurrentLocation() {
        return this.currLocation;
    }

    public Location getLastLocation(Activity activity) {
        return lm.getLastLocation(activity);
    }

    public void zoomToActualInitialZoom() {
        // There are three cases. A tour outside challenge mode with no landmark leaves the camera
        // alone. With no landmark, the camera moves to the stored initial center at the actual
        // initial zoom. With a landmark, the position is kept and only the zoom is applied.
        if(mapSettings.isTour() && !MapSettings.isChallenge() && this.landmarkLocation == null) {
            // don't try to zoom
        } else if(landmarkLocation == null) {
            Log.d(TAG, "zoom to actual initial zoom");
            mapController.moveCamera(mapSettings.getInitialMapCenter().latitude,
                    mapSettings.getInitialMapCenter().longitude, mapSettings.getActualInitialZoom());
        } else if(landmarkLocation != null) {
            // Landmark set: only apply the zoom level
            mapController.moveCamera(mapSettings.getActualInitialZoom());
        }

        // With animations on (the default is true), the camera is set again at its current center
        // and zoom with 0 as the fourth argument, then animateRotate(0f) runs 500 ms later. new
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the UI thread.
        if (SettingsManager.getBooleanSetting("usemapanimations", true)) {
            final LatLngPair center = mapController.getMapCenter();
            final float z = mapController.getMapZoomLevel();
            mapController.moveCamera(center.latitude, center.longitude, z, 0f);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mapController.animateRotate(0f);
                }
            }, 500);
        }
    }

    public void setMapType() {
        // Satellite default and PBN builds use the hybrid type
        if (mapSettings.getSatelliteModeIsDefault() ||
                LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
            mapController.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (mapSettings.getTerrainModeIsDefault()) {
            // Otherwise the first default found among terrain, normal and none wins; if none of
            // them is set, hybrid is used.
            mapController.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else if (mapSettings.getNormalModeIsDefault()) {
            mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (mapSettings.getNoneModeIsDefault()) {
            mapController.setMapType(GoogleMap.MAP_TYPE_NONE);
        } else {
            mapController.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
    }

    private void setupDiagDashboard(View rootView) {
        displayGpsInfo = LibraryApplication.context.getResources().getBoolean(R.bool.display_gps_info);
        // The resource value is the default. A non-blank "displaygpsinfo" argument overrides it,
        // and Boolean.parseBoolean is true only for "true" in any letter case, so any other text
        // turns the display off.
        String displayGpsArg = arguments.getString("displaygpsinfo");
        if (displayGpsArg != null && displayGpsArg.trim().length() > 0) {
            displayGpsInfo = Boolean.parseBoolean(displayGpsArg);
        }

        if (displayGpsInfo) {
            // Hook up our debugging controls
            debugPlugin.init(this, activity, rootView);
            debugPlugin.displayDashboard();
        }
    }

    public void setDisplayGpsInfo(boolean displayGpsInfo) {
        this.displayGpsInfo = displayGpsInfo;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public MapSettings getMapSettings() {
        return mapSettings;
    }

    public void setWaitForLocationUpdate(boolean waitForLocationUpdate) {
        this.waitForLocationUpdate = waitForLocationUpdate;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public MapController getMapController() {
        return mapController;
    }

    public void setLandmarkLocation(AmpLocation landmarkLocation) {
        this.landmarkLocation = landmarkLocation;
    }

    public AmpLocationManager getLocationManager() {
        return lm;
    }
}
