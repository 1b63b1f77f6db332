/*
 * Backs AmpLocationManager with the Google Play services fused location provider through a
 * GoogleApiClient. A registration builds the client once, then a background task disconnects and
 * reconnects it. onConnected registers a high-accuracy update request when listeners are waiting,
 * or disconnects when none are. Each fix goes to the base onLocationChanged, and a connection
 * failure or suspension tells every listener that the source is unavailable. The update interval
 * comes from the base class's requestTime, and an optional expiration is used once per built
 * request.
 */
package com.zenvevia.amp.lib.locations;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GoogleLocationManager extends AmpLocationManager implements GoogleApiClient.ConnectionCallbacks, LocationListener
{
    private static final String TAG = "GoogleLocationManager";

    /**
     * Set at the start of onConnected; the methods that use it first require a connected client.
     */
    private FusedLocationProviderApi fusedLocationProviderApi;

    public GoogleLocationManager(Context context)
    {
        super(context);
    }

    /**
     * One-shot expiration in milliseconds: set by the three-argument request and reset to 0 each
     * time getLocationRequest builds a request.
     */
    private long expirationDuration;
    {
        expirationDuration = 0;
    }
    protected void requestLocationUpdates()
    {
        setupLocationClient();
        startLocationClient();
    }

    @Override
    protected void requestLocationUpdates(long minUpdate, float minDistance)
    {
        // The interval used later comes from requestTime, which the base class set before calling
        // this.
        requestLocationUpdates();
    }

    @Override
    protected void requestLocationUpdates(long minUpdate, float minDistance, long expirationTime)
    {
        expirationDuration = expirationTime;
        requestLocationUpdates();
    }

    private GoogleApiClient googleApiClient;
    protected  boolean isLocationSourceReady()
    {
        return (this.googleApiClient != null && this.googleApiClient.isConnected());
    }

    protected Location getCurrentLocation()
    {
        Location location = null;
        // Returns null unless the client is connected and fine permission is granted.
        if (this.isLocationSourceReady() && ContextCompat.checkSelfPermission(LibraryApplication.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            location = this.fusedLocationProviderApi.getLastLocation(this.googleApiClient);
        }

        return location;
    }

    @Override
    protected void removeLocationUpdates() {
        // Acts only on a connected client. After the disconnect, the next registration reconnects
        // through RequestLocationTask.
        if (isLocationSourceReady())
        {
            this.fusedLocationProviderApi.removeLocationUpdates(googleApiClient, this);
            this.googleApiClient.disconnect();
        }
    }

    private void setupLocationClient()
    {
        // Built once and reused; its connection callbacks point at this object, so onConnected
        // runs after every later connect.
        if(googleApiClient == null)
        {
			 googleApiClient = new GoogleApiClient.Builder(LibraryApplication.context)
				 .addApi(LocationServices.API)
				 .addConnectionCallbacks(this)
				 .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                     @Override
                     public void onConnectionFailed(ConnectionResult connectionResult) {
                         Log.d(TAG, "DIFFERENT FAILED");
                         broadcastLocationUnavailable();
                     }
                 })
				 .build();
        }
    }

    private void startLocationClient()
    {

        RequestLocationTask requestLocationTask = new RequestLocationTask();
        requestLocationTask.execute();
    }

    private LocationRequest getLocationRequest()
    {
        LocationRequest locationRequest = LocationRequest.create();
        // Uses requestTime as the interval, for example 3000 ms from the base default, while
        // deliveries never come more often than every 1000 ms.
        locationRequest.setInterval(requestTime);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000);
        // Expiration applies only above 3000 ms and with at most one listener. For example, 60000
        // ms with one listener ends updates after a minute, while with two listeners it is
        // dropped. Either way the value is cleared below.
        if(expirationDuration > 3000 && getLocationDelegates().size()<=1) {
            locationRequest.setExpirationDuration(expirationDuration);
        }
        expirationDuration = 0;
         return locationRequest;
    }

    public void connectLocationClient()
    {
        // Requires setupLocationClient to have run, since googleApiClient is dereferenced
        // directly.
        if( !googleApiClient.isConnected() && !googleApiClient.isConnecting())
        {
            Log.d(TAG, "waiting to connect!!!");
            googleApiClient.connect();
        }

    }

    @Override
    public void onConnected(Bundle dataBundle)
    {
        Log.v(TAG, "Location Client connected");

        if(fusedLocationProviderApi == null)
        {
            fusedLocationProviderApi = LocationServices.FusedLocationApi;
        }
        if(googleApiClient == null)
        {
            Log.v(TAG, "Error: googleApiClient Is Null");
            return;
        }
        if(fusedLocationProviderApi == null)
        {
            Log.v(TAG, "Error: fusedLocationProviderApi Is Null");
            return;
        }

        // If no listeners remain when the connection completes, the client is dropped instead of
        // requesting updates.
        if (this.isDelegatesWaiting())
        {
            LocationRequest locationRequest = getLocationRequest();

            // Without fine permission no request is made and listeners receive no fixes from this
            // connection.
            if (ContextCompat.checkSelfPermission(LibraryApplication.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                fusedLocationProviderApi.requestLocationUpdates(googleApiClient, locationRequest, new LocationListener()
                {
                    @Override
                    public void onLocationChanged(Location location)
                    {
                        Log.d(TAG, "Location Change Occurred");
                        GoogleLocationManager.this.onLocationChanged(location);
                    }
                });
            }
        }
        else
        {
            Log.d(TAG, "immediately disconnect");
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.v(TAG, "Location Client disconnected by the system");
        broadcastLocationUnavailable();
    }

    private class RequestLocationTask extends AsyncTask<Void, Void, LocationRequest>
    {
        @Override
        protected LocationRequest doInBackground(Void... params)
        {
            // After this disconnect the client normally reports neither connected nor connecting.
            // In that case connect() is called and null returned, and the request is registered
            // later in onConnected.
            googleApiClient.disconnect();
            // Adds a failure listener that only logs, alongside the broadcasting one set in
            // setupLocationClient.
            googleApiClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    Log.d(TAG, "REGISTERING FAILURE!!!");
                }
            });
            LocationRequest request = null;
            if(!googleApiClient.isConnected() && !googleApiClient.isConnecting())
            {
                googleApiClient.connect();
            }else {
                // Reached only if the client still reports a connection state; the request built
                // here is registered in onPostExecute instead.
                request = getLocationRequest();

            }
            return request;
        }

        @Override
        protected void onPostExecute(LocationRequest locationRequest)
        {
            super.onPostExecute(locationRequest);
            // Runs on the main thread. A null request means onConnected handles registration, so
            // nothing is done here.
            if(locationRequest != null && ContextCompat.checkSelfPermission(LibraryApplication.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                fusedLocationProviderApi.requestLocationUpdates(googleApiClient, locationRequest, new LocationListener()
                {
                    @Override
                    public void onLocationChanged(Location location)
                    {
                        Log.d(TAG, "Location Change Occurred");
                        GoogleLocationManager.this.onLocationChanged(location);
                    }
                });
            }
        }
    }
}
