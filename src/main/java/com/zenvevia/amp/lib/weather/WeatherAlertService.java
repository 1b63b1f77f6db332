/*
 * Polls for weather alerts at a tracked position while the service is alive. onCreate injects
 * dependencies and, only in connected mode, builds a Handler in which each message starts a
 * GetAlertsThread; that thread fetches and parses a response through weatherHelper, broadcasts any
 * alert it finds, keeps it for AlertBinder, and then posts the next message after the configured
 * delay. Location callbacks refresh mLat/mLon and force an immediate check by dropping pending
 * messages and posting one with zero delay. onDestroy sets mDestroyed before clearing messages, so
 * a thread that reaches its finally block afterwards skips rescheduling.
 */
package com.zenvevia.amp.lib.weather;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpClientHelper;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import java.io.IOException;

import javax.inject.Inject;

public class WeatherAlertService extends IntentService implements AmpLocationListener
{
	private static final String TAG = "WeatherAlertService";

	/**
	 * Static, so it is shared by every instance; it stays null when onCreate returns early outside
	 * connected mode, and clearAlerts tests for that before use.
	 */
	private static Handler mAlertHandler = null;
	/**
	 * Poll period in milliseconds, converted from minutes: for example 15 minutes gives 15 * 60 *
	 * 1000 = 900000.
	 */
	private long mMillisecondsAlertDelay;
	/**
	 * Decimal strings written by updateLocation and read when the handler starts a thread; they
	 * stay null until a nonzero position is seen.
	 */
	private String mLat;
	private String mLon;
	/**
	 * Written by alert threads and read by AlertBinder on the caller's thread.
	 */
	private Intent mCurrentAlert;
	/**
	 * Volatile because onDestroy writes it on the main thread while alert threads and the handler
	 * read it.
	 */
	private volatile boolean mDestroyed = false;

	public static final String USE_CURRENT_LOCATION_SETTING = "UseCurrentLocationForWeatherAlerts";
	public static final String LATITUDE_SETTING = "WeatherAlertLatitude";
	public static final String LONGITUDE_SETTING = "WeatherAlertLongitude";
	public static final String DISPLAY_ALERT_SETTING = "DisplayWeatherAlertPrompts";

	@Inject
	AmpLocationManager mLocationManager;

	@Inject
	WeatherHelper weatherHelper;

	public class AlertBinder extends Binder
	{
		/**
		 * Returns the details extra of the last alert found, or the no-alerts string when no query
		 * has produced one yet.
		 */
		public String getCurrentAlerts()
		{
			if (mCurrentAlert != null)
				return mCurrentAlert.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
			else
				return getString(R.string.alerts_calc_main_noalerts);
		}
	}

	private class GetAlertsThread extends Thread
	{
		/**
		 * Copied at construction, so a location update during a running query does not change the
		 * coordinates it uses.
		 */
		private String mLat;
		private String mLon;

		GetAlertsThread(String lat, String lon)
		{
			mLat = lat;
			mLon = lon;
		}

		public void run()
		{
			try
			{
				String url = weatherHelper.buildNdfdUrl(mLat, mLon);
				String ndfdResponse = HttpClientHelper.callHttpGET(url);
				Intent alertIntent = weatherHelper.findAlert(ndfdResponse);

				if (alertIntent != null)
				{
					// A null result from findAlert leaves the previously stored alert in place.
					sendBroadcast(alertIntent);
					mCurrentAlert = alertIntent;
				}
			}
			catch(IOException e)
			{
				// Only IOException is caught; the finally block still reschedules, so a network
				// failure just waits for the next period.
				Log.e(TAG, "Error communicating with network", e);
			}
			finally
			{
				// Posting the next check here is what forms the polling loop; once mDestroyed is
				// set the loop ends.
				if (!mDestroyed)
					checkAlertAfterDelay(mMillisecondsAlertDelay);
			}
		}
    }

	public WeatherAlertService()
	{
		this(TAG);
	}

	public WeatherAlertService(String name)
	{
		super(name);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
		Log.d(TAG, "WeatherAlertService$$onCreate");
		// Outside connected mode there is no handler, no location request and no polling.
		if (!ConnectionModeService.isConnectedMode())
			return;

		// Computed in int arithmetic and then widened to long.
		mMillisecondsAlertDelay = (this.getResources().getInteger(R.integer.minutes_between_query_for_alerts)) * 60 * 1000;

		// each message starts one query for alerts at the current location
		mAlertHandler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				if (!mDestroyed)
					new GetAlertsThread(mLat, mLon).start();
			}
		};

		// For example, 5 minutes gives 300000 ms and 2 kilometers gives 2000 meters.
		int updateIntervalMillis = (this.getResources().getInteger(R.integer.minutes_between_location_updates)) * 60 * 1000;
		int updateDistanceMeters = (this.getResources().getInteger(R.integer.kilometers_between_location_updates)) * 1000;

		mLocationManager.requestLocationUpdates(this, updateIntervalMillis, updateDistanceMeters);

		double lat = 0;
		double lon = 0;

		// Defaults to the current location when the setting is absent; the last GPS fix may be
		// null, which leaves both values at 0.
		boolean useCurrentLocation = LibraryApplication.getAppDomainSettingBoolean(USE_CURRENT_LOCATION_SETTING, true);
		if(useCurrentLocation)
		{
			Location initialLocation = mLocationManager.getLastKnownLocation("gps", null);

			if (initialLocation != null)
			{
				lat = initialLocation.getLatitude();
				lon = initialLocation.getLongitude();
			}
		}
		else
		{
			lat = LibraryApplication.getAppDomainSettingDouble(LATITUDE_SETTING, 0);
			lon = LibraryApplication.getAppDomainSettingDouble(LONGITUDE_SETTING, 0);
		}

		// A zero in either coordinate counts as no position, so mLat and mLon keep their previous
		// values.
		if(lat != 0 && lon != 0)
			updateLocation(lat, lon);

		// The first check runs at once rather than after a full poll period.
		checkForAlerts();
	}

	@Override
	public void onDestroy()
	{
		// Set before the handler is cleared, so work already running sees the flag.
		mDestroyed = true;
		super.onDestroy();
		clearAlerts();

		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Each bind returns a new binder, but all of them read the same service fields.
		return new AlertBinder();
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent)
	{
		// Work is driven by the handler, not by intents; this method only logs.
		Log.d(TAG, "WeatherAlertService$$onHandleIntent");
	}

	public boolean checkAlertAfterDelay(long milliseconds)
	{
		// Every message uses what = 0, so clearAlerts removes all pending checks; returns false if
		// the message could not be queued.
		return mAlertHandler.sendEmptyMessageDelayed(0, milliseconds);
	}

	public void clearAlerts()
	{
		if (mAlertHandler != null)
			mAlertHandler.removeMessages(0);
	}

	@Override
	public void onLocationChanged(android.location.Location location)
	{
		// A new fix updates the coordinates and triggers an immediate query for them.
		updateLocation(location.getLatitude(), location.getLongitude());
		checkForAlerts();
	}

	@Override
	public void onLocationSourceUnavailable() {

	}

	private void updateLocation(double lat, double lon)
	{
		if (lat != 0 && lon != 0)
		{
			mLat = Double.toString(lat);
			mLon = Double.toString(lon);
		}
	}

	private void checkForAlerts()
	{
		// Removing pending messages first keeps a single scheduled check instead of stacking extra
		// ones.
		clearAlerts();
		checkAlertAfterDelay(0);
	}
}
