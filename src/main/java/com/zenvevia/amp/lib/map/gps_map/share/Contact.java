/*
 * Holds a device contact's id, display name and email addresses, each set through its own setter;
 * the email list is stored as given, not copied.
 */
package com.zenvevia.amp.lib.map.gps_map.share;

import java.util.ArrayList;

/**
 * A contact: its id, name and email addresses.
 */
public class Contact {

	private String id;
	private String displayName;
	private ArrayList<Email> email;

	public void setId(String id) {
		this.id = id;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEmail(ArrayList<Email> email) {
		this.email = email;
	}
}
