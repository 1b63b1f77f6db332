/*
 * Holds one StaticSponsor record (adId, itemSubItemId, deleted, revision) and maps it to a
 * ContentValues row under bracketed column names; deleted is a String and is stored as that text,
 * not turned into a boolean.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of StaticSponsor.
 */
public class StaticSponsorTO implements ObjectTO {

	private long id;
	private int adId;
	private int itemSubItemId;
	private String deleted;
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
		vals.put("[AdId]", adId);
		vals.put("[ItemSubItemId]", itemSubItemId);
		vals.put("[Deleted]", deleted);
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
