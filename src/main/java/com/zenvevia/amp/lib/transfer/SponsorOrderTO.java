/*
 * Holds one SponsorOrder record of banner id, order, display time and revision, and maps it to a
 * ContentValues row keyed by bracketed column names.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of SponsorOrder.
 */
public class SponsorOrderTO implements ObjectTO {

	private long id;
	private int bannerId;
	private int order;
	private int displayTime;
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
		vals.put("[BannerId]", bannerId);
		// Order is an SQL keyword; SQLite reads square brackets as identifier quotes, so keep them
		// on this key.
		vals.put("[Order]", order);
		vals.put("[DisplayTime]", displayTime);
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
