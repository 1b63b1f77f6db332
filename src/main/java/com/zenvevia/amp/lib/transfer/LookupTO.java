/*
 * Holds one lookup record of a latitude, a longitude, integer x and y, an item id and a revision,
 * and maps it to a ContentValues row under bracketed column names with the id under "[_id]",
 * leaving canonicalize and doExtraDbWork empty.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of lookup.
 */
public class LookupTO implements ObjectTO {

	private long id;
	private double latitude;
	private double longitude;
	private int x;
	private int y;
	private int revision;
	private int itemId;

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
		vals.put("[Latitude]", latitude);
		vals.put("[Longitude]", longitude);
		vals.put("[X]", x);
		vals.put("[Y]", y);
		vals.put("[Revision]", revision);
		vals.put("[ItemId]", itemId);
		return vals;
	}

	@Override
	public void doExtraDbWork() {
	}

	@Override
	public void canonicalize() {
	}
}
