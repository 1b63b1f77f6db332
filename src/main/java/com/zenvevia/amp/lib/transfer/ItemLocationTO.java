/*
 * Maps one item-location link to its database row. Its revision is kept as revisionNumber, and
 * getRevisionName reports RevisionNumber, the same column that asContentValues writes it under.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of ItemLocation.
 */
public class ItemLocationTO implements ObjectTO {

	private long id;
	private int itemId;
	private int locationId;
	private int revisionNumber;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getRevisionName() {
		return "RevisionNumber";
	}

	@Override
	public int getRevision() {
		return revisionNumber;
	}

	@Override
	public ContentValues asContentValues() {
		ContentValues vals = new ContentValues();
		vals.put("[_id]", id);
		vals.put("[ItemId]", itemId);
		vals.put("[LocationId]", locationId);
		vals.put("[RevisionNumber]", revisionNumber);
		return vals;
	}

	@Override
	public void doExtraDbWork() {
	}

	@Override
	public void canonicalize() {
	}
}
