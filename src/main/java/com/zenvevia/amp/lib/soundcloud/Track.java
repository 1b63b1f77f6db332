package com.zenvevia.amp.lib.soundcloud;

import com.google.gson.annotations.SerializedName;

/**
 * A SoundCloud track as the tracks API returns it. The item id is ours: it records which menu
 * item started the track, and is stored with the track in the player preferences.
 */
public class Track {

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;

	@SerializedName("stream_url")
	private String streamURL;

	@SerializedName("artwork_url")
	private String artworkURL;

	@SerializedName("duration")
	private long duration;

	@SerializedName("user")
	private User user;

	private int itemId;

	public int getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStreamURL() {
		return streamURL;
	}

	public String getArtworkURL() {
		return artworkURL;
	}

	/** Length of the track in milliseconds. */
	public long getDuration() {
		return duration;
	}

	public User getUser() {
		return user;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/** The uploader of a track. */
	public static class User {
		@SerializedName("username")
		public String username;
	}
}
