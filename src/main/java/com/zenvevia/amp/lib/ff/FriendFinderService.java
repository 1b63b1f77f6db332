/*
 * Keeps a foreground service running that periodically reports the device's latest location for a
 * friend-finder session. A Handler loop (mSendUpdateTask) starts an UpdateLocationTask every
 * msBetweenUpdates. The task reads the freshest fix from the location manager, falling back to
 * lastLocation, which the listener callbacks keep current, and sends it as query parameters in an
 * HTTP GET to the session endpoint built in handleCommand. When the server reports that the
 * session timed out, the task returns a message, and that message is shown as a toast only while
 * the app is in the foreground. A start intent with StopService true, which the notification's
 * stop action sends, releases the pin and stops the service.
 */
package com.zenvevia.amp.lib.ff;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.mobile.push.NotificationChannelHelper;
import com.zenvevia.amp.lib.util.AsyncPreferenceUtil;
import com.zenvevia.amp.lib.util.Utils;

import java.util.Date;

import javax.inject.Inject;

public class FriendFinderService extends Service implements AmpLocationListener
{

    @Inject
    AmpLocationManager locationManager;
    @Inject
    HostProvider hostProvider;

    private static String TAG = "FriendFinderService";
    /**
     * Name of the app-domain setting that holds the report interval in seconds; setupUpdateTimer
     * multiplies it by 1000.
     */
    private static final String REPORTING_FREQ_IEP = "FriendFinderReportingFrequency";
    /**
     * Static, so getTimeLastLocationSent and getLastLocationSent expose the latest report attempt
     * without a service instance; both stay null until the first send.
     */
    private static Date timeLastLocationSent;
    private static Location lastLocationSent;

    /**
     * Set true in onStartCommand and false in onDestroy, so other classes can read it without
     * binding.
     */
    public static boolean isRunning = false;
    private Handler mHandler;

    private NotificationManager mNM;
    /**
     * Notification id shared by showNotification and the cancel call in onDestroy.
     */
    private final int SERVICE_ID = 1;
    private String friendFinderService;
    private int sessionId;
    private UpdateLocationTask task;
    /**
     * Volatile because listener callbacks and startLocationUpdates write it while
     * UpdateLocationTask reads it on a background thread.
     */
    private volatile Location lastLocation;

    private final int DEFAULT_MILLIS_BETWEEN_UPDATES = 30000;
    /**
     * Filled only on the first setupUpdateTimer call; later calls keep it because mHandler already
     * exists by then.
     */
    private int msBetweenUpdates = 0;


    /**
     * Sends one location report off the main thread and returns a timeout message for
     * onPostExecute, or null when there is nothing to show.
     */
    private class UpdateLocationTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Time in milliseconds for which showToastMessage keeps the toast on screen.
         */
        int toastDuration = 5000;

        @Override
        protected String doInBackground(Void... unused)
        {
            Log.d(TAG, "Updating Location:" + System.currentTimeMillis());

            // Prefers a fresh fix and caches it; when none is available the cached one is reused,
            // so a report can repeat an older position.
            Location location = locationManager.getLastLocation(null);
            if (location == null)
            {
                location = lastLocation;
            }
            else
            {
                lastLocation = location;
            }

            // The else branch below is reached both when no location is known and when the app is
            // not in connected mode.
            if (location != null && ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)
            {
                // Recorded before the request is made, so these reflect the latest attempt whether
                // or not the server answers.
                timeLastLocationSent = new Date();
                lastLocationSent = location;
                // Example: with session 42 at 40.5, -73.9 the URL is the endpoint followed by
                // 42/?latitude=40.5&longitude=-73.9.
                String postUrl = friendFinderService + sessionId + "/?latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();

                HttpAmpService httpService = new HttpAmpService(postUrl);
                FriendSessionTO friendSessionTO = (FriendSessionTO) httpService.getJsonForGet(FriendSessionTO.class);

                // A null response is handled like an active session, and nothing is shown.
                if (friendSessionTO != null && friendSessionTO.getSessionTimedOut())
                {
                    // The bundled expiration string is passed as the fallback for the app-domain
                    // setting.
                    return LibraryApplication.getAppDomainSetting("friendfinderexpirationtext", getResources().getString(R.string.ff_expiration_message));
                }
            }
            else
            {
                Log.e(TAG, "Could not update friend location. New location is null");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String message)
        {
            super.onPostExecute(message);

            // Runs on the main thread, and the toast is skipped when the app is not in the
            // foreground.
            if (message != null && Utils.foreground(LibraryApplication.context))
            {
                showToastMessage(message);
            }
        }

        public void showToastMessage(String message)
        {
            // A LENGTH_LONG toast on its own disappears before toastDuration ends, so the timer
            // re-shows it every second and cancels it at the end, keeping it up for about five
            // seconds.
            final Toast mToastToShow = Toast.makeText(FriendFinderService.this, message, Toast.LENGTH_LONG);
            // Set the toast and duration
            CountDownTimer toastCountDown = new CountDownTimer(toastDuration, 1000)
            {
                public void onTick(long millisUntilFinished)
                {
                    mToastToShow.show();
                }

                public void onFinish()
                {
                    mToastToShow.cancel();
                }
            };

            mToastToShow.show();
            toastCountDown.start();
        }
    }


