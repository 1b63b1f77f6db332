/*
 * Shows the user's position on the map. With a custom icon, a marker is moved by updates from the
 * injected CustomMapSource; when no icon URL is configured, the map controller's built-in
 * my-location layer is used instead. init must run after MapStateDelegate.init and before
 * onMapInitialized, because it copies that delegate's arguments and settings and injects the image
 * loader provider and the map source. setupMyLocation picks the mode once. Updates then flow from
 * the source through the UI thread into setMyLocationMarker, and pauseMap deactivates the source
 * in custom mode.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import javax.inject.Inject;
import javax.inject.Provider;

public class MyLocationDelegate {
    @Inject
    protected Provider<ImageLoader> providerForImageLoader;
    @Inject
    CustomMapSource mapSource;

    /**
     * True once an icon URL is found. It selects the custom-marker path and makes pauseMap
     * deactivate the source.
     */
    private boolean isCustomMyLocation;
    private MapMarker myLocationMarker;
    /**
     * Stops a second icon load from starting while one is pending. All three load callbacks clear
     * it.
     */
    private boolean isLoadingMyLocationIcon;
    /**
     * Newest location seen before the marker exists, so the marker is placed where the user is
     * when loading finishes.
     */
    private Location latestMyLocation;
    private MapStateDelegate mapStateDelegate;
    private Bundle arguments;
    private MapSettings mapSettings;
    private String myLocationIcon;
    private int myLocationIconSize;
    private MapController mapController;
    private Activity activity;

    @Inject
    public MyLocationDelegate(){}

    public void init(MapController mapController, Activity mapActivity, MapStateDelegate mapStateDelegate) {
        this.arguments = mapStateDelegate.getArguments();
        this.mapSettings = mapStateDelegate.getMapSettings();
        this.mapController = mapController;
        this.mapStateDelegate = mapStateDelegate;
        this.activity = mapActivity;

        ((HasActivityComponent) activity).getComponent().inject(this);
    }

    public void pauseMap() {
        if (isCustomMyLocation) {
            mapSource.deactivate();
        }
    }

    public void onMapInitialized() {
        setupMyLocation();
    }

    private void setupMyLocation() {
        // The screen argument takes precedence over the app setting for the icon URL.
        myLocationIcon = arguments.getString("mylocationiconurl");
        if(myLocationIcon == null) {
            myLocationIcon = LibraryApplication.getAppDomainSetting("mylocationiconurl");
        }
		if(myLocationIcon != null) {
            isCustomMyLocation = true;
            try {
                // Integer.parseInt also throws NumberFormatException for a missing (null)
                // argument, so both cases land in the catch with size 0.
                myLocationIconSize = Integer.parseInt(arguments.getString("mylocationiconsize"));
            } catch (NumberFormatException e) {
                // missing or invalid size falls back to the app setting below
                myLocationIconSize = 0;
            }

            // A non-positive size falls back to the app setting, whose default is the map pin
            // width.
            if(myLocationIconSize <= 0) {
                myLocationIconSize = LibraryApplication.getAppDomainSettingInt("mylocationiconsize",
                        mapSettings.getMapPinWidth());
            }

			mapController.setLocationSource(mapSource);

            // Shows the last known fix right away instead of waiting for the source's first
            // update.
            Location lastLocation = mapStateDelegate.getLastLocation(activity);
            if(lastLocation != null) {
                setMyLocationMarker(lastLocation);
            }

            mapSource.activate(new MapController.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    // The source's callback is moved onto the UI thread before the marker is
                    // created or moved.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMyLocationMarker(location);
                        }
                    });
                }
            });

            // Without fine location permission, a request with code 101 is made on API 23 and up,
            // nothing happens on older versions, and the built-in layer is left as it was. With
            // permission, the built-in layer is turned off so that only the custom marker shows.
            if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            101);
                }
            } else {
                mapController.setMyLocationEnabled(false);
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            101);
                }
            } else {
                // No custom icon, so the built-in layer is switched on once permission is held.
                mapController.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * The first call loads the icon asynchronously and creates the marker in the callback, at the
     * latest location passed before the load completes. Once it exists, later calls only move it.
     */
    private void setMyLocationMarker(final Location location) {
        // While the marker is missing, each call only records the location, and the load callback
        // uses whichever location arrived last. A failed or cancelled load clears the flag, so the
        // next location retries the load.
        if (myLocationMarker == null) {
            latestMyLocation = location;
            if (isLoadingMyLocationIcon) {
                return;
            }
            isLoadingMyLocationIcon = true;
            ImageParams iParams = new ImageParams(myLocationIconSize, -1, false, myLocationIcon);
            DisplayImageOptions options = iParams.createNewOptions();

            providerForImageLoader.get().loadImage(myLocationIcon, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    isLoadingMyLocationIcon = false;
                    myLocationMarker = mapController.addMarker(
                            latestMyLocation.getLatitude(),
                            latestMyLocation.getLongitude(),
                            LibraryApplication.context.getString(R.string.my_location),
                            loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    isLoadingMyLocationIcon = false;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    isLoadingMyLocationIcon = false;
                }
            });
        } else {
            myLocationMarker.setLatLngPair(location.getLatitude(), location.getLongitude());
        }
    }

}
