package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.item.Item;

/**
 * A stop of a social tour: the item with its location and the short description shown in the
 * stop list.
 */
public class SocialTourItem extends Item {
	private static final long serialVersionUID = 1L;

	private String shortDescription;

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
}
