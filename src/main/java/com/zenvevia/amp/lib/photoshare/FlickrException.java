package com.zenvevia.amp.lib.photoshare;

/**
 * A Flickr API call that answered with a failure: Flickr's error code and message.
 */
public class FlickrException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public FlickrException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
