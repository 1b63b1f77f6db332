package com.zenvevia.amp.lib.radio;

/**
 * One entry of a playlist: a file or a stream.
 */
public class PlaylistEntry {

	public final int id;
	public final String url;
	public final String name;
	public final boolean isStream;
	public final int order;

	public PlaylistEntry(int id, String url, String name, boolean isStream, int order) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.isStream = isStream;
		this.order = order;
	}
}
