package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of Event.
 */
public class EventTO implements ObjectTO {

	private long id;
	private int itemId;
	private String locationIds;
	private String startTime;
	private String endTime;
	private String startTimeWithOffsetDateTime;
	private int startTimeWithOffsetOffsetMinutes;
	private String endTimeWithOffsetDateTime;
	private int endTimeWithOffsetOffsetMinutes;
	private String gUID;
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
		vals.put("[ItemId]", itemId);
		vals.put("[LocationIds]", locationIds);
		vals.put("[StartTime]", startTime);
		vals.put("[EndTime]", endTime);
		vals.put("[StartTimeWithOffsetDateTime]", startTimeWithOffsetDateTime);
		vals.put("[StartTimeWithOffsetOffsetMinutes]", startTimeWithOffsetOffsetMinutes);
		vals.put("[EndTimeWithOffsetDateTime]", endTimeWithOffsetDateTime);
		vals.put("[EndTimeWithOffsetOffsetMinutes]", endTimeWithOffsetOffsetMinutes);
		vals.put("[GUID]", gUID);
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
