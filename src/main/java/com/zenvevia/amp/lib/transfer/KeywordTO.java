package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of Keywords.
 */
public class KeywordTO implements ObjectTO {

	private long id;
	private String keyword;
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
		vals.put("[Keyword]", keyword);
		vals.put("[Revision]", revision);
		return vals;
	}

	@Override
	public void doExtraDbWork() {
	}

	/**
	 * Keywords are stored in lower case, as the content sync stores them.
	 */
	@Override
	public void canonicalize() {
		if (keyword != null) {
			keyword = keyword.toLowerCase();
		}
	}
}
