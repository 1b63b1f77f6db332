/*
 * Maps one Image record to its database row: id, Url, Location and Revision, under bracket-quoted
 * column names. An image needs no extra database work and no canonical form, so those two methods
 * do nothing.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of Image.
 */
public class ImageTO implements ObjectTO {

	private long id;
	private String url;
	private String location;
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
		vals.put("[Url]", url);
		vals.put("[Location]", location);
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
