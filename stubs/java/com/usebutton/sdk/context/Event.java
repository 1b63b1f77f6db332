// Stand-in for the Button SDK's com.usebutton.sdk.context.Event: an event named in a ButtonContext.
package com.usebutton.sdk.context;

import android.net.Uri;

import java.util.Date;

public class Event {
	private final String name;
	private Location location;
	private Date start;
	private Date end;
	private Uri url;

	public Event(String name) {
		this.name = name;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public void setUrl(Uri url) {
		this.url = url;
	}
}
