/*
 * Feeds location updates to the shared location manager base class from the Android provider that
 * LocationManager rates best for coarse accuracy among enabled providers. The chosen provider name
 * is kept in bestProvider and may be null when no provider is enabled; isLocationSourceReady
 * retries the choice before any registration. Provider enable, disable and status callbacks re-run
 * the choice. When the choice changes, they unregister this listener and register it again on the
 * new provider with the default interval and distance.
 */
package com.zenvevia.amp.lib.locations.kindle;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import javax.inject.Inject;

public class KindleLocationManager extends AmpLocationManager implements LocationListener {

	private static final String TAG = "KindleLocationManager";
	private String bestProvider;
	private LocationManager locationManager;

	@Inject
	public KindleLocationManager(Context context) {
		super(context);
		locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		// Null here when no enabled provider meets the criteria; registration then waits until
		// isLocationSourceReady finds one.
		bestProvider = getBestProvider();
	}

	@Override
	protected void requestLocationUpdates(long minTime, float minDistance) {
		if (isLocationSourceReady()) {
			locationManager.requestLocationUpdates(bestProvider, minTime, minDistance, this);
		}
	}
	
	@Override
	protected void requestLocationUpdates(long minTime, float minDistance, long expiration){
		// Delegates to the two-argument form, so expiration has no effect on this path.
		requestLocationUpdates(minTime, minDistance);
	}

	/**
	 * this would default to updates every 3 seconds, or 1 meter
	 */
	@Override
	protected void requestLocationUpdates() {
		requestLocationUpdates(MIN_UPDATE_INTERVAL_DEFAULT, MIN_UPDATE_DISTANCE_DEFAULT);
	}

	@Override
	protected boolean isLocationSourceReady() {
		if (bestProvider == null) {
			bestProvider = getBestProvider();
		}
		return bestProvider != null;
	}

	@Override
	protected Location getCurrentLocation() {
		return locationManager.getLastKnownLocation(bestProvider);
	}

	@Override
	protected void removeLocationUpdates() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		//fake an onProviderEnabled or onProviderDisabled event to do work
		if(status == LocationProvider.AVAILABLE){
			onProviderEnabled(provider);
		}
		else{
			onProviderDisabled(provider);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		String newBestProvider;
		// Re-selection runs only when a provider other than the current one comes up, and updates
		// move only if that changes the best choice.
		if (!provider.equals(bestProvider)) {
			newBestProvider = getBestProvider();
			if ( (newBestProvider != null) && (!newBestProvider.equals(bestProvider)) ) {
				removeLocationUpdates();
				bestProvider = newBestProvider;
				requestLocationUpdates();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (provider.equals(bestProvider)) {
			String newBestProvider = getBestProvider();
			// With no enabled provider left, the field is cleared so the next
			// isLocationSourceReady call searches again, and listeners are told location is
			// unavailable.
			if(newBestProvider == null){
				bestProvider = null;
				broadcastLocationUnavailable();
			} else {
				removeLocationUpdates();
				bestProvider = newBestProvider;
				requestLocationUpdates();
			}
		}
	}
	
	/**
	 * Getting the best location provider for kindle devices
	 * @return the best provider based on selection criteria for only enabled providers
	 */
	public String getBestProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		return locationManager.getBestProvider(criteria, true);
	}
}