    /**
     * Reschedules itself on each run: it cancels the previous task, interrupting it if it is still
     * running, starts a new one, then posts itself again after msBetweenUpdates. It keeps going
     * until removeCallbacks is called in handleCommand, setupUpdateTimer or onDestroy.
     */
    private Runnable mSendUpdateTask = new Runnable()
    {
        public void run()
        {

            if (task != null)
            {
                task.cancel(true);
            }

            task = new UpdateLocationTask();
            task.execute();

            mHandler.postDelayed(mSendUpdateTask, msBetweenUpdates);
        }
    };

    /**
     * Service.onStartCommand calls onStart, so handleCommand runs here as well as directly in
     * onStartCommand; setupUpdateTimer removes the pending loop first, so only one loop stays
     * scheduled.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        handleCommand(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        NotificationChannelHelper.startForegroundWorkaround(this, this);
        isRunning = true;
        showNotification();
        super.onStartCommand(intent, flags, startId);
        handleCommand(intent);
        Log.d(TAG, "FFService, onStartCommand");

        // With START_STICKY the system can restart the service with a null intent; handleCommand
        // then restores the session id from preferences and resumes reporting.
        return START_STICKY;
    }

    /**
     * Rebuilds the endpoint. It takes the session id from the intent, saving it, or from
     * preferences when the intent is null or stops the service. It then either stops the service
     * or restarts the update loop and starts location updates.
     */
    public void handleCommand(Intent intent)
    {
        Log.d(TAG, "onStart");

        String prefsFileName = getApplicationContext().getResources().getString(R.string.prefs_file_name);
        // Integer.parseInt throws NumberFormatException if the app domain id is not numeric; the
        // parsed id is substituted into the endpoint format.
        int appDomainId = Integer.parseInt(AppDomain.getAppDomainID());
        friendFinderService = hostProvider.getDataServiceUrl() + String.format(FriendFinderFragment.FRIEND_FINDER_SERVICE, appDomainId);

        if (intent != null && !intent.getBooleanExtra("StopService", false))
        {
            // A missing extra yields 0, and that 0 is saved too.
            sessionId = intent.getIntExtra("sessionId", 0);
            AsyncPreferenceUtil asyncPreferenceUtil = new AsyncPreferenceUtil(prefsFileName);
            asyncPreferenceUtil.saveValue("sessionId", sessionId);
        }
        else
        {
            // A stop intent from getReleasePinIntent carries no session id, so on that path the
            // saved one is kept.
            sessionId = getApplicationContext().getSharedPreferences(prefsFileName, 0).getInt("sessionId", 0);
        }

        if (intent != null && intent.getBooleanExtra("StopService", false))
        {
            // commit writes synchronously, so the released-pin flag is stored before stopSelf
            // runs.
            getSharedPreferences(getResources().getString(R.string.prefs_file_name), 0).edit().putBoolean(
                    FriendFinderFragment.FRIEND_FINDER_IS_PIN_RELEASED_PREF, true).commit();
            // mHandler is still null when a stop request is the first command this instance
            // receives.
            if (mHandler != null)
            {
                mHandler.removeCallbacks(mSendUpdateTask);
            }
            stopSelf();
        }
        else
        {
            // The timer is set before location updates are requested, so onLocationChanged finds
            // mHandler non-null and does not set it up again.
            setupUpdateTimer();
            startLocationUpdates();
        }

    }

    private void setupUpdateTimer()
    {
        // The interval is read once per service instance: a setting of 15 gives 15000 ms, while an
        // unparsable, zero or negative value falls back to 30000 ms.
        if (mHandler == null)
        {
            mHandler = new Handler();
            try
            {
                msBetweenUpdates = Integer.parseInt(LibraryApplication.getAppDomainSetting(REPORTING_FREQ_IEP));
                msBetweenUpdates = msBetweenUpdates * 1000;
            }
            catch (NumberFormatException e)
            {}
            if (msBetweenUpdates <= 0)
            {
                msBetweenUpdates = DEFAULT_MILLIS_BETWEEN_UPDATES;
            }
        }
        else
        {
            // Drops the pending loop so that the post below does not schedule a second one.
            mHandler.removeCallbacks(mSendUpdateTask);
        }

        // post runs the first report right away instead of waiting a full interval.
        mHandler.post(mSendUpdateTask);
    }

