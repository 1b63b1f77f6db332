/*
 * Holds one Item record with its image fields, type, name, content and revision, and maps it to a
 * ContentValues row keyed by bracketed column names, the id under "[_id]", with "Revision" as the
 * revision column and no extra database work.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of Item.
 */
public class ItemTO implements ObjectTO {

	private long id;
	private String imageFileName;
	private String imageFolderName;
	private String imageId;
	private String imageUrl;
	private String itemType;
	private String name;
	private String content;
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
		vals.put("[ImageFileName]", imageFileName);
		vals.put("[ImageFolderName]", imageFolderName);
		vals.put("[ImageId]", imageId);
		vals.put("[ImageUrl]", imageUrl);
		vals.put("[ItemType]", itemType);
		vals.put("[Name]", name);
		vals.put("[Content]", content);
		vals.put("[Revision]", revision);
		return vals;
	}

	@Override
	public void doExtraDbWork() {
	}

	/**
	 * Item types are stored in lower case, as the content sync stores them.
	 */
	@Override
	public void canonicalize() {
		if (itemType != null) {
			// toLowerCase() uses the device's default locale, so the stored type can differ by
			// locale; in Turkish, for example, "I" becomes a dotless i.
			itemType = itemType.toLowerCase();
		}
	}
}
