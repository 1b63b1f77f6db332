/*
 * Keeps a list of the map markers it has placed through a MapController, so they can be shown,
 * hidden or removed together. Every addMarker overload fills in defaults and ends at one of four
 * methods that ask the controller for a marker and register its id and MarkerType through
 * saveMarkerInfo. Those four also add the marker to the list. Either the three-argument
 * constructor or init must run before any marker is added, because the list is created only there.
 * An AmpLocation list can also be turned into markers, loading pin images first where a location
 * has one.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.graphics.Bitmap;

import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap.MarkerType;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Markers made directly through mapController, and not through this class, are not in the list.
 */
public class LocationMarkers{
    private List<MapMarker> markers;
    private MapController mapController;
    private Bitmap icon;
    public static final String TAG = "LocationMarkers";

    public LocationMarkers(MapController mapController, Bitmap icon){
        this.icon = icon;
        this.mapController = mapController;
        markers = new ArrayList<MapMarker>();
    }
    /**
     * Leaves markers, mapController and icon null until init is called; the visibility, emptiness
     * and removal methods check for a null list first.
     */
    public LocationMarkers(){
    	
    }
    
    public void init(MapController mapController, Bitmap icon){
        this.icon = icon;
        this.mapController = mapController;
        markers = new ArrayList<MapMarker>();
    }

    
    public MapMarker addMarker(String name, LatLngPair latLng){
        return addMarker(name, latLng, MarkerType.LOCATION);
    }
    public MapMarker addMarker(String name, int id, LatLngPair latLng){
    	return addMarker(name, id, latLng, MarkerType.LOCATION);
    }
    public MapMarker addMarker(String name, int id, LatLngPair latLng, Bitmap bitmap, boolean visible){
    	return addMarker(name, id, latLng, MarkerType.LOCATION, visible, bitmap, false);
    }
    /**
     * Uses the stored default icon, the LOCATION type, and a selected flag of false.
     */
    public MapMarker addMarker(String name, int id, LatLngPair latLng, boolean visible){
        return addMarker(name, id, latLng, MarkerType.LOCATION, visible, icon, false);
    }
    public MapMarker addMarker(String name, int id, String comment, LatLngPair latLng){
    	return addMarker(name, id, comment, latLng, MarkerType.LOCATION);
    }
    public MapMarker addMarker(String name, int id, String comment, LatLngPair latLng, Bitmap bitmap, float anchorU, float anchorV){
    	return addMarker(name, id, comment, latLng, bitmap, anchorU, anchorV, MarkerType.LOCATION);
    }
    /**
     * The id defaults to 0 here.
     */
    public MapMarker addMarker(String name, LatLngPair latLng, MarkerType markerType){
        return addMarker(name, 0, latLng, markerType);
    }
    public MapMarker addMarker(String name, int id, LatLngPair latLng, MarkerType markerType){
    	return addMarker(name, id, latLng, markerType, true, icon, false);
    }
    /**
     * Unlike the other short overloads, this one tags the marker as CHALLENGE rather than
     * LOCATION.
     */
    public MapMarker addMarker(String name, int id, LatLngPair latLng, Bitmap bitmap){
    	return addMarker(name, id, latLng, MarkerType.CHALLENGE, true, bitmap, false);
    }
    
    public MapMarker addMarker(String name, int id, LatLngPair latLng, MarkerType markerType, int drawableId){
    	return addMarker(name, id, latLng, markerType, drawableId, false);
    }
    public MapMarker addMarker(String name, int id, LatLngPair latLng, MarkerType markerType, Bitmap bitmap, boolean draggable){
    	return addMarker(name, id, latLng, markerType, true, bitmap, draggable);
    }
    public MapMarker addMarker(String name, int id, LatLngPair latLng, MarkerType markerType, boolean selected){
        return addMarker(name, id, latLng, markerType, true, icon, selected);
    }
    
    /**
     * The visible flag goes to the controller and is then applied again with setVisible on the
     * returned marker. The order matters: the marker must exist before saveMarkerInfo can record
     * its id and type, and it is listed only after that.
     */
    public MapMarker addMarker(String name, int id, LatLngPair latLng, MarkerType markerType, boolean visible, Bitmap bitmap, boolean selected){
        MapMarker marker = mapController.addMarker(latLng.latitude, latLng.longitude, name, bitmap, visible, selected);
        marker.setVisible(visible);
        mapController.saveMarkerInfo(marker, id, markerType);
        markers.add(marker);
        return marker;
    }
    
    /**
     * The marker is first created with the default icon, and the comment is added afterwards as
     * its snippet.
     */
    public MapMarker addMarker(String name, int id, String comment, LatLngPair latLng, MarkerType markerType) {
    	MapMarker marker = addMarker(name, id, latLng, markerType);
    	marker.setSnippet(comment);
    	return marker;
    }

