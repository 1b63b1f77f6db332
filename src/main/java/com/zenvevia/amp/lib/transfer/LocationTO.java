/*
 * Holds one Location record and maps it to a ContentValues row, with the id under "[_id]" and each
 * field under its bracketed column name; longitude and latitude go in as doubles, the item id as
 * an int, and nothing is normalized or written beyond the row.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of Location.
 */
public class LocationTO implements ObjectTO {

	private long id;
	private double longitude;
	private double latitude;
	private int itemId;
	private String name;
	private String description;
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
		vals.put("[Longitude]", longitude);
		vals.put("[Latitude]", latitude);
		vals.put("[ItemId]", itemId);
		vals.put("[Name]", name);
		vals.put("[Description]", description);
		vals.put("[Revision]", revision);
		return vals;
	}

	@Override
	public void doExtraDbWork() {
	}

	@Override
	public void canonicalize() {
	}
}
