/*
 * Maps one item-keyword link to its database row. The fields are spelled iD, itemID and keywordID,
 * but they are written under the _id, ItemId and KeywordId columns.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of ItemKeywords.
 */
public class ItemKeywordTO implements ObjectTO {

	private long iD;
	private int itemID;
	private int keywordID;
	private int revision;

	@Override
	public long getId() {
		return iD;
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
		vals.put("[_id]", iD);
		vals.put("[ItemId]", itemID);
		vals.put("[KeywordId]", keywordID);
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
