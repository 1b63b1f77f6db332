package com.zenvevia.amp.lib.map.gps_map.share;

/**
 * An email address of a contact, with its type.
 */
public class Email {

	private String address;
	private String type;

	public Email(String address, String type) {
		this.address = address;
		this.type = type;
	}
}
