/*
 * Places markers for a landmark, filtered locations, a map centre and nearby places on a map
 * through MapController, driven by the arguments Bundle given to init. Calls must follow init,
 * then loadMap, then mapLoaded: init injects locationManager and reads the arguments, loadMap
 * fetches the landmark and the filtered locations and creates the marker set, and mapLoaded draws
 * them once the map is ready. The marker set in locationMarkers is shared by all methods; it is
 * created lazily, and markCenter and finishedNearMeUpdate replace it. landmarkId is static, so
 * every instance sees the id from the latest init.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.NearMeTask;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.List;

import javax.inject.Inject;

public class LocationDelegate implements
		NearMeTask.NearMeDelegate {
	
	@Inject
	AmpLocationManager locationManager;

	/**
	 * Static, so loadLandmark and mapLoaded read whatever the latest init on any instance stored;
	 * 0 means no landmark.
	 */
	public static int landmarkId;

	private static final String TAG = "LocationDelegate";
	
	private boolean finishedLoadingNearMe;

	private AmpLocation landmarkLocation;

	protected double friendLocationLat;
	protected double friendLocationLon;

	private MapController mapController;
	private MapSettings settings;

	private Bundle arguments;

	private Activity activity;
	private int mapId;
	private String mapPinPath;
	private int nearMeRadius;
	private boolean infoWindowEnabled;
	private List<AmpLocation> locations;

	/**
	 * Created on first use by getLocationMarkers and replaced by markCenter and
	 * finishedNearMeUpdate; volatile so a value written on one thread is seen on another.
	 */
	private volatile LocationMarkers locationMarkers;

	private MapStateDelegate mapStateDelegate;
	
	@Inject
	public LocationDelegate() {
		
	}


	public void init(Bundle args, MapController mapController, int mapId,
			MapStateDelegate stateDelegate, Activity ac) {

		this.activity = ac;
		((HasActivityComponent)activity).getComponent().inject(this);
		arguments = args;

		settings = stateDelegate.getMapSettings();

		mapStateDelegate = stateDelegate;

		// Missing keys give 0 or 0.0, and mapPinPath stays null when "mappinpath" is absent.
		landmarkId = args.getInt("LandmarkId", 0);
		friendLocationLat = args.getDouble("FriendLat", 0.0);
		friendLocationLon = args.getDouble("FriendLon", 0.0);
		nearMeRadius = args.getInt("nearMeRadius", 0);
		mapPinPath = args.getString("mappinpath");

		this.mapController = mapController;
		infoWindowEnabled = false;
		this.mapId = mapId;

	}

	

	/**
	 * loadLandmark needs the landmarkId read by init, and the marker set is built here so it
	 * exists before mapLoaded plots anything.
	 */
	public void loadMap() {
		loadLandmark();
		loadKeywords();
		getLocationMarkers();
	}



	public void mapLoaded() {
		if (arguments.getBoolean("markCenter", false))
			markCenter();

		// Near-me runs only when there is no landmark and the settings allow it, e.g. landmarkId
		// 0, showNearMe true and isNearMeDisabled false; any non-zero id shows the landmark
		// instead.
		if (landmarkId == 0 && settings.showNearMe() && !settings.isNearMeDisabled())
			setupNearMe();
		else if (landmarkId != 0){
			showLandmark();
		}
		
		// Stays null unless loadKeywords found keywords or the plot_all_locations resource is
		// true.
		if (locations != null) {
			plotLocations(locations);
		}
	}


	public void onDestroy() {
		removeLocationMarkers();
	}


	public void showLandmark() {
		Log.d(TAG, "is landmarkLocation null?"+(landmarkLocation==null));
		if (landmarkLocation != null) {
			getLocationMarkers();
			Log.d(TAG, "move camera to landmark");
			mapController.moveCamera(landmarkLocation.getLatitude(),
					landmarkLocation.getLongitude());
			final MapMarker item = setupLocation(landmarkLocation);
			item.showInfoWindow();
		}
	}

	/**
	 * Does nothing unless info windows are enabled; the window opens after 1000 ms only if a
	 * marker set still exists then, and new Handler() needs a thread with a Looper.
	 */
	public void markLocationAfterDelay(final MapMarker item) {
		if (infoWindowEnabled) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (locationMarkers != null) {
						Log.d(TAG, "actually marking location after delay");
						item.showInfoWindow();
					}
				}
			}, 1000);
		}
	}



	public void setInfoWindowEnabled(boolean enabled) {
		infoWindowEnabled = enabled;
	}


	public void addMarker(String title, LatLngPair latLng, MarkerInfoMap.MarkerType markerType) {
		getLocationMarkers().addMarker(title, latLng, markerType);
	}


	public AmpLocation getLandmark() {
		return landmarkLocation;
	}


	/**Loads the Landmark if the 'LandmarkId' argument was passed from the Map activity
	 */
	protected void loadLandmark() {

		// This local copy shadows the static field; ids of 0 or below load nothing.
		int landmarkId = LocationDelegate.landmarkId;
		if (landmarkId > 0) { // landmarkId of 0 is considered not present
			landmarkLocation = getAmpLocationForLocId(landmarkId);
			mapStateDelegate.setLandmarkLocation(landmarkLocation);
		}

	}

	protected LocationMarkers getLocationMarkers() {
		if (locationMarkers == null) {
			Log.d(TAG, "creating new LocationMarkers with width:"
					+ settings.getMapPinWidth());
			// The cast assumes getCustomMapMarker returns a BitmapDrawable.
			BitmapDrawable customMapMarker = (BitmapDrawable) LocationInfoManager
					.getCustomMapMarker(
							mapId,
							LibraryApplication.context.getResources()
							.getDrawable(MapSettings.LOCATION_DRAWABLE),
							settings.getMapPinWidth());
			locationMarkers = new LocationMarkers(mapController,
					customMapMarker.getBitmap());
		}
		return locationMarkers;
	}


	protected AmpLocation getAmpLocationForLocId(int locId) {
		return LocationInfoManager.getLocationForItem(locId);
	}





	public MapMarker setupLocation(AmpLocation location) {
		LatLngPair latLng = new LatLngPair(location.getLatitude(),
				location.getLongitude());
		MapMarker item = getLocationMarkers().addMarker(
				location.getName(), location.getItemId(), latLng);

		return item;
	}

	private void markCenter() {

		BitmapDrawable mapMarker = (BitmapDrawable)LibraryApplication.context.getResources().getDrawable(R.drawable.com_green_dot);

		// Replaces any existing marker set, so later markers added through getLocationMarkers use
		// the green dot bitmap.
		locationMarkers = new LocationMarkers(mapController, mapMarker.getBitmap());
		String centerName = arguments.getString("centerName");
		locationMarkers.addMarker(centerName, mapController.getMapCenter());
	}

	public void removeLocationMarkers() {
		if (locationMarkers != null) {
			locationMarkers.removeMarkers();
		}
	}

	private void setupNearMe() {
		// finishedNearMeUpdate sets the flag, so once results arrive the task is not started
		// again.
		if (!isHaveNearMe()) {
			NearMeTask thread = new NearMeTask(this, mapController, mapId,
					mapPinPath, activity);
			Location lastLocation = locationManager.getLastLocation(activity);

			thread.execute(lastLocation);

			LatLngPair latLng = new LatLngPair(lastLocation.getLatitude(), lastLocation.getLongitude());
			mapController.animateCamera(latLng, 10.0f);
		}
	}


	@Override
	public int getNearMeRadius() {
		return nearMeRadius;
	}


	public boolean isHaveNearMe() {
		return finishedLoadingNearMe;
	}


	public void setHaveNearMe(boolean finishedLoadingNearMe) {
		this.finishedLoadingNearMe = finishedLoadingNearMe;
	}


	@Override
	public void finishedNearMeUpdate(LocationMarkers locationMarkers) {
		setHaveNearMe(true);
		this.locationMarkers = locationMarkers;


	}


	@Override
	public int getMapPinWidth() {
		return settings.getMapPinWidth();
	}


	private void loadKeywords() {
		String[] keywords = getKeywords();
		if (keywords != null && keywords.length > 0) {
			// A first keyword of "*" selects all locations of this map, so "*, parks" ignores
			// "parks"; any other list is passed to getAllLocations.
			if (keywords[0].trim().equalsIgnoreCase("*"))
				locations = LocationInfoManager.getLocationsForMap(mapId);
			else
				locations = LocationInfoManager.getAllLocations(keywords);
		} else if (LibraryApplication.context.getResources()
				.getBoolean(R.bool.plot_all_locations))
			locations = LocationInfoManager.getLocationsForMap(mapId);
	}


	private String[] getKeywords() {
		String keywords = arguments.getString("filterkeywords");
		Log.d(TAG, "have keywords:" + keywords);
		String[] keywordsArray = null;
		if (keywords != null && keywords.trim().length() > 0)
			keywordsArray = keywords.split(",");
		return keywordsArray;
	}


	public void plotLocations(List<AmpLocation> locations) {
		// A single location gets its info window opened at once; two or more are added without
		// one.
		if (locations.size() == 1) {
			AmpLocation location = locations.get(0);
			getLocationMarkers().addMarker(location.getName(), location.getItemId(), 
					new LatLngPair(location.getLatitude(), location.getLongitude()), true).showInfoWindow();
		}
		else {
			Log.d(TAG, "add markers");
			getLocationMarkers().addMarkers(locations);
		}
	}


	public MapMarker addMarker(String name, int itemId, LatLngPair latLng) {
		// Uses the field directly rather than getLocationMarkers, so a marker set must already
		// exist.
		return locationMarkers.addMarker(name, itemId, latLng);
	}


	public MapMarker addMarkerChallenge(String name, int itemId, LatLngPair latLng, Bitmap bitmap) {
		return getLocationMarkers().addMarker(name, itemId, latLng,
				bitmap);
	}

}
