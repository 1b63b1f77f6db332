/*
 * Declares the schedule lookups and updates. Most methods take a start Calendar with a numDays
 * count, and filters such as parentId, a unified flag, location ids, favorited ids and keywords.
 * Several come as overloads that add paging (limitStart, limitCount), then favoritedIds, then an
 * int offset. Several getEvents and getEventDays overloads have Query counterparts with the same
 * parameters that return a String instead of results.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Context;

import com.zenvevia.amp.lib.appdomainaccess.ChildApp;
import com.zenvevia.amp.lib.item.Item;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and changes the events of the schedule screens and the user's own schedule. EventManager
 * implements it; AmpModule provides that implementation.
 */
public interface EventService {

    ArrayList<Event> getEventsForItemId(int autoHideEventId, Calendar startDate, int numDays);

    /**
     * Takes no date window, unlike most lookups; it filters by a scheduleId, location ids,
     * favorited ids and keywords, and returns a List rather than an ArrayList.
     */
    List<Event> getEventsForScheduleId(int scheduleId, boolean isUnified, int[] locationIds, String[] favoritedIds, List<String> keywords);

    Event getEvent(Item autoHideEventItem);

    ArrayList<Item> getCategoriesForEvents(Calendar startDate, boolean unified, int numDays, int parentId);

    ArrayList<Event> getEventsForCategory(Calendar startDate, boolean unified, int numDays, int parentId, int keywordId);

    /**
     * Takes a Context besides the event and returns a boolean, unlike updateMySchedule, which
     * returns nothing.
     */
    boolean changeMyScheduleState(Context context, Event event);

    /**
     * This is the shortest getEvents overload, with no paging, favorites or offset arguments.
     */
    ArrayList<Event> getEvents(boolean unified, Calendar startDate, int numDays, int parentId, boolean fullSync);

    ArrayList<Event> getEvents(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync);

    ArrayList<Event> getEvents(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync, String[] favoritedIds);

    ArrayList<Event> getEvents(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync, String[] favoritedIds, int offset);

    /**
     * Filters by a single location id; the longer overloads take an array of ids plus favorites
     * and keywords.
     */
    List<Calendar> getEventDays(Calendar startDate, int numDays, int parentId, boolean fullSync, int locationId);

    List<Calendar> getEventDays(Calendar startDate, int numDays, int parentId, boolean fullSync, int[] locationIds, String[] favoritedIds, List<String> keywords);

    List<Calendar> getEventDays(Calendar startDate, int numDays, int parentId, boolean fullSync, int[] locationIds, String[] favoritedIds, List<String> keywords, int timeOffset);

    String getEventDaysQuery(Calendar startDate, int numDays, int parentId, boolean fullSync, int[] locationIds, String[] favoritedIds, List<String> keywords);

    String getEventDaysQuery(Calendar startDate, int numDays, int parentId, boolean fullSync, int[] locationIds, String[] favoritedIds, List<String> keywords, int timeOffset);

    String getEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync);

    String getEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync, String[] favoritedIds);

    String getEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync, String[] favoritedIds, int offset);

    /**
     * These query builders take no paging arguments, unlike getEventsQuery.
     */
    String getCollapseEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, boolean fullSync);

    String getCollapseEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, boolean fullSync, String[] favoritedIds);

    ArrayList<Event> getMyScheduleEvents();

    ArrayList<Event> getEventsForSync();

    /**
     * The Integer overload takes only the location, while the int overloads add a date window and,
     * in one case, a parent item id.
     */
    List<Event> getEventsAtLocation(Integer locationId);

    ArrayList<Event> getEventsAtLocation(int locationId, Calendar startDate, int numDays);

    ArrayList<Event> getEventsAtLocation(int locationId, int parentItemId, Calendar startDate, int numDays);

    /**
     * The only list method with a noStaticLimit flag alongside limitStart and limitCount.
     */
    ArrayList<Event> getAlphabetEvents(Calendar startDate, boolean unified, int numDays, int parentId, int limitStart, int limitCount, boolean noStaticLimit);

    ArrayList<Event> getKeywordEvents(Calendar startDate, boolean unified, int numDays, int parentId, int limitStart, int limitCount, String[] favoritedIds);

    ArrayList<Event> getKeywordEvents(Calendar startDate, boolean unified, int numDays, int parentId, int limitStart, int limitCount, String[] favoritedIds, int offset);

    /**
     * Returns Items rather than Events and takes a free-text queryString.
     */
    ArrayList<Item> getEventsAndItemsAtLocation(Integer locationId, String queryString);

    Item getHeaderRow(int parentId);

    void updateMySchedule(Event event, boolean isMySchedule);

    /**
     * Adds an isTopicContentSync flag to the two-argument form.
     */
    void updateMySchedule(Event event, boolean isMySchedule, boolean isTopicContentSync);

    boolean getMySchedule(int eventId);

    /**
     * Both bounds come back as a long, not a Calendar.
     */
    long getMaxDate();

    long getMinDate();

    /**
     * The search is bounded by an end Calendar instead of a day count.
     */
    ArrayList<Event> searchEvents(String query, Calendar startDate, Calendar endDate, boolean unified, String[] favoritedIds);

    Calendar getCalendarStartDate(int calendarId);

    Calendar getCalendarEndDate(int calendarId);

    /**
     * Needs an Activity, not only a Context.
     */
    void handleExternalCalendarAdd(Activity context, Event e);

    List<ChildApp> populateChildAppNames(List<ChildApp> childApps);
}
