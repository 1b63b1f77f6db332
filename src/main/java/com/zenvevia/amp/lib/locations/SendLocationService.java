/*
 * A background job that asks the location manager for its last location and stops listening after
 * the first update. startService schedules the job from two app-domain settings: with background
 * updates on and a positive frequency in minutes it recurs, otherwise it runs once as soon as
 * possible. onCreate injects locationManager, and onStartJob relies on that field.
 */
package com.zenvevia.amp.lib.locations;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import javax.inject.Inject;

public class SendLocationService extends JobService implements AmpLocationListener {

    private static final String TAG = "SendLocationService";
    public static final String UPDATE_LOC_FREQUENCY_ADS = "BackgroundLocationUpdateFrequency";
    public static final String UPDATE_LOC_IN_BACKGROUND_ADS = "SendBackgroundLocationOnFrequency";
    private static final int MINS_BETWEEN_UPDATES = 15;

    public static void startService(Context ctx) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(ctx));

        // A failed cancel is only logged; scheduling below goes ahead either way.
        int result = dispatcher.cancel("com.zenvevia.amp.lib.SendLocationService");
        if (result != FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS) {
            Log.d(TAG, "startService: Cancellation of previous jobs failed with code: " + result);
        }

        // setReplaceCurrent(true) makes a new job replace a scheduled job with the same tag; the
        // job lasts until reboot and needs any network.
        Job.Builder jobBuilder =
                dispatcher.newJobBuilder()
                        .setService(SendLocationService.class)
                        .setTag(SendLocationService.class.getName())
                        .setReplaceCurrent(true)
                        .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                        .setConstraints(Constraint.ON_ANY_NETWORK);
        
        boolean updateLocInBackground = LibraryApplication.getAppDomainSettingBoolean(UPDATE_LOC_IN_BACKGROUND_ADS, false);
        // The setting is in minutes and turned into seconds, so 15 gives 900; with the default of
        // 0 the job runs only once.
        int updateFrequencySecs = LibraryApplication.getAppDomainSettingInt(UPDATE_LOC_FREQUENCY_ADS, 0) * 60;
        
        Job job;
        // Recurring only when both settings allow it; a frequency of 0 or less, or the flag set to
        // false, falls through to a one-off job.
        if (updateLocInBackground && updateFrequencySecs > 0) {
            // Recurring window around the configured frequency: updateFrequencySecs − 60 s to
            // updateFrequencySecs + 60 s.
            jobBuilder
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(updateFrequencySecs - 60, updateFrequencySecs + 60));

            job = jobBuilder.build();
        } else {
            // A 0–0 window asks for one run as soon as the network constraint is met; it is not
            // recurring.
            jobBuilder
                .setTrigger(Trigger.executionWindow(0, 0));

            job = jobBuilder.build();
        }
        
        // mustSchedule throws instead of returning an error code when scheduling fails, so a
        // failure reaches the caller.
        dispatcher.mustSchedule(job);
    }

    /**
     * Filled in onCreate; it stays unset until then.
     */
    @Inject
    AmpLocationManager locationManager;

    /**
     * Returning false tells the dispatcher that no work is still running, so the job counts as
     * finished once this returns.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        locationManager.getLastLocation(true);
        return false;
    }

    /**
     * Returning false asks the dispatcher not to retry the stopped job.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

    @Override
    public void onLocationSourceUnavailable() {

    }

    /**
     * Injection must run before onStartJob reads locationManager; it comes after super.onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "SendLocationService$$onCreate");
        ((LibraryApplication)this.getApplicationContext()).getComponent().inject(this);
    }

    /**
     * Removes this listener on the first update it gets, so at most one location reaches it; the
     * location itself is not used.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
    }

}
