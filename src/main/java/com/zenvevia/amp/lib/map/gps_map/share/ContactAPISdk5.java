/*
 * Reads the device contacts through the ContactsContract provider. newContactList queries every
 * contact row and, for each one, runs a second query for that contact's email rows, building a
 * ContactList of id, display name and emails. getPhoneNumbers runs the same per-contact query
 * against phone rows. setCr must be called with a ContentResolver before any query method runs.
 * The contact cursor is kept in a field that getCur returns, while the per-contact cursors are
 * closed inside their own methods.
 */
package com.zenvevia.amp.lib.map.gps_map.share;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactAPISdk5 extends ContactAPI {

	private Cursor cur;
	private ContentResolver cr;

	@Override
	public Cursor getCur() {
		return cur;
	}

	@Override
	public void setCur(Cursor cur) {
		this.cur = cur;
	}

	@Override
	public ContentResolver getCr() {
		return cr;
	}

	@Override
	public void setCr(ContentResolver cr) {
		this.cr = cr;
	}

	@Override
	public Intent getContactIntent() {
		// ACTION_PICK on the contacts URI asks the user to choose one contact.
		return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	}

	/**
	 * Get list of contact (No photo, no phone number, only name & email)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public ContactList newContactList() {

		ContactList contacts = new ContactList();

		cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		// An empty result skips the loop and returns an empty list.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {

				Contact contact = new Contact();
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				contact.setId(id);

				contact.setDisplayName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
				contact.setEmail(getEmailAddresses(id));
				contacts.addContact(contact);
			}
		}

		return contacts;
	}

	/**
	 * Returns an ArrayList of all email addresses for the specified contact
	 */
	@Override
	public ArrayList<Email> getEmailAddresses(final String contactID) {

		ArrayList<Email> emails = new ArrayList<Email>();

		// The ? placeholder is bound to contactID, so only rows for that contact are returned; an
		// unknown id gives an empty list.
		Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactID }, null);

		while (emailCur.moveToNext()) {
			// DATA holds the address and TYPE holds the type code, read as a string.
			emails.add(new Email(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)), emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))));
		}
		emailCur.close();
		return emails;
	}

	/**
	 * Returns an ArrayList of all phone numbers for the specified contact
	 */
	@Override
	public ArrayList<Phone> getPhoneNumbers(final String contactID) {

		ArrayList<Phone> phones = new ArrayList<Phone>();

		Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactID }, null);

		while (pCur.moveToNext()) {

			phones.add(new Phone(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA)), pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))));
		}
		pCur.close();

		return phones;
	}

}
