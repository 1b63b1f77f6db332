// Stand-in for the Button SDK's com.usebutton.sdk.context.Location: a place named in a ButtonContext.
package com.usebutton.sdk.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Only stores a place's fields and provider identifiers; the constructor taking an
 * android.location.Location copies just its latitude and longitude and leaves the name null.
 */
public class Location {
	private final String name;
	private final double latitude;
	private final double longitude;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String country;
	private final Map<String, String> identifiers = new HashMap<>();

	public Location(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Location(double latitude, double longitude) {
		this(null, latitude, longitude);
	}

	public Location(android.location.Location location) {
		this(null, location.getLatitude(), location.getLongitude());
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void putIdentifier(String provider, String identifier) {
		identifiers.put(provider, identifier);
	}
}
