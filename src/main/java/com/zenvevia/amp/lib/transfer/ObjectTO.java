package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One record of a sync service, stored as one row of its table.
 */
public interface ObjectTO {

	long getId();

	/**
	 * The column that holds the record's revision.
	 */
	String getRevisionName();

	int getRevision();

	/**
	 * The row to store, with bracketed column names and the id under "[_id]".
	 */
	ContentValues asContentValues();

	/**
	 * Runs after the row is stored, in the same transaction.
	 */
	void doExtraDbWork();

	/**
	 * Normalizes the record before it is stored.
	 */
	void canonicalize();
}
