/*
 * Keeps a list of location listeners and feeds them fixes from a location source that a subclass
 * supplies, and can post a fix to a data service in the background. Registering a listener through
 * requestLocationUpdates adds it once, starts the subclass's updates and at once replays the best
 * known location. Each fix then arrives in onLocationChanged, which stores it, may send it once to
 * the server and passes it to every listener. Removing the last listener stops the subclass's
 * updates. getLastLocation falls back from a passed-in fix to the live source, then to the
 * platform LocationManager's cached fixes.
 */
package com.zenvevia.amp.lib.locations;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.messaging.Messaging;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Subclasses supply the source through the abstract hooks, which the base calls during listener
 * registration, listener removal and location lookup.
 */
public abstract class AmpLocationManager
{
    private static final String TAG = "AmpLocationManager";
    public final static float MIN_UPDATE_DISTANCE_DEFAULT = 1;//1 = 1 meter
    public final static long MIN_UPDATE_INTERVAL_DEFAULT =  3000;//3s

    @Inject HostProvider hostProvider;
    /**
     * Defaults for the one-argument requestLocationUpdates: 3000 ms and 1 m until changed. The
     * setters keep both values non-negative.
     */
    private long minUpdateInterval;
    private float minUpdateDistance;
    /**
     * Stays null until the first listener is added; onLocationChanged treats null as having no
     * listeners and stops updates.
     */
    private List<AmpLocationListener> locationDelegates;
    private Context mCtx;
    /**
     * Interval in milliseconds from the latest successful registration; subclasses read it when
     * they build their own update request.
     */
    protected long requestTime;

    public Context getContext()
    {
        return mCtx;
    }

