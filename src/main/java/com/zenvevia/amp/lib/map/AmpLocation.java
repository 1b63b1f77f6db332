package com.zenvevia.amp.lib.map;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A location that can be added to the map, similar of having items
 */
public class AmpLocation implements Serializable, ClusterItem {

	private final String TAG = "AmpLocation";
	private static final long serialVersionUID = -791076746420388907L;
	private String name;
	private double latitude;
	private double longitude;
	private float distance;
	private int itemId;
	private float bearing;
	private String iconPath;
	private List<String> keywords;
	private String mapPinPath;
	/**
	 * Default pin width; values of zero or below are ignored.
	 */
	private int mapPinWidth = 32;

	/**
	 * set up a buffer for averaging
	 */
	private float[] bearingBuffer;
	private int bufferIndex;

	/**
	 * 
	 * @param name the name of the location
	 * @param latitude the lat of the location
	 * @param longitude the long of the location
	 * @param itemId the id of the location
	 */
	public AmpLocation(String name, float latitude, float longitude, int itemId) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.itemId = itemId;
		// The bearing buffer holds the last 10 bearings. setBearing and getAverageBearing need it,
		// and both constructors create it.
		this.bearingBuffer = new float[10];
	}
	
	public AmpLocation(double latitude, double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
		this.bearingBuffer = new float[10];
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * The value passes through float, so a latitude keeps only float precision.
	 */
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}

	/**
	 * 
	 * @return the lat lon bearing from the user's current location
	 * to this location
	 */
	public float getBearing(){
		return bearing;
	}
	
	/**
	 * set the bearing from user to location
	 * @param bearing
	 */
	public void setBearing(float bearing){
		this.bearing = bearing;
		// This is a ring buffer that overwrites the oldest entry once 10 have been stored.
		this.bearingBuffer[this.bufferIndex] = bearing;
		this.bufferIndex++;
		if(this.bufferIndex >= bearingBuffer.length){
			this.bufferIndex = 0;
		}
	}
	
	/**
	 * average of the non-zero bearings kept in the buffer
	 * @return
	 */
	public float getAverageBearing(){
		float total = 0;
		int counter = 0;
		for (float f : bearingBuffer) {
			// Zero is treated as an empty slot, so a true bearing of 0 is left out.
			if(f != 0){//non-zero values only
				// total is a float, so fractional parts are kept in the sum and in the average.
				total += f;
				counter++;
			}
		}
		float average = 0;
		if(counter > 0){
			average = total / counter;
		}
		Log.d(TAG, "name: "+name+" total:"+total+" count:"+counter+" average:"+average);
		return average;
	}

	/**
	 * store a calculated distance for quicker reference
	 * it only gets as accurate as when it was created
	 * @param distance
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * get the calculated distance
	 * @return
	 */
	public float getDistance() {
		return distance;
	}
	
	/**
	 * get the miles to the object relative to the given base location
	 * @param baseLocation
	 * @return
	 */
	public double getDistanceToLocation(Location baseLocation){
		// The provider name is only a label; only the coordinates are used.
		Location destLocation = new Location("null");
		destLocation.setLatitude(this.getLatitude());
		destLocation.setLongitude(this.getLongitude());
		float distanceInMeters = baseLocation.distanceTo(destLocation);
		// Metres per statute mile. For example, 3218.688 m gives 2.0.
		return distanceInMeters / 1609.344;
	}

	/**
	 * Get the location based on the latitude and longitude of this location
	 * @return
	 */
	public Location getLocation() {
		Location location = new Location("none");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public void addKeyword(String keyword) {
		if (this.keywords == null) {
			this.keywords = new ArrayList<String>();
		}
		if(keyword != null){
			// Null and duplicate keywords are skipped.
			if(keywords.contains(keyword) == false){
				this.keywords.add(keyword);
			}
		}
	}

	public List<String> getKeywords() {
		if (this.keywords == null) {
			this.keywords = new ArrayList<String>();
		}
		// This returns the live list, so changes to it affect this location.
		return keywords;
	}

	public void setKeywords(List<String> keywords) {
		// A null list is ignored. Any other list is kept by reference.
		if (keywords != null) {
			this.keywords = keywords;
		}
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;

	}

	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Position used by the map clustering library.
	 */
	@Override
	public LatLng getPosition() {
		return new LatLng(latitude,longitude);
	}

	public void setMapPinPath(String mapPinPath) {
		this.mapPinPath =  mapPinPath;
	}
	
	public String getMapPinPath(){
		return mapPinPath;
	}

	public void setMapPinWidth(int mapPinWidth) {
		if(mapPinWidth > 0){
			this.mapPinWidth  =  mapPinWidth;
		}
	}
	
	
	public int getMapPinWidth(){
		return mapPinWidth;
	}
}
