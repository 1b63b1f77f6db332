/*
 * Holds one lot's fill level, open flag, display type and rank for the map plugin, built from
 * defaults, from JSON, or from a ParkingLotTO. percentFull and itemId are package-private, and the
 * plugin reads itemId directly.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingLot {
	int percentFull;
	private   boolean enabled;
	int itemId;
	private String type;
	private	int rank;
	
	
	public String getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getRank() {
		return rank;
	}

	public ParkingLot(int percentFull, int itemId) {
		this.percentFull = percentFull;
		this.itemId = itemId;
	}

	/**
	 * Stands in when no data exists. Being enabled with type "none" keeps the marker visible,
	 * while getParkingStatus returns null for it.
	 */
	public ParkingLot() {
		percentFull = -1;
		enabled = true;
		itemId = 0;
		
		type = AdvancedParkingMapPlugin.NO_TYPE;
	}

	/**
	 * Reads only percentFull and itemId and throws if either key is missing; enabled stays false
	 * and type stays null.
	 */
	public ParkingLot(JSONObject object) throws JSONException {
		percentFull = object.getInt("percentFull");
		itemId = object.getInt("itemId");
	}

	public ParkingLot(ParkingLotTO lotTO) {
		// The long id is narrowed to int, so ids beyond the int range wrap; for example,
		// 2147483648 becomes -2147483648.
		this.itemId = (int)lotTO.getItemId();
		this.percentFull = lotTO.getPercentFull();
		this.type = lotTO.getType();
		this.enabled = lotTO.isEnabled();
		this.rank = lotTO.getRank();
	}

	public int getPercentFull() {
		return percentFull;
	}

	public void setPercentFull(int percentFull) {
		this.percentFull = percentFull;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@Override
	public String toString() {
		return "ParkingLot [itemId=" + itemId + ", percentFull=" + percentFull + ", type=" + type + ", enabled=" +
				enabled + ", rank=" + rank + "]";
	}
	
	

}
