package com.zenvevia.amp.lib;

import android.content.ContentValues;

import com.zenvevia.amp.lib.persistance.DatabaseService;

/** Item rows that tests put into a database, as the content sync stores their key fields. */
public final class ContentRows {

	private ContentRows() {
	}

	public static void item(DatabaseService db, int id, String type, String name) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("ItemType", type);
		cv.put("Name", name);
		db.insert("Item", cv);
	}

	/** An item, and under parentId (when above 0) its place in the tree, ranked by its id. */
	public static void item(DatabaseService db, int id, String type, String name, int parentId) {
		item(db, id, type, name);
		if (parentId > 0) {
			ContentValues rel = new ContentValues();
			rel.put("_id", id);
			rel.put("ChildId", id);
			rel.put("ParentId", parentId);
			rel.put("Rank", id);
			rel.put("Path", "/" + parentId + "/" + id + "/");
			db.insert("ItemSubItem", rel);
		}
	}

	/** An extra property of an item, as the content sync stores it. */
	public static void property(DatabaseService db, int itemId, String name, String value) {
		ContentValues property = new ContentValues();
		property.put("ItemId", itemId);
		property.put("PropertyName", name);
		property.put("Value", value);
		db.insert("ItemExtraProperties", property);
	}
}
