// Stand-in for the Button SDK's com.usebutton.sdk.context.Journey: a trip named in a ButtonContext.
package com.usebutton.sdk.context;

import android.net.Uri;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Only stores a trip's fields and provider identifiers; setStart takes either a Date, the start
 * time, or a Location, the starting place.
 */
public class Journey {
	private Date startTime;
	private Date endTime;
	private Location start;
	private Location destination;
	private String name;
	private Type type;
	private Uri url;
	private final Map<String, String> identifiers = new HashMap<>();

	public enum Type {
		BOAT, BUS, CAR, FLIGHT, SPACESHIP, SUBWAY, TRAIN, WALKING
	}

	public void setStart(Date startTime) {
		this.startTime = startTime;
	}

	public void setEnd(Date endTime) {
		this.endTime = endTime;
	}

	public void setStart(Location start) {
		this.start = start;
	}

	public void setDestination(Location destination) {
		this.destination = destination;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setUrl(Uri url) {
		this.url = url;
	}

	public void putIdentifier(String provider, String identifier) {
		identifiers.put(provider, identifier);
	}
}