    private void startLocationUpdates()
    {
        // Seeds lastLocation from the last known fix, keeping the previous value when that fix is
        // null.
        Location currentLocation = locationManager.getLastLocation(null);
        if (currentLocation != null)
        {
            lastLocation = currentLocation;
        }

        // Registers this service as the listener; fixes then arrive in onLocationChanged until
        // removeUpdates is called in onDestroy.
        locationManager.requestLocationUpdates(this, 3000, 0);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        location.getProvider();
        lastLocation = location;

        // Starts the report loop if a location arrives before any start command has set it up.
        if (mHandler == null)
        {
            setupUpdateTimer();
        }
    }


    @Override
    public void onCreate()
    {
        // Field injection happens here, before any start command, so locationManager and
        // hostProvider are ready for handleCommand.
        super.onCreate();
        ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
        Log.d(TAG, "onCreate");
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        Log.d(TAG, "canceling notification");
        if (mNM == null) mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNM.cancel(SERVICE_ID);

        if (task != null)
        {
            task.cancel(true);
            Log.d(TAG, "task has been cancelled!");
        }
        else
        {
            Log.d(TAG, "task was null, so we didn't have anything to cancel");
        }

        // Stops location delivery and the report loop, and clears isRunning.
        if (locationManager != null)
        {
            Log.d(TAG, "is locationManager null? : " + (locationManager == null) + " or ctx null? : " + (false));
            locationManager.removeUpdates(this);
            mHandler.removeCallbacks(mSendUpdateTask);
            isRunning = false;
        }
    }


    @Override
    public void onLocationSourceUnavailable()
    {

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }


    /**
     * Lets clients in the same process reach this instance after binding; getService is
     * package-private.
     */
    public class LocalBinder extends Binder
    {
        FriendFinderService getService()
        {
            return FriendFinderService.this;
        }
    }

    private void showNotification()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannelHelper.createChannels(LibraryApplication.context);
        }
        CharSequence text = getString(R.string.ff_notification_start_message);
        // Set the icons, title and text
        NotificationCompat.Builder mNBuilder = new NotificationCompat.Builder(this, NotificationChannelHelper.getChannelID(getApplicationContext()));
        mNBuilder.setSmallIcon(R.drawable.ff);
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.icon);

        // The cast needs the ImageView's drawable to be a BitmapDrawable for the large icon to be
        // taken from it.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        mNBuilder.setLargeIcon(bitmap);

        mNBuilder.setContentTitle(getString(R.string.ff_notification_name));
        mNBuilder.setContentText(text);
        mNBuilder.setOngoing(true);
        mNBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // The stop action sends the StopService intent back to this service.
        mNBuilder.addAction(R.drawable.navigation_cancel, getString(R.string.ff_notification_stop_button), getReleasePinIntent());

        // The PendingIntent to launch our activity if the user selects this notification
        Intent returnToFriendFinderIntent = new Intent(this, FriendFinderActivity.class);
        Log.d(TAG, "FF Service Content and ID: " + FriendFinderFragment.savedContent + " " + FriendFinderFragment.savedId);
        // The activity is reopened with the static saved content and id as they stand at the
        // moment the notification is built.
        returnToFriendFinderIntent.putExtra("Content", FriendFinderFragment.savedContent);
        returnToFriendFinderIntent.putExtra("Id", FriendFinderFragment.savedId);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent that already
        // exists has its extras replaced with these.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, returnToFriendFinderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNBuilder.setContentIntent(contentIntent);
        // Send the notification.
        mNM.notify(SERVICE_ID, mNBuilder.build());
    }

    /**
     * Builds a PendingIntent that starts this service with StopService true, which handleCommand
     * turns into releasing the pin and stopping.
     */
    private PendingIntent getReleasePinIntent()
    {
        Intent releasePinIntent = new Intent(getApplicationContext(), FriendFinderService.class);
        releasePinIntent.putExtra("StopService", true);

        return PendingIntent.getService(this, 0, releasePinIntent, 0);
    }

    public static Location getLastLocationSent()
    {
        return lastLocationSent;
    }

    public static Date getTimeLastLocationSent()
    {
        return timeLastLocationSent;
    }

    /**
     * The same binder is returned from every onBind call.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Returns icon_notification on API 21 and above, and icon on older versions.
     */
    public int getNotificationIconResourceId()
    {
        int notificationIcon = 0;
        if (android.os.Build.VERSION.SDK_INT >= 21)
            notificationIcon = R.drawable.icon_notification;

        if (notificationIcon == 0)
            notificationIcon = R.drawable.icon;

        Log.d(TAG, "notificationImageResourceId=" + notificationIcon);
        return notificationIcon;
    }

}
