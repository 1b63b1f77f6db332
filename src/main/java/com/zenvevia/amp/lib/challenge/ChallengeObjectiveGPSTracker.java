package com.zenvevia.amp.lib.challenge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads the device's last known position once for a check-in objective: from the GPS provider, or
 * else the network provider, whichever is on and has a fix. A position is available only while one
 * of them is on; with no fix yet it is 0,0.
 */
public class ChallengeObjectiveGPSTracker {
	
	private static final String TAG=ChallengeObjectiveGPSTracker.class.getName();
	
	private final Context mContext;
	private boolean canGetLocation = false;
	public double latitude;
	public double longitude;
	
	public ChallengeObjectiveGPSTracker(Context context) {
		mContext = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (locationManager.isProviderEnabled(provider)) {
					canGetLocation = true;
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null) {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						break;
					}
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "no location permission", e);
			canGetLocation = false;
		}
	}
	
	/**
	 * True when the GPS or the network location provider is on.
	 */
	public boolean canGetLocation() {
		return canGetLocation;
	}
	
	/**
	 * Asks the user to turn on location, offering the location settings screen.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("Location settings")
				.setMessage("Location is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
