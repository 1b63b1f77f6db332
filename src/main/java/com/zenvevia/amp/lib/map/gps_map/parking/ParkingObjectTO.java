package com.zenvevia.amp.lib.map.gps_map.parking;

/**
 * The parking info setting from the server. lotInfo holds the lots as JSON text, which
 * ParkingService reads as a ParkingArrayTO.
 */
public class ParkingObjectTO {

	private String lotInfo;

	public String getLotInfo() {
		return lotInfo;
	}
}
