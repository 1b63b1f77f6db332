/*
 * Maps one parent-child link between items, with its rank and path, to a row of ItemSubItem. Both
 * ids, the rank and the path are copied as they arrive; there is no extra database work and no
 * canonical form.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of ItemSubItem.
 */
public class ItemRelationshipTO implements ObjectTO {

	private long id;
	private int childId;
	private int parentId;
	private int rank;
	private String path;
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
		vals.put("[ChildId]", childId);
		vals.put("[ParentId]", parentId);
		vals.put("[Rank]", rank);
		vals.put("[Path]", path);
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
