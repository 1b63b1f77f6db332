/*
 * Holds one Event record from a sync page and turns it into a database row in asContentValues; the
 * bracketed keys quote the column names. Each of the two nested times becomes a DateTime column
 * and an OffsetMinutes column.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

import com.google.gson.JsonArray;

/**
 * One row of Event.
 */
public class EventTO implements ObjectTO {

	private long id;
	private int itemId;
	/**
	 * Kept as a raw JSON array, so asContentValues can turn it into a comma list.
	 */
	private JsonArray locationIds;
	private String startTime;
	private String endTime;
	private TimeWithOffset startTimeWithOffset;
	private TimeWithOffset endTimeWithOffset;
	private String gUID;
	private int revision;

	/**
	 * A time as the services send it: "/Date(ms)/" and its offset from UTC in minutes.
	 */
	static class TimeWithOffset {
		private String dateTime;
		private int offsetMinutes;
	}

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
		vals.put("[ItemId]", itemId);
		// stored as a comma list, as the content sync stores it: [4,7] gives "4,7"
		if (locationIds != null) {
			String ids = locationIds.toString();
			// Only the outer brackets are cut off, so an empty array gives an empty string.
			vals.put("[LocationIds]", ids.substring(1, ids.length() - 1));
		}
		vals.put("[StartTime]", startTime);
		vals.put("[EndTime]", endTime);
		// An absent time leaves its two columns out of the values rather than setting them to
		// null.
		if (startTimeWithOffset != null) {
			vals.put("[StartTimeWithOffsetDateTime]", startTimeWithOffset.dateTime);
			vals.put("[StartTimeWithOffsetOffsetMinutes]", startTimeWithOffset.offsetMinutes);
		}
		if (endTimeWithOffset != null) {
			vals.put("[EndTimeWithOffsetDateTime]", endTimeWithOffset.dateTime);
			vals.put("[EndTimeWithOffsetOffsetMinutes]", endTimeWithOffset.offsetMinutes);
		}
		vals.put("[GUID]", gUID);
		vals.put("[Revision]", revision);
		return vals;
	}

	/**
	 * An event needs no database work beyond its own row, and canonicalize leaves the fields as
	 * they arrive.
	 */
	@Override
	public void doExtraDbWork() {
	}

	@Override
	public void canonicalize() {
	}
}
