/*
 * Data holder for one event occurrence. The Item constructor builds on the given item through
 * Item's constructor and records its id. Every other field is filled through setters by the code
 * that reads the tables, and each getter returns the stored value unchanged.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.item.Item;

import java.util.Date;

/**
 * An occurrence of an event item: the item's own fields plus its time and place, as EventManager
 * reads them from the Event, Location and UserEvent tables.
 *
 * The dates are the event's local clock time encoded as GMT (see EventManager.parseEventDetails),
 * and the date and time strings are made from them there, so they are shown as they are.
 */
public class Event extends Item {
    private static final long serialVersionUID = 1L;
    /**
     * The source item's id, set from item.getId() in the Item constructor and otherwise only by
     * setItemId; the no-argument constructor leaves it 0.
     */
    private int itemId;
    private int eventId;
    private int locationId;
    private String locationName;
    private long eventLength;
    private long epoch;
    /**
     * These Date values hold local clock time encoded as GMT, so formatting them with the device's
     * zone instead of GMT would shift the displayed hours.
     */
    private Date startDate;
    private Date endDate;
    /**
     * The five strings are stored apart from the dates, and no setter derives one from the other,
     * so changing startDate or endDate leaves these texts as they were.
     */
    private String startDateString;
    private String shortStartDateString;
    private String endDateString;
    private String startTimeString;
    private String endTimeString;
    /**
     * Read through getMySchedule; it is false until set, including for events built from an item.
     */
    private boolean mySchedule;
    private boolean grouped;
    private boolean expired;

    /**
     * Leaves ints and longs at 0, strings and dates null and flags false; callers fill the fields
     * through the setters.
     */
    public Event() {
    }

    /**
     * Starts from the event's item; EventManager adds the time and place.
     */
    public Event(Item item) {
        super(item);
        // Only the id is copied into itemId here; eventId, locationId and the dates stay at their
        // defaults until set.
        itemId = item.getId();
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public long getEventLength() {
        return eventLength;
    }

    public void setEventLength(long eventLength) {
        this.eventLength = eventLength;
    }

    public long getEpoch() {
        return epoch;
    }

    public void setEpoch(long epoch) {
        this.epoch = epoch;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getShortStartDateString() {
        return shortStartDateString;
    }

    public void setShortStartDateString(String shortStartDateString) {
        this.shortStartDateString = shortStartDateString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public boolean getMySchedule() {
        return mySchedule;
    }

    public void setMySchedule(boolean mySchedule) {
        this.mySchedule = mySchedule;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
