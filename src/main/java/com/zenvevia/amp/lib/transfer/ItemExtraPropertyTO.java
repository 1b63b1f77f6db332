/*
 * Maps one extra property, a name and value tied to an item, to its database row under
 * bracket-quoted column names; canonicalize lowercases the name, and doExtraDbWork does nothing.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of ItemExtraProperties.
 */
public class ItemExtraPropertyTO implements ObjectTO {

	private long id;
	private int itemId;
	private String propertyName;
	private String value;
	private int revision;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getRevisionName() {
		return "Revision";
	}

	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public ContentValues asContentValues() {
		ContentValues vals = new ContentValues();
		vals.put("[_id]", id);
		vals.put("[ItemId]", itemId);
		vals.put("[PropertyName]", propertyName);
		vals.put("[Value]", value);
		vals.put("[Revision]", revision);
		return vals;
	}

	@Override
	public void doExtraDbWork() {
	}

	/**
	 * Property names are stored in lower case, as the content sync stores them.
	 */
	@Override
	public void canonicalize() {
		if (propertyName != null) {
			// Example: "Color" is stored as "color"; a null name is left as it is.
			propertyName = propertyName.toLowerCase();
		}
	}
}
