// Stand-in for the Button SDK's com.usebutton.sdk.context.MusicArtist: an artist named in a ButtonContext.
package com.usebutton.sdk.context;

import java.util.HashMap;
import java.util.Map;

public class MusicArtist {
	private final String name;
	private String genre;
	private final Map<String, String> identifiers = new HashMap<>();

	public MusicArtist(String name) {
		this.name = name;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void putIdentifier(String provider, String identifier) {
		identifiers.put(provider, identifier);
	}
}
