/*
 * Runs the map screen on the com.amazon.geo.maps MapActivity and drives a MapLifecycleHelper from
 * activity callbacks instead of fragment ones. onCreate gets an ActivityComponent from the
 * application and takes the helper from it. The helper then builds the content view, and the map
 * is shown once write-storage permission is granted. Location, result, low-memory and state-saving
 * callbacks are forwarded to the helper, and the component is exposed through
 * HasActivityComponent.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.amazon.geo.maps.MapActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.util.PermissionsUtil;

public class KindleMapActivity extends MapActivity implements AmpLocationListener, HasActivityComponent {

    public static final int ACCURACY_THRESHOLD = 60;
    private MapLifecycleHelper lifecycleHelper;

    public MapLifecycleHelper getMapLifecycleHelper() {
        return lifecycleHelper;
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The component and helper are set before super.onCreate, so getComponent and the helper
        // are already available while the superclass initialises. LibraryApplication.context must
        // implement HasApplicationComponent or the cast throws.
        component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
        lifecycleHelper = component.mapLifecycleHelper();
        super.onCreate(savedInstanceState);

        getMapLifecycleHelper().init(this);
        // The helper receives android.R.id.content as both the base view and the container, plus
        // the launch extras; its returned view becomes the content view.
        this.setContentView(getMapLifecycleHelper().onCreateView(getWindow().getDecorView().findViewById(android.R.id.content), getLayoutInflater(), (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), getIntent().getExtras(), this));

        if (PermissionsUtil.checkPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getMapLifecycleHelper().mapIsVisible(this.getWindow().getDecorView().findViewById(android.R.id.content));

        } else {
            // Below API 23 no request is made, so without the permission the map is not made
            // visible.
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionsUtil.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 257);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull  int[] grantResults){
        switch(requestCode){
            case 257:
                // 257 matches the request made in onCreate. Unlike the fragment, this calls super
                // for every request code, including this one.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getMapLifecycleHelper().mapIsVisible(this.getWindow().getDecorView().findViewById(android.R.id.content));
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume(){
        super.onResume();
        getMapLifecycleHelper().onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three helper teardown steps that the fragment spreads over separate callbacks all
        // run here, in the order detach, destroy view, destroy.
        getMapLifecycleHelper().onDetach();
        getMapLifecycleHelper().onDestroyView();
        getMapLifecycleHelper().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getMapLifecycleHelper().onPause();
    }

    @Override
    public void onLocationChanged(final Location location) {
        getMapLifecycleHelper().onLocationChanged(location);
    }

    @Override
    public void onLocationSourceUnavailable() {
        getMapLifecycleHelper().onLocationSourceUnavailable();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        getMapLifecycleHelper().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // NEAR_ME shows the near-me view. Every other item returns false as unhandled and is not
        // passed to the helper.
        if (item.getItemId() == NEAR_ME) {
            getMapLifecycleHelper().showNearMe();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        getMapLifecycleHelper().onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMapLifecycleHelper().onSaveInstanceState(outState);
    }
    private static final int NEAR_ME = 2;

    /**
     * Set in onCreate; getComponent returns null before then.
     */
    ActivityComponent component;

    @Override
    public ActivityComponent getComponent() {
        return component;
    }
}
