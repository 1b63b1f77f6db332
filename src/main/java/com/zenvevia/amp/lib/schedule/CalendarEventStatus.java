package com.zenvevia.amp.lib.schedule;

import java.util.Calendar;

/**
 * One cell of the month grid: its day, whether events fall on it, and whether it is the
 * selected day.
 */
public class CalendarEventStatus {

	private Calendar calendar;
	private boolean hasEvents;
	public boolean isSelected = false;

	public CalendarEventStatus(Calendar calendar, boolean hasEvents) {
		this.calendar = calendar;
		this.hasEvents = hasEvents;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public boolean hasEvents() {
		return hasEvents;
	}

	public void setEventStatus(boolean hasEvents) {
		this.hasEvents = hasEvents;
	}
}
