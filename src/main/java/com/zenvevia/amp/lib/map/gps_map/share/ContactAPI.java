package com.zenvevia.amp.lib.map.gps_map.share;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Access to the device's contacts, to pick whom to share with.
 */
public abstract class ContactAPI {

	public abstract Cursor getCur();

	public abstract void setCur(Cursor cur);

	public abstract ContentResolver getCr();

	public abstract void setCr(ContentResolver cr);

	/**
	 * @return an intent that picks a contact
	 */
	public abstract Intent getContactIntent();

	public abstract ContactList newContactList();

	public abstract ArrayList<Email> getEmailAddresses(String contactID);

	public abstract ArrayList<Phone> getPhoneNumbers(String contactID);
}
