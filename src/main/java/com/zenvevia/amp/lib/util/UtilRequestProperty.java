package com.zenvevia.amp.lib.util;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

/**
 * Adds the app's auth header to its requests. LibraryApplication hands out this plain one, which
 * adds nothing; an app that needs the header gives a subclass that answers callSubClass with true
 * and returns the value from getRequestProperty.
 */
public class UtilRequestProperty {

	/**
	 * True when the requests carry the auth header.
	 */
	public boolean callSubClass() {
		return false;
	}

	/**
	 * The auth value, or null when there is none.
	 */
	public String getRequestProperty() {
		return null;
	}

	/**
	 * The image request for url, carrying the auth header when there is a value.
	 */
	public Object setRequestProperty(String url) {
		String authValue = getRequestProperty();
		if (Utils.isNullOrEmpty(authValue)) {
			return url;
		}
		return new GlideUrl(url, new LazyHeaders.Builder()
				.addHeader("X-AmpSync-Auth", "AUTH0 " + authValue)
				.build());
	}
}
