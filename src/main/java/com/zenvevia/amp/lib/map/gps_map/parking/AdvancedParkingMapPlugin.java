/*
 * Shows parking lots on a map and keeps their state current. loadMap collects the map's location
 * items, and mapLoaded starts a background fetch of lot data that runs again on each refresh.
 * After a fetch, on the main thread, each item with a non-blank overlay gets a polygon plus a
 * marker with a loaded bitmap, and each item typed as parking that has lot data gets a default-pin
 * marker. The first fetch builds parkingLocations, parkingPolygons and locationTypes, and later
 * fetches reuse them. Call init before loadMap and loadMap before mapLoaded, because the refresh
 * reads mapSettings, locations, mapController and defaultParkingPin.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AdvancedParkingMapPlugin extends AmpMapPlugin implements
		MapPlugin {
	
	@Inject ParkingService parkingService;
	@Inject NavigationManager navManager;
	
	private List<Item> locations;
	private final String TAG = getClass().getSimpleName();
	private LocationMarkers parkingLocations;
	private BitmapDrawable defaultParkingPin;
	private MapController mapController;
	private MapSettings mapSettings;
	/**
	 * Lot data keyed by item id and replaced whole by each fetch; it stays null until the first
	 * fetch finishes or if the service returns null.
	 */
	private HashMap<Integer, ParkingLot> allLots;
	/**
	 * Records, per item id, which branch of getParkingOverlays handled the item;
	 * refreshParkingOverlays treats any id not marked OVERLAY, including absent ones, as a pin.
	 */
	private SparseArray<ParkingType> locationTypes;
	private SparseArray<ParkingPolygon> parkingPolygons;
	private enum ParkingType { OVERLAY, LOCATION }
	
	public static final String PERCENT_TYPE = "percentage";
	public static final String BOOL_TYPE = "boolean";
	public static final String NO_TYPE = "none";

	@Inject
	public AdvancedParkingMapPlugin() { }
	
	public void init(MapController mapController, MapSettings mapSettings, Activity activity) {	
		super.init(activity);
		
		((HasActivityComponent)activity).getComponent().inject(this);
		
		defaultParkingPin = (BitmapDrawable)(LibraryApplication.context.getResources().getDrawable(R.drawable.mappin_green));
		this.mapController = mapController;
		this.mapSettings = mapSettings;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onLowMemory() { }

	@Override
	public void onDestroy() { }

	@Override
	public void pauseMap() { }

	@Override
	public void resumeMap() { }

	@Override
	public void onDestroyView() {
		// Nulling these makes the next RefreshParkingTask rebuild everything through
		// getParkingOverlays, and makes pending bitmap callbacks skip adding markers.
		parkingLocations = null;
		parkingPolygons = null;
	}
	
	@Override
	public void loadMap() {
		locations = LocationInfoManager.getLocationsAsItemsForMap(mapSettings.getMapId());
	}

	@Override
	public void mapLoaded() {		
		refreshParkingInfo();	
	}	
	
	private void refreshParkingInfo() {
		// The fetch runs off the main thread, and all map changes happen later in onPostExecute.
		new RefreshParkingTask().execute();		
	}
	
	private void getParkingOverlays() {
		parkingLocations = new LocationMarkers(mapController, defaultParkingPin.getBitmap());		
		parkingPolygons = new SparseArray<ParkingPolygon>();
		locationTypes = new SparseArray<ParkingType>();
		
		for (Item item : locations) {
			final AmpLocation loc = item.getLocation();
			String overlayStr = item.getItemExtraProperty("overlay");
			String locationtype = item.getItemExtraProperty("locationtype");

			// We have a parking overlay
			if (overlayStr != null && overlayStr.trim().length() > 0) {		
				try {
					ParkingLot lot;
					// An overlay item with no fetched data still gets a default ParkingLot
					// (enabled, type "none", percentFull -1), so its polygon is drawn before data
					// arrives.
					if(allLots != null && allLots.get(loc.getItemId()) != null) {
						lot = allLots.get(loc.getItemId());
					}
					else {
						lot = new ParkingLot();
					}

					if(lot != null) {
						// The type is recorded before the JSON is parsed, so an item whose overlay
						// JSON fails keeps OVERLAY with no polygon, and refreshParkingOverlays
						// then skips it.
						locationTypes.put(loc.getItemId(), ParkingType.OVERLAY);//add overlay
						//Construct the overlay polygon
						ParkingPolygon parkingPolygon = new ParkingPolygon(new JSONObject(overlayStr), loc, mapController);
						parkingPolygon.setLot(lot);
						
						final LatLngPair parkingLocation = new LatLngPair(loc.getLatitude(), loc.getLongitude());
						
						//Draw and cache the corresponding location marker
						// Draw the marker if it is enabled
						if(lot.isEnabled()) {
						final ParkingLot lotToPass = lot;
						parkingPolygon.getParkingBitmap(loc, new ImageFinder.BitmapLoadedListener() {					
							@Override
							public void onBitmapLoaded(Bitmap loadedBitmap) {
								// The bitmap arrives asynchronously; if onDestroyView has run in
								// the meantime, the marker is dropped.
								if (parkingLocations != null){
								parkingLocations.addMarker(loc.getName(), loc.getItemId(), getParkingStatus(lotToPass), parkingLocation, loadedBitmap, 0.5f, 1f, MarkerInfoMap.MarkerType.PARKING);
								}
							}
						});
						}
						else {
							final ParkingLot lotToPass = lot;
							parkingPolygon.getParkingBitmap(loc, new ImageFinder.BitmapLoadedListener() {					
								@Override
								public void onBitmapLoaded(Bitmap loadedBitmap) {
									if (parkingLocations != null){
									parkingLocations.addMarker(loc.getName(), loc.getItemId(), getParkingStatus(lotToPass), parkingLocation, loadedBitmap, 0.5f, 1f, MarkerInfoMap.MarkerType.PARKING, false);
									}
								}
							});
						}
						
						parkingPolygons.put(loc.getItemId(), parkingPolygon);				
						parkingPolygon.drawPolygon();						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}							
			} 
			// No parking overlay. Check for Location
			else if(locationtype != null &&locationtype.equalsIgnoreCase("parking")) {
				ParkingLot lot = null;
				//Retrieve the lot data from the map
				if(allLots == null){
					continue;
				}
				else if(allLots.get(loc.getItemId()) != null){
					lot = allLots.get(loc.getItemId());
				}
				else {
					continue;
				}
				locationTypes.put(lot.itemId, ParkingType.LOCATION);
				// Draw the marker if it is enabled
				if(lot.isEnabled()) {
					LatLngPair parkingLocation = new LatLngPair(loc.getLatitude(), loc.getLongitude());
					parkingLocations.addMarker(loc.getName(), loc.getItemId(), getParkingStatus(lot), parkingLocation, defaultParkingPin.getBitmap(), 0.5f, 1f, MarkerInfoMap.MarkerType.PARKING);
				}
			}			
		}
	}
	
	  /**
	   * Refresh the currently existing polygons/location pins
	   */
	private void refreshParkingOverlays() {
		// All markers are cleared first and only enabled lots are re-added, so unlike the first
		// build, disabled lots end up with no marker at all.
		parkingLocations.removeMarkers();
		final Bitmap defaultBitmap = defaultParkingPin.getBitmap();
		for(Item item : locations) {
			final AmpLocation loc = item.getLocation();
			final ParkingLot lot = allLots != null ? allLots.get(loc.getItemId()) : null;
			final ParkingType type = locationTypes.get(loc.getItemId());
			
			if(lot != null) {
				//Parking Overlay (Polygon)
				if(type == ParkingType.OVERLAY) {
					ParkingPolygon polygon = parkingPolygons.get(loc.getItemId());
					
					//if a polygon exists update its display
					if(polygon != null) {
						// The polygon is updated with the lot's enabled flag, but its marker is
						// re-added only when the lot is enabled.
						polygon.update(lot.isEnabled());
					
						polygon.getParkingBitmap(loc, new ImageFinder.BitmapLoadedListener() {					
							@Override
							public void onBitmapLoaded(Bitmap loadedBitmap) {
								if(lot != null && parkingLocations != null && lot.isEnabled()) {
										LatLngPair point = new LatLngPair(loc.getLatitude(), loc.getLongitude());
										parkingLocations.addMarker(loc.getName(), loc.getItemId(), getParkingStatus(lot), point, loadedBitmap, 0.5f, 1f, MarkerInfoMap.MarkerType.PARKING);
								}
							}
						});
					}
				}
				//Parking Location (Pin)
				else {					
					if(lot.isEnabled()) {
						LatLngPair point = new LatLngPair(loc.getLatitude(), loc.getLongitude());
						parkingLocations.addMarker(loc.getName(), loc.getItemId(), getParkingStatus(lot), point, defaultBitmap, 0.5f, 1f, MarkerInfoMap.MarkerType.PARKING);
					}
				}
			}
		}
	}
	
	/**
	 * Builds the marker text from the lot's type, compared without regard to case. For example,
	 * type "percentage" with percentFull 40 gives "40% Full", or "Closed" if disabled; type
	 * "boolean" gives "Open" or "Closed". Any other type, or a null one such as "none" from the
	 * default lot, returns null.
	 */
	private String getParkingStatus(ParkingLot lot) {
		String message = null;
		if(lot.getType() != null) {
			if(lot.getType().equalsIgnoreCase(BOOL_TYPE)) {
				if(lot.isEnabled()) message = "Open";
				else message = "Closed";
			}
			else if(lot.getType().equalsIgnoreCase(PERCENT_TYPE)) {
				message = lot.getPercentFull()+"% Full";
				if(!lot.isEnabled()) {
					message = "Closed";
				}
			}
		}
		return message;
	}
	
	@Override
	  public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
		// Returns true for every parking marker, even when nothing opens, so other handlers only
		// see non-parking markers.
		if (markerInfo.getMarkerType() == MarkerInfoMap.MarkerType.PARKING) {
			
			final int itemId = markerInfo.getMarkerId();
			//Make sure that the itemId is valid
			if(itemId != 0){
				AnalyticsManager.selectParkingLot(marker.getTitle());
				Intent intent = navManager.getIntentForItemId(itemId);
				if(intent != null) {
					//Put the human readable parking stats into the intent
					if(marker.getSnippet() != null) {
						// The marker's snippet text is passed to the opened screen under the key
						// "parkingPercentFull".
						intent.putExtra("parkingPercentFull", marker.getSnippet());
					}
					//start the location's activity
					if(getActivity() != null){
						getActivity().startActivity(intent);
					}
				}
			}
			return true;
		}

		return false;
	}	

	private class RefreshParkingTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			// This runs on a background thread; onPostExecute reads allLots only after this method
			// returns.
			allLots = parkingService.getParkingUpdate();
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// parkingLocations is null on the first run and after onDestroyView, which selects a
			// full rebuild over an in-place refresh.
			if(parkingLocations == null) {
				getParkingOverlays();
			}
			else {
				refreshParkingOverlays();
			}
			//draw the polygons
			for(int i = 0; i < parkingPolygons.size(); i++) {
				parkingPolygons.valueAt(i).drawPolygon();
			}		
		}
	}
}