    /**
     * Builds the marker from a drawable resource id instead of a Bitmap; the selected argument is
     * not passed on.
     */
    public MapMarker addMarker(String name, int id, LatLngPair latLng, MarkerType markerType, int iconResource, boolean selected) {
        MapMarker marker = mapController.addMarker(latLng.latitude, latLng.longitude, name, iconResource);
        mapController.saveMarkerInfo(marker, id, markerType);
        markers.add(marker);
        return marker;
    }
    /**
     * x and y go straight to the controller; the overload that calls this family names them
     * anchorU and anchorV.
     */
    public MapMarker addMarker(String name, int id, String comment, LatLngPair latLng, int iconResource, float x, float y, MarkerType markerType){
    	MapMarker marker = mapController.addMarker(latLng.latitude, latLng.longitude, name, comment, x, y, iconResource);
        mapController.saveMarkerInfo(marker, id, markerType);
        markers.add(marker);
        return marker;
    }
    
    /**
     * Defaults selected to true.
     */
    public MapMarker addMarker(String name, int id, String comment, LatLngPair latLng, Bitmap bitmap, float x, float y, MarkerType markerType){
    	return addMarker(name, id, comment, latLng, bitmap, x, y, markerType, true);
    }
    
    public MapMarker addMarker(String name, int id, String comment, LatLngPair latLng, Bitmap bitmap, float x, float y, MarkerType markerType, boolean selected){
    	MapMarker marker = mapController.addMarker(latLng.latitude, latLng.longitude, name, comment, x, y, selected, bitmap);
    	mapController.saveMarkerInfo(marker, id, markerType);
        markers.add(marker);
        return marker;
    }
    
    public void setMap(MapController map) {
        this.mapController = map;
    }
    /**
     * Drops the marker from the list before removing it from the map and destroying it. A marker
     * that is not in the list is still removed and destroyed.
     */
    public void removeMarker(MapMarker marker){
        if (marker != null && markers != null) {
            markers.remove(marker);
            marker.remove();
            marker.destroy();
        }
    }

    /**
     * Removes and destroys every listed marker, then swaps in a fresh empty list so the class can
     * be used again.
     */
    public void removeMarkers(){
        if(markers == null) return;
        Iterator<MapMarker> iterator = markers.iterator();
        while(iterator.hasNext()){
            MapMarker marker = iterator.next();
            marker.remove();
            marker.destroy();
        }
        markers = new ArrayList<MapMarker>();
    }
    
    /**
     * A list that was never set up counts as empty.
     */
    public boolean isEmpty(){
    	if (markers == null || markers.size() == 0)
    		return true;
    	return false;
    }
    
    /**
     * Only markers in this list are hidden; their entries stay, so setAllVisible can show them
     * again.
     */
    public void setAllInvisible(){
        if(markers == null) return;
        Iterator<MapMarker> iterator = markers.iterator();
        while(iterator.hasNext()){
            MapMarker marker = iterator.next();
            marker.setVisible(false);
        }
    }
    
    public void setAllVisible() {
    	if (markers == null) return;
    	Iterator<MapMarker> iterator = markers.iterator();
    	while (iterator.hasNext()) {
    		MapMarker mapMarker = iterator.next();
    		mapMarker.setVisible(true);
    	}
    }
    
    /**
     * Defaults the flag to true.
     */
    public void addMarkers(List<AmpLocation> itemsLocations) {
    	addMarkers(itemsLocations, true);
    }
    
    /**
     * In each branch, the boolean reaches the Bitmap-and-boolean overloads as their visible
     * argument. Markers with a pin path appear only after their image has loaded, so they can be
     * added after this method returns and in any order.
     */
    public void addMarkers(List<AmpLocation> itemsLocations, final boolean selected) {
    	for (final AmpLocation loc : itemsLocations) {
    		String mapPinPath = loc.getMapPinPath();
    		if (!Utils.isNullOrEmpty(mapPinPath)) {
    			// The pin width is given in dp and converted to pixels, and it is used for both
    			// the width and the height of the requested bitmap.
    			int width = (int) PxConverter.convertDpToPixel(loc.getMapPinWidth());
    			// the pin image loads asynchronously; the marker is added once it arrives
    			ImageFinder.getBitmap(mapPinPath, width, width, false, true, false, new ImageFinder.BitmapLoadedListener() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						// This runs later, from the loader's callback, so loc and selected are
						// captured as final for each pass of the loop.
						addMarker(loc.getName(), 
								loc.getItemId(),
								new LatLngPair(loc.getLatitude(), loc.getLongitude()),
								bitmap,
								selected);
					}
				});
    		} else {
    			// Locations without a pin path get the default icon right away.
    			addMarker(loc.getName(), loc.getItemId(), new LatLngPair(loc.getLatitude(), loc.getLongitude()), selected);
    		}
    	}
    }
    
    /**
     * Unpacks the location's name, item id and coordinates into the same Bitmap-and-boolean
     * overload that addMarkers uses.
     */
    public MapMarker addMarker(AmpLocation loc, Bitmap bitmap, boolean selected) {
    	return addMarker(loc.getName(), 
	        	loc.getItemId(),
	        	new LatLngPair(loc.getLatitude(), loc.getLongitude()),
	        	bitmap,
	        	selected);
    }
}
