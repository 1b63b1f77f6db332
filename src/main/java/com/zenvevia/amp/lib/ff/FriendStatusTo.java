package com.zenvevia.amp.lib.ff;

/* Current location of a friend finder session as the service gives it (keys Name, Latitude, Longitude, LogTime) */
public class FriendStatusTo {
	private String name;
	private double latitude;
	private double longitude;
	private String logTime;

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getLogTime() {
		return logTime;
	}
}