    public AmpLocationManager(Context ctx)
    {
        // The context is set before injection and before any subclass code runs, because the
        // location helpers fetch system services from it.
        setContext(ctx);
        ((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);

        this.minUpdateInterval = MIN_UPDATE_INTERVAL_DEFAULT;
        this.minUpdateDistance = MIN_UPDATE_DISTANCE_DEFAULT;

    }

    protected boolean addLocationDelegate(AmpLocationListener delegate)
    {
        if ( this.locationDelegates == null )
        {
            this.locationDelegates = new ArrayList<>();
        }

        synchronized (locationDelegates)
        {
            // A duplicate registration returns false, so the caller skips restarting updates and
            // replaying the last fix for a listener already present.
            if ( ! this.locationDelegates.contains(delegate))
            {
                this.locationDelegates.add(delegate);
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("UnusedParameters")
    @Deprecated
    public void requestLocationUpdates(AmpLocationListener delegate, boolean testing, boolean expire)
    {
        // Forwards with a 10000 ms interval and 0 m distance, not the instance defaults.
        requestLocationUpdates(delegate, 10000, 0);
    }

    @SuppressWarnings("UnusedParameters")
    @Deprecated
    public void requestLocationUpdates(AmpLocationListener delegate, long minTime, float minDistance, boolean testing, boolean expire)
    {
        requestLocationUpdates(delegate, minTime, minDistance);
    }

    public void requestLocationUpdates(AmpLocationListener delegate)
    {
        requestLocationUpdates(delegate, this.minUpdateInterval, this.minUpdateDistance);
    }

    public void requestLocationUpdates(AmpLocationListener delegate, long minUpdate, float minDistance)
    {
        requestLocationUpdates(delegate, minUpdate, minDistance, 0);
    }

    public void requestLocationUpdates(AmpLocationListener delegate, long minUpdate, float minDistance, long expirationTime)
    {
        // Only a newly added listener restarts the subclass's updates; registering the same
        // listener again does nothing. The shorter overloads pass 0 as expirationTime.
        if (addLocationDelegate(delegate))
        {
            this.requestTime = minUpdate;
            requestLocationUpdates(minUpdate, minDistance, expirationTime);
            // The replay goes through onLocationChanged, so existing listeners also receive it; a
            // null result is dropped there, and the new listener then waits for the first real
            // fix.
            onLocationChanged(getLastLocation());//since we already know then send it back
        }
    }

    public List<AmpLocationListener> getLocationDelegates()
    {
        return locationDelegates;
    }
    public boolean isDelegatesWaiting() {
        return (this.getLocationDelegates() != null && this.getLocationDelegates().size() > 0);
    }

    protected void removeDelegate(AmpLocationListener delegate)
    {
        // With no listeners nothing needs removing, but a source that is still ready is stopped
        // anyway.
        if (this.locationDelegates == null || this.locationDelegates.size() == 0)
        {
            if (isLocationSourceReady())
            {
                removeLocationUpdates();
            }
        }
        else
        {
            // Rebuilds the list without every entry equal to delegate, so duplicates by equals are
            // all dropped; clearing and refilling keeps the same list object that other methods
            // lock on.
            List<AmpLocationListener> newList = new ArrayList<>();
            if (this.locationDelegates != null && this.locationDelegates.size() > 0)
            {
                synchronized (locationDelegates)
                {
                    for (AmpLocationListener oldLL : this.locationDelegates)
                    {
                        if ( ! oldLL.equals(delegate))
                        {
                            newList.add(oldLL);
                        }
                    }
                    this.locationDelegates.clear();
                    this.locationDelegates.addAll(newList);
                }

                // The source is stopped only when this removal left no listeners.
                if (this.locationDelegates.size() == 0 && isLocationSourceReady())
                {
                    removeLocationUpdates();
                }
            }
        }
    }

    public void removeUpdates(AmpLocationListener delegate) {
        removeDelegate(delegate);
    }

    protected abstract void requestLocationUpdates();
    @SuppressWarnings("unused")
    protected abstract void requestLocationUpdates(long minUpdate, float minDistance);
    @SuppressWarnings("unused")
    protected abstract void requestLocationUpdates(long minUpdate, float minDistance, long expirationTime);
    protected abstract boolean isLocationSourceReady();
    protected abstract Location getCurrentLocation();
    protected abstract void removeLocationUpdates();

    protected void sendLocationToDelegates(Location aLocation)
    {
        // Walks a copy, so a listener that unregisters itself inside its callback does not change
        // the list being iterated.
        List<AmpLocationListener> listCopy = new ArrayList<>(this.locationDelegates);
        for (AmpLocationListener ll : listCopy)
        {
            ll.onLocationChanged(aLocation);
        }
    }

    protected void broadcastLocationUnavailable()
    {
        synchronized (locationDelegates)
        {
            for (AmpLocationListener ll : new ArrayList<>(this.locationDelegates))
            {
                ll.onLocationSourceUnavailable();
            }
        }

    }

    /**
     * One-shot flag: set by scheduleSendLocationToServer and cleared by the next non-null fix,
     * which it sends.
     */
    private boolean sendToServer;
    /**
     * Written by SendLocationTask at the start of each send attempt.
     */
    private long lastLocationUpdateTime;
    private Location lastLocation;
    private boolean scheduleRemoveUpdate;

    public void scheduleSendLocationToServer()
    {
        this.sendToServer = true;
    }

    @SuppressWarnings("SameParameterValue")
    public AmpLocation getMyAmpLocation(Activity activity)
    {
        Location phoneLoc = getLastLocation(activity);
        if (phoneLoc != null)
        {
            // Coordinates are narrowed from double to float, keeping about seven significant
            // digits; for example 12.3456789 becomes roughly 12.345679.
            return new AmpLocation("Current Location", (float)phoneLoc.getLatitude(), (float)phoneLoc.getLongitude(),0);
        }else {
            return null;
        }
    }
    public Location getLastLocation(Activity activity) {
        // A fresh Location has latitude and longitude 0 and provider "none", so
        // getLastLocation(Location, Activity) rejects it and the lookup always goes on to the
        // source.
        Location loc = new Location("none");
        loc = getLastLocation(loc, activity);
        return loc;
    }
    public Location getLastLocation(AppCompatActivity activity) {
        Location loc = new Location("none");
        loc = getLastLocation(loc,activity);
        return loc;
    }
    public Location getLastLocation() {
        Location loc = new Location("none");
        loc = getLastLocation(loc, null);
        return loc;
    }
    public Location getLastLocation(boolean sendToServer)
    {
        Location location = getLastLocation();
        // Starts a background send of this fix on every call, regardless of the sendToServer flag.
        if (sendToServer && location != null)
        {
            SendLocationTask slt = new SendLocationTask();
            slt.execute(location);
        }
        return location;
    }

    public Location getLastLocation(Location location, Activity activity) {
        // A passed-in fix is returned as is only if it is not exactly at 0,0 and its provider is
        // not "none"; latitude 0 with longitude 5 passes, 0 with 0 does not.
        if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0) && !location.getProvider().equalsIgnoreCase("none"))
          {
            return location;
        }

        //the last location should always be at least roughly where we are at...
        //so if we have a location manager and it is not null, just go with it.
        if (isLocationSourceReady())
        {
            // lastLocation is overwritten even when the source returns null; the platform fallback
            // below then refills it.
            this.lastLocation = getCurrentLocation();
            if (this.lastLocation != null)
            {
                return this.lastLocation;
            }
        }

        this.lastLocation = getLastKnownLocation(activity);

        return this.lastLocation;
    }


    private Location getLastKnownLocation(Activity activity)
    {
        LocationManager mLocationManager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;

        // With fine permission granted, the platform's cached fixes are tried in the order GPS,
        // network, passive, and the first non-null one is taken.
        if (ContextCompat.checkSelfPermission(LibraryApplication.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        else
        {
            // Without permission the method returns null. On API 23 and up, with an activity
            // given, it asks the user for fine and coarse permission, and the answer reaches that
            // activity's callback, not this class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null
                    && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
            {
                activity.requestPermissions(new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
            }
        }

        return location;
    }
    public Location getLastKnownLocation(String provider, Activity activity)
    {
        return (getLastLocation(activity));
    }
    public Location getLastKnownLocation(String provider, AppCompatActivity activity)
    {
        return (getLastLocation(activity));
    }
    @SuppressWarnings("unused")
    public static Location getFakeLocation() {
        Location fakeCLibrary = new Location("none");
        fakeCLibrary.setLatitude(51.53527);
        fakeCLibrary.setLongitude(-.1551);
        return fakeCLibrary;
    }

    public boolean gpsEnabled() {
        // Checks only the GPS provider, so positioning that uses the network alone counts as
        // disabled here.
        boolean gps_enabled=true;
        LocationManager mLocationManager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);
        if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ){
           gps_enabled=false;
        }
        return gps_enabled;
    }

    public boolean locationEnabled() {
        LocationManager mLocationManager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);
        // True when the GPS or the network provider is enabled; the passive provider is not
        // checked.
        if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
           return false;
        }
        else{
            return true;

        }
    }
    @SuppressWarnings("UnusedReturnValue")
    public boolean haveALocation() {
        // Besides testing for a fix, this refreshes lastLocation through the full lookup; passing
        // no activity means no permission prompt.
        return (getLastLocation(null) != null);
    }

    public long getLastLocationUpdateTime()
    {
        return lastLocationUpdateTime;
    }

    public void onLocationChanged(Location location)
    {
        if(location == null) {
            Log.v(TAG, "onLocationChanged: location == null");
            return;
        }
        this.lastLocation = location;

        // Clearing the flag before sending means one schedule produces exactly one send.
        if (sendToServer)
        {
            sendToServer = false;

            SendLocationTask sendLocation = new SendLocationTask();
            sendLocation.execute(location);
        }

        // A null list means no listener was ever registered, so the source is stopped.
        if (this.locationDelegates != null)
        {
            sendLocationToDelegates(location);

            if (scheduleRemoveUpdate)
            {
                scheduleRemoveUpdate = false;
                removeLocationUpdates();
            }
        }
        else
        {
            removeLocationUpdates();
        }
    }

    public void setContext(Context context)
    {
        mCtx = context;
    }

    protected class SendLocationTask extends AsyncTask<Location, Void, Void>
    {
        private static final String SEND_LOCATION_URL_EXT = "app/com.zenvevia.amp.lib/userlocations";

        protected Void doInBackground(Location... locations)
        {
            // The time is taken before the request, so getLastLocationUpdateTime reports the last
            // attempt, whether or not it succeeded.
            lastLocationUpdateTime = System.currentTimeMillis();
            // Only the first location passed to execute is sent.
            Location location = locations[0];

            String urldata = hostProvider.getDataServiceUrl() + SEND_LOCATION_URL_EXT;

            Log.d(TAG, "SendLocationTask send loc url is " + urldata+"--getGcmDeviceId="+ Messaging.getGcmDeviceId());

            LocationTO locationTO = new LocationTO(location.getAccuracy(), Messaging.getGcmDeviceId(),
                    location.getLatitude(), location.getLongitude(), location.getProvider(),
                    AppDomain.getAppDomainID(), Messaging.getRegistrationId());

            HttpAmpService httpService = new HttpAmpService(urldata);

            httpService.sendRequestOnly(locationTO);
            // A failure is only logged. There is no retry, and the sendToServer flag already
            // cleared in onLocationChanged is not set again.
            if (httpService.isSuccess())
            {
                Log.d(TAG, "sent location successfully at:" + lastLocationUpdateTime);
            }
            else
            {
                Log.d(TAG, "could not send location:" + httpService.getResponseStatus());
            }
            return null;
        }
    }

    public long getMinUpdateInterval()
    {
        return minUpdateInterval;
    }

    public void setMinUpdateInterval(long minUpdateInterval)
    {
        // Negative values are ignored and the previous value kept; 0 is accepted.
        if (minUpdateInterval >= 0)
            this.minUpdateInterval = minUpdateInterval;
    }

    public float getMinUpdateDistance()
    {
        return minUpdateDistance;
    }

    public void setMinUpdateDistance(float minUpdateDistance)
    {
        // Negative values are ignored and the previous value kept; 0 is accepted.
        if (minUpdateDistance >= 0)
            this.minUpdateDistance = minUpdateDistance;
    }
}
