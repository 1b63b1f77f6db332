package com.zenvevia.amp.lib.poi;

import com.zenvevia.amp.lib.item.Item;

/**
 * A media item (an image) at a point of interest, with the address of its image.
 */
public class MediaItem extends Item {
	private static final long serialVersionUID = 1L;

	private String mediaUrl;

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
}
