// Stand-in for the Button SDK's com.usebutton.sdk.ButtonContext: what a drop-in button is about (places,
// trip, event, artist), sent to Button's service when the button is prepared.
package com.usebutton.sdk;

import com.usebutton.sdk.context.Event;
import com.usebutton.sdk.context.Journey;
import com.usebutton.sdk.context.Location;
import com.usebutton.sdk.context.MusicArtist;

public class ButtonContext {
	private Location subjectLocation;
	private Location userLocation;
	private Journey journey;
	private Event event;
	private MusicArtist artist;

	public static ButtonContext withSubjectLocation(Location location) {
		ButtonContext context = new ButtonContext();
		context.subjectLocation = location;
		return context;
	}

	public void setUserLocation(Location userLocation) {
		this.userLocation = userLocation;
	}

	public void setJourney(Journey journey) {
		this.journey = journey;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setArtist(MusicArtist artist) {
		this.artist = artist;
	}
}
