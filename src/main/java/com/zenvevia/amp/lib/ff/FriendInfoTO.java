package com.zenvevia.amp.lib.ff;

/* Profile of a friend finder session as the service gives it (key IconUrl) */
public class FriendInfoTO {
	private String iconUrl;

	public String getIconUrl() {
		return iconUrl;
	}
}
