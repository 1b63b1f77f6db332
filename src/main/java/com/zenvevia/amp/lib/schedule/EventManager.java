/*
 * Reads scheduled events from the local content database and turns them into Event objects for
 * schedule, category, keyword, location and search screens. It also keeps the user's saved "my
 * schedule" picks in step in three places: a UserEvent table in the user database, a remote
 * user-data service, and a push-messaging attribute list. Most readers build an SQL string that
 * puts four time columns first, then pass it to processEventResults, which locks the main database
 * and attaches the user database when the query names UserEvent. Rows are folded into events by
 * parseEvent and parseEventDetails. runEventService downloads date ranges not yet stored through
 * five sync tasks on a thread pool, and the last task to finish releases the database hold and
 * notifies the loading delegate. Shared mutable state includes the database field, a cached
 * time-zone offset and maxDate.
 */
package com.zenvevia.amp.lib.schedule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.appdomainaccess.ChildApp;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.messaging.AWSPinPointCustomAttributes;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.api.UserApi;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Instances hold per-object caches (the first-found offset and maxDate) and a sync batch, so
 * callers that keep one EventManager reuse those values across calls. The database field is
 * reassigned by nearly every query method, so it only reflects the database that the latest call
 * used.
 */
public class EventManager implements EventService {

    public static final String TAG = "Cal-EventManager";

    /**
     * Name of the private preferences file that stores the add-to-calendar choice under
     * ADD_TO_CALENDAR_SETTING; handleExternalCalendarAdd reads it and showReminderAlert writes it.
     */
    public static final String REMINDER_SETTINGS_PREF = "ReminderSettings";
    public static final String ADD_TO_CALENDAR_SETTING = "AddToCalendar";
    /**
     * Stored values for ADD_TO_CALENDAR_SETTING: 0 means ask with a dialog, 1 means add to the
     * device calendar without asking, and 2 means do nothing. The read uses 0 as its default, so a
     * fresh install falls into the ask case.
     */
    public static final int REMEMBER_NOT_SET = 0;
    public static final int REMEMBER_ADD = 1;
    public static final int REMEMBER_NO_ADD = 2;
    /**
     * App domain setting whose value, when present, replaces DEFAULT_MY_SCHEDULE_KEY as the name
     * of the saved-names list.
     */
    private static final String ADS_MY_SCHEDULE_PINPOINT_ATTR_NAME = "MySchedulePinpointAttributeName";

    /**
     * Fallback name used both as the SharedPreferences key for the saved-names set and as the
     * attribute name sent by AWSPinPointCustomAttributes.
     */
    private static final String DEFAULT_MY_SCHEDULE_KEY = "myschedule2018";
    /**
     * Upper bound on the characters kept from each saved event name by processEventName.
     */
    private static final int MAX_EVENT_NAME_LENGTH = 100;

    /**
     * Reassigned to either the main or the user database at the start of each query method, then
     * locked and unlocked around the cursor work.
     */
    protected DatabaseService database;
    protected AnalyticsManager analyticsManager;
    /**
     * Shared Retrofit callback for the fire-and-forget schedule calls in updateMySchedule; it only
     * logs the outcome, so a failed remote update never reaches the caller.
     */
    private Callback<ResponseBody> emptyCallback;
    private UserApi userApi;
    /**
     * Resolved once in the constructor and then used unchanged as both the preference key and the
     * attribute name in the subscription helpers.
     */
    private String keyMyScheduleArtists;
    private SharedPreferences sPref;

	/**
	 * Set by each runEventService call; updateSyncProgress calls finishedLoading on whichever
	 * delegate is stored when the last task of a batch completes.
	 */
	private LoadingDelegate delegate;
	/**
	 * Sync tasks of the current batch that have not yet reported back. updateSyncProgress removes
	 * each finished task, and an empty list marks the batch as done.
	 */
	private List<EventSyncCallable> eventSyncCallables;
	/**
	 * Cached offset in milliseconds; -1 means getOffset has not yet found a row, so it queries
	 * again.
	 */
	private long offset = -1;
	/**
	 * Context passed to the constructor; it is used for resource lookups, analytics and toasts
	 * after construction.
	 */
	private Context mCtx;

    /**
     * These three fields are filled by the component's inject call in the constructor, so they are
     * null only during the lines before that call.
     */
    @Inject Factory factory;
    @Inject ContentSyncer syncer;
    @Inject HostProvider hostProvider;

    /**
     * Pool that runs the current sync batch; it is replaced on each runOneCalEventService call and
     * shut down when its batch completes.
     */
    private ExecutorService executorSvc;
    /**
     * Latest day for which event data is held locally. It is seeded from the database by the first
     * runEventService call and moved to each requested end date after a download starts.
     */
    private Calendar maxDate;

    /**
     * The component inject call runs first so that factory, syncer and hostProvider are set before
     * any later step. The preference key is then resolved, and a Retrofit client for the user API
     * is built with its own logging OkHttp client.
     */
    @Inject
    public EventManager(Context context) {
        mCtx = context;
        ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        // Reads the attribute name from app domain settings, falling back to
        // DEFAULT_MY_SCHEDULE_KEY when the setting is absent.
        keyMyScheduleArtists = LibraryApplication.getAppDomainSetting(ADS_MY_SCHEDULE_PINPOINT_ATTR_NAME, DEFAULT_MY_SCHEDULE_KEY);
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The client chain is built in dependency order: logging interceptor, OkHttp client,
        // Retrofit, then the UserApi proxy.
        OkHttpClient client = provideOkHttpClient(provideHttpLoggingInterceptor());
        Retrofit retrofit = provideRetrofit(client);
        userApi = provideUserApi(retrofit);
        // Both overrides only log, so updateMySchedule does not wait for the remote result or
        // react to it.
        emptyCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d(TAG, "onResponse() called with: call = [" + call + "], response = [" + response.isSuccessful() + "]");
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            }
        };
    }

    /**
     * Updates the saved-names set in preferences first, then sends the whole current set as the
     * attribute value. Each toggle therefore pushes the full list rather than a single change.
     */
    private void subscribeToTopics(@NonNull final Event event, final boolean subscribe) {
        if (subscribe) {
            addEventToSubscriptionsStorage(event.getName());
        } else {
            removeEventFromSubscriptionsStorage(event.getName());
        }

        final List<String> artistNamesList = getSubscriptionsFromStorage();
        AWSPinPointCustomAttributes.addAttributeAndUpdate(keyMyScheduleArtists, artistNamesList);
    }

    private void addEventToSubscriptionsStorage(@NonNull final String artistName) {
        // A new HashSet is built and written back because the set returned by getStringSet must
        // not be modified in place.
        final Set<String> artistNames = new HashSet<>(sPref.getStringSet(keyMyScheduleArtists, new HashSet<String>()));
        final String eventName = processEventName(artistName);
        artistNames.add(eventName);
        sPref.edit().putStringSet(keyMyScheduleArtists, artistNames).apply();
    }

    private void removeEventFromSubscriptionsStorage(@NonNull final String artistName) {
        final Set<String> artistNames = new HashSet<>(sPref.getStringSet(keyMyScheduleArtists, new HashSet<String>()));
        final String eventName = processEventName(artistName);
        artistNames.remove(eventName);
        sPref.edit().putStringSet(keyMyScheduleArtists, artistNames).apply();
    }

    /**
     * Normalizes a name before it is stored or removed, so add and remove match the same entry.
     * The name is lower-cased, then cut to the first MAX_EVENT_NAME_LENGTH characters; for
     * example, a 150-character name keeps its first 100 lower-cased characters, and "Band" becomes
     * "band".
     */
    @NonNull
    private String processEventName(@NonNull final String eventName) {
        String result = eventName.toLowerCase();
        final int length = result.length();
        if (length > MAX_EVENT_NAME_LENGTH) {//Big names are not allowed!
            result = result.substring(0, MAX_EVENT_NAME_LENGTH);
        }
        return result;
    }

    /**
     * Copies the stored set into a list for the attribute call. The stored set is a HashSet, so
     * the list order is not defined, and an empty list comes back when nothing is saved.
     */
    @NonNull
    private List<String> getSubscriptionsFromStorage() {
        final Set<String> artistNamesSet = sPref.getStringSet(keyMyScheduleArtists, new HashSet<String>());
        return new ArrayList<>(artistNamesSet);
    }

    /**
     * Retrofit generates the UserApi implementation from the interface's annotations; this is
     * called once, from the constructor.
     */
    private UserApi provideUserApi(Retrofit retrofit) {
        return retrofit.create(UserApi.class);
    }

    /**
     * Builds the Retrofit instance with a fixed base address, the logging client and Gson for JSON
     * conversion.
     */
    private Retrofit provideRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl("https://user-data.example/app/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Adds the logging interceptor as an application interceptor, so every user API request and
     * response passes through it.
     */
    private OkHttpClient provideOkHttpClient(HttpLoggingInterceptor httpLoggingInterceptor) {
        return new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
    }

    /**
     * At Level.BODY the interceptor logs headers and full bodies of every user API call.
     */
    private HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // set your desired log level. use BODY for debug
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    /**
     * Returns the events of a single item whose start falls within numDays days from midnight of
     * startDate. The item id is bound to the single placeholder, and start and end come from
     * calculateStart and calculateEnd.
     */
    @Override
    public ArrayList<Event> getEventsForItemId(int autoHideEventId, Calendar startDate, int numDays) {
        long start = calculateStart(false, startDate);
        long end = calculateEnd(start, numDays);

        // substr(..., 7, 13) takes 13 characters starting at the seventh of the stored start text
        // and casts them to an integer. That number is compared with the millisecond bounds, and
        // parseEventDetails reads it at position 0.
        String eventsQuery = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                + "Event.StartTimeWithOffsetOffsetMinutes, "
                + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                + "Event.EndTimeWithOffsetOffsetMinutes, "
                + "Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, "
                + "trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, "
                + "Location.Name as LocationName, Item.* " + "FROM Item " + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id "
                + "LEFT JOIN Event on Item._id = Event.ItemId "
                + "LEFT OUTER JOIN Location on LocationId = Location.ItemId " + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName()
                + ".UserEvent on UserEvent._id = EventId "
                + "WHERE Item._id=? AND CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) " + "BETWEEN " + start + " AND " + end + " "
                + "ORDER BY Event.StartTime, Item.Name ";

        // The query names UserEvent, so processEventResults attaches the user database and each
        // event's mySchedule flag is filled.
        return processEventResults(eventsQuery, new String[] {Integer.toString(autoHideEventId)});
    }

    /**
     * Builds a filter on the children of scheduleId from location and keyword arguments. The
     * isUnified argument is only logged. Passing null, an empty array, or the single value 0 for
     * locationIds leaves the location filter off.
     */
    @Override
    public List<Event> getEventsForScheduleId(int scheduleId, boolean isUnified, int[] locationIds, String[] favoritedIds, List<String> keywords) {
        Log.d(TAG + "-getEventsForScheduleId():", " unified=" + isUnified + " locationId=" + Utils.getCommaSeparatedStringFromIntArray(locationIds));
        String where = "WHERE ItemSubItem.ParentId = " + scheduleId;

        //Hvert arrangement kan have en eller flere locationIds. Disse gemmes som strengen "[1039,1040]".
        if (locationIds != null && locationIds.length > 0 && (locationIds.length != 1 || locationIds[0] != 0)) {
            where += " AND Event.LocationIds IN (" + Utils.getCommaSeparatedStringFromIntArray(locationIds) + ") ";
        }

        // There are three keyword cases. With both lists, for example favorites ["Rock"] and
        // keywords ["Jazz"], the clause becomes Keyword IN ('rock') AND Keyword IN('jazz'). With
        // only one list, that list alone is used. With neither list, no keyword clause is added.
        // Lower-casing runs after quoting, so values must match the stored keywords in lower case.
        if (keywords != null && keywords.size() > 0 && favoritedIds != null && favoritedIds.length > 0) {
            where += " AND (Keyword IN (" + toSqlInList(Arrays.asList(favoritedIds)).toLowerCase()
                    + ") AND Keyword IN(" + toSqlInList(keywords).toLowerCase() + "))";
        } else if (favoritedIds != null && favoritedIds.length > 0) {
            where += " AND Keyword IN (" + toSqlInList(Arrays.asList(favoritedIds)).toLowerCase() + ") ";
        } else if (keywords != null && keywords.size() > 0) {
            where += " AND Keyword IN (" + toSqlInList(keywords).toLowerCase() + " ) ";
        }

        // This select has no UserEvent join and no time columns up front, so parseEventDetails
        // reads positions 0 to 3 from the first Item columns. The mySchedule branch is also
        // skipped because UserEventId is absent.
        String query = "SELECT Item.*, trim(Event.LocationIds, '[]') as LocationId,"
                + " Location.ItemId as RealLocationId, Event._id as EventId, Event.ItemId as "
                + "ItemId, Location.Longitude as Longitude, Location.Latitude as Latitude, "
                + "Location.Name as LocationName " + "FROM Item "
                + "JOIN Event on Item._id = Event.ItemId "
                + "JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID "
                + "JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id "
                + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id "
                + "LEFT OUTER JOIN Location on LocationId = Location.ItemId " + where;
        Log.d(TAG, "getEventDaysQuery(): query=" + query);
        return processEventResults(query, new String[] {});
    }

    /**
     * Fills time, location and schedule details into an Event built from the given item, matching
     * on Event.ItemId. When several event rows exist, each parse overwrites the previous one, so
     * the last row's details remain. With no rows, the item-based Event is returned unchanged.
     */
    @Override
    public Event getEvent(Item autoHideEventItem) {
        Event event = new Event(autoHideEventItem);
        database = DatabaseManager.getMainDatabase();

        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.StartTimeWithOffsetOffsetMinutes, CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.EndTimeWithOffsetOffsetMinutes, Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, Location.Name as LocationName FROM Event LEFT OUTER JOIN Location on LocationId = Location.ItemId LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId WHERE Event.ItemId = ?";
        Log.d(TAG, "getEvent query=" + query);
        try {
            // The lock is taken before attaching, so the attach, the query and the detach all run
            // while the lock is held.
            database.lock();
            if (query.contains("UserEvent")) {
                database.attachDatabase(DatabaseManager.getUserDatabase());
            }

            Cursor cursor = database.rawQuery(query, Integer.toString(autoHideEventItem.getId()));
            Log.d(TAG + "-getEvent():", "cursor.getCount()=" + cursor.getCount());
            while (cursor.moveToNext()) {
                event = parseEventDetails(cursor, event);
            }

            cursor.close();

        } finally {
            // The user database is detached before unlocking, so the next locked user of the main
            // connection does not see it attached.
            database.detachDatabase(DatabaseManager.getUserDatabase());
            database.unlock();
        }
        return event;
    }

    /**
     * Looks an event up by its GUID column. It returns null when no row matches, and the last
     * match when several do. Unlike the Item overload, it builds a fresh Event through parseEvent.
     */
    public Event getEvent(String guid) {
        database = DatabaseManager.getMainDatabase();

        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.StartTimeWithOffsetOffsetMinutes, CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.EndTimeWithOffsetOffsetMinutes, Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, Location.Name as LocationName FROM Event LEFT OUTER JOIN Location on LocationId = Location.ItemId LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId WHERE Event.GUID = ?";
        Event event = null;

        try {
            database.lock();
            if (query.contains("UserEvent")) {
                database.attachDatabase(DatabaseManager.getUserDatabase());
            }

            Cursor cursor = database.rawQuery(query, guid);
            Log.d(TAG + "-getEvent():", "cursor.getCount()=" + cursor.getCount());
            while (cursor.moveToNext()) {
                event = parseEvent(cursor);
            }

            cursor.close();

        } finally {
            database.detachDatabase(DatabaseManager.getUserDatabase());
            database.unlock();
        }

        return event;
    }

    /**
     * Central reader for event queries. It locks the main database, attaches the user database
     * when the SQL mentions UserEvent, and folds the rows into events. Events under a parent that
     * cannot be found are dropped at the end. A null selectionArgs is passed straight to rawQuery
     * for queries that use no placeholders.
     */
    private ArrayList<Event> processEventResults(String query, String[] selectionArgs) {
        ArrayList<Event> events = new ArrayList<>();
        database = DatabaseManager.getMainDatabase();

        try {
            database.lock();
            if (query.contains("UserEvent")) {
                database.attachDatabase(DatabaseManager.getUserDatabase());
            }

            Cursor cursor = database.rawQuery(query, selectionArgs);

            Event tempEvent = null;

            // Several rows can describe one event, one per joined extra property. A new Event
            // starts only when EventId differs from the previous row's, so rows of the same event
            // must arrive next to each other, or the event appears twice. lastEventId starts at 0,
            // so a first row whose EventId reads 0 opens no event.
            int lastEventId = 0;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int eventId = cursor.getInt(cursor.getColumnIndex("EventId"));

                Log.d(TAG, "processEventResults id=" + id + "---EventId=" + eventId);

                if (lastEventId != eventId) {
                    tempEvent = parseEvent(cursor);
                    tempEvent.setItemExtraProps(new HashMap<String, String>());
                    events.add(tempEvent);
                    lastEventId = eventId;
                }

                // The extra-property and IsGroup columns exist only in some queries. The index
                // checks let the same loop serve every query shape, and grouping defaults to false
                // when the column is missing.
                if (tempEvent != null) {
                    int propNameColumnIndex = cursor.getColumnIndex("PropertyName");
                    int propValueColumnIndex = cursor.getColumnIndex("Value");

                    if (propNameColumnIndex != -1 && propValueColumnIndex != -1) {
                        String key = cursor.getString(cursor.getColumnIndex("PropertyName"));
                        String value = cursor.getString(cursor.getColumnIndex("Value"));
                        if (key != null && value != null) {
                            tempEvent.putItemExtraProperty(key, value);
                        }
                    }
                    // IsGroup comes from (Count(Event._id) > 1) in the collapsed queries, so an
                    // item with two or more grouped occurrences reads 1 and is marked grouped.
                    int isGroupColumnIndex = cursor.getColumnIndex("IsGroup");
                    if (isGroupColumnIndex != -1) {
                        if (cursor.getInt(isGroupColumnIndex) > 0) {
                            tempEvent.setGrouped(true);
                        } else {
                            tempEvent.setGrouped(false);
                        }
                    } else {
                        tempEvent.setGrouped(false);
                    }
                }
            }

            cursor.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            database.detachDatabase(DatabaseManager.getUserDatabase());
            database.unlock();
        }

        ArrayList<Event> returnEvents = new ArrayList<Event>();
        // The filtered result is copied into a new list before it is returned.
        returnEvents.addAll(checkIfScheduleIsUnpublished(events));

        Log.d(TAG, "events.size=" + returnEvents.size());
        return returnEvents;
    }

    /**
     * Keeps an event only when ItemManager can resolve its parent item. A parent lookup that
     * yields an item with id 0 removes the event. This costs two lookups per event, after the
     * database lock has been released.
     */
    private ArrayList<Event> checkIfScheduleIsUnpublished(ArrayList<Event> events) {
        ArrayList<Event> ret = new ArrayList<Event>();
        ret.addAll(events);

        for (int i = 0; i < events.size(); i++) {
            int parentId = ItemManager.getParentIdForItem(events.get(i).getId());
            Item parentItem = ItemManager.getItemForId(parentId);
            if (parentItem.getId() == 0) {
                ret.remove(events.get(i));
            }
        }
        return ret;
    }

    /**
     * Reads the item columns by name from the Item.* part of the select, then hands the cursor to
     * parseEventDetails for timing, location and schedule state. Any query passed here must
     * therefore include Item.* and the aliased columns that parseEventDetails needs.
     */
    protected Event parseEvent(Cursor cursor) {
        Event event = new Event();

        event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        event.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
        event.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
        event.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
        event.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
        event.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
        event.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")));
        event.setName(cursor.getString(cursor.getColumnIndex("Name")));
        event.setContent(cursor.getString(cursor.getColumnIndex("Content")));

        event = parseEventDetails(cursor, event);

        return event;
    }

    /**
     * Relies on column position for timing: 0 is the start in milliseconds, 1 the start offset in
     * minutes, 2 the end in milliseconds and 3 the end offset. Every event query keeps those four
     * expressions first. Location, schedule and id values are read by alias.
     */
    protected Event parseEventDetails(Cursor cursor, Event event) {
        event.setLocationId(cursor.getInt(cursor.getColumnIndex("RealLocationId")));
        event.setLocationName(cursor.getString(cursor.getColumnIndex("LocationName")));

        // Each raw time is shifted by its own offset. For example, an offset of -300 minutes
        // subtracts 18,000,000 ms, so a start of 18:00 GMT becomes 13:00.
        Long startDateNum = getDateNum(cursor.getLong(0), cursor.getLong(1));
        Long endDateNum = getDateNum(cursor.getLong(2), cursor.getLong(3));

        event.setEventLength(endDateNum - startDateNum);

        // convert to readable date string
        Date tempStartDate = new Date(startDateNum);
        // The formatters are pinned to GMT because the offset has already been added, so the
        // strings show the event's local time. The 13:00 example above prints as "1:00 PM",
        // whatever the device zone is.
        SimpleDateFormat df = new SimpleDateFormat("MMMM d, yyyy");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat shortSdf = new SimpleDateFormat("MMM d, yyyy");
        shortSdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        event.setEpoch(tempStartDate.getTime());
        event.setStartDateString(df.format(tempStartDate));
        event.setShortStartDateString(shortSdf.format(tempStartDate));
        event.setStartDate(tempStartDate);

        Date tempEndDate = new Date(endDateNum);
        event.setEndDateString(df.format(tempEndDate));

        SimpleDateFormat timesdf = new SimpleDateFormat("h:mm a");
        timesdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        event.setStartTimeString(timesdf.format(tempStartDate));
        event.setEndDate(tempEndDate);
        event.setEndTimeString(timesdf.format(tempEndDate));

        event.setEventId(cursor.getInt(cursor.getColumnIndex("EventId")));

        // The UserEvent join yields a matching UserEventId only for saved events, so equal ids
        // mean the event is in my schedule. The flag is set only when both columns exist in the
        // query.
        int userEventIndex = cursor.getColumnIndex("UserEventId");
        int eventIdIndex = cursor.getColumnIndex("EventId");
        if (userEventIndex != -1 && eventIdIndex != -1) {
            int userEventId = cursor.getInt(userEventIndex);
            int eventId = cursor.getInt(eventIdIndex);
            if (userEventId == eventId) {
                Log.d(TAG, "mySched = event id: " + userEventId);
                event.setMySchedule(true);
            } else {
                event.setMySchedule(false);
            }
        }

        int locationNameIndex = cursor.getColumnIndex("LocationName");
        int longitudeIndex = cursor.getColumnIndex("Longitude");
        int latitudeIndex = cursor.getColumnIndex("Latitude");
        int locationIdIndex = cursor.getColumnIndex("RealLocationId");
        // A location is attached only when all four location columns are selected; queries that
        // omit any of them leave the event without one.
        if (locationNameIndex != -1 && longitudeIndex != -1 && latitudeIndex != -1 && locationIdIndex != -1) {
            AmpLocation location = new AmpLocation(cursor.getString(cursor.getColumnIndex("LocationName")),
                    cursor.getFloat(cursor.getColumnIndex("Latitude")),
                    cursor.getFloat(cursor.getColumnIndex("Longitude")),
                    cursor.getInt(cursor.getColumnIndex("RealLocationId")));

            event.setLocation(location);
        }
        return event;
    }

    /**
     * Lists the distinct keywords of events under parentId that start within the requested window.
     * Each keyword becomes a lightweight Item of type "Keyword", with the keyword id and a display
     * name and no image.
     */
    @Override
    public ArrayList<Item> getCategoriesForEvents(Calendar startDate, boolean unified, int numDays, int parentId) {
        long start = calculateStart(unified, startDate);
        long end = calculateEnd(start, numDays);

        Log.d(TAG, "Grabbing events for " + numDays + " days.");
        Log.d(TAG, "Start is " + start + " and end is " + end);

        String query = "SELECT distinct(Keywords._id), Keywords.Keyword FROM Item " + "JOIN Event on Item._id = Event.ItemId "
                + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id " + "JOIN ItemKeywords on ItemKeywords.ItemID = Item._id "
                + "JOIN Keywords on Keywords._id = ItemKeywords.KeywordID "
                + "WHERE CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) " + "BETWEEN " + start + " AND " + end + " " + "AND "
                + "ParentId = " + parentId + " " + "ORDER BY Keywords.Keyword";

        Log.d(TAG, "Query: " + query);

        ArrayList<Item> items = new ArrayList<Item>();
        database = DatabaseManager.getMainDatabase();

        try {
            database.lock();

            Cursor cursor = database.rawQuery(query);
            Log.d(TAG, "Found " + cursor.getCount() + " events");
            while (cursor.moveToNext()) {
                Item item = new Item();

                String keyword = cursor.getString(1);
                item.setId(cursor.getInt(0));
                // strip a leading $ from the keyword
                if (keyword.length() > 0 && keyword.charAt(0) == '$') {
                    keyword = keyword.substring(1);
                }
                // The first character is upper-cased and the rest is kept, so "$rock" becomes
                // "rock" after stripping and then "Rock".
                String initial = Character.toUpperCase(keyword.charAt(0)) + (keyword.length() > 1 ? keyword.substring(1) : "");
                item.setName(initial);
                // Empty image fields are set explicitly, so list views get empty strings rather
                // than nulls for these synthetic items.
                item.setItemType("Keyword");
                item.setImageFileName("");
                item.setImageFolderName("");
                item.setImageId(0);
                item.setImageUrl("");

                items.add(item);
            }

            cursor.close();
        } finally {
            database.unlock();
        }

        return items;
    }

    /**
     * Returns events under parentId that carry the keyword keywordId within the window. The
     * collapse setting picks between one row per item and one row per occurrence.
     */
    @Override
    public ArrayList<Event> getEventsForCategory(Calendar startDate, boolean unified, int numDays, int parentId, int keywordId) {
        long start = calculateStart(unified, startDate);
        long end = calculateEnd(start, numDays);

        Log.d(TAG, "Grabbing events for " + numDays + " days.");
        Log.d(TAG, "Start is " + start + " and end is " + end);
        String query;
        // In the collapsed form, rows are grouped by Item._id, so an item with several occurrences
        // appears once, flagged IsGroup, and sorted ahead of single events.
        if (collapseEvents()) {
            query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.StartTimeWithOffsetOffsetMinutes, CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.EndTimeWithOffsetOffsetMinutes, Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, Location.Name as LocationName, (Count(Event._id) >1) as IsGroup, Item.* " + "FROM Item "
                    + "JOIN Event on Item._id = Event.ItemId " + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId "
                    + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id " + "JOIN ItemKeywords on ItemKeywords.ItemID = Item._id "
                    + "JOIN Keywords on Keywords._id = ItemKeywords.KeywordID " + "WHERE CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) "
                    + "BETWEEN " + start + " AND " + end + " " + "AND ParentId = ? " + "AND Keywords._id = ? Group By Item._id Order by IsGroup Desc, Event.StartTime, Item.Name";
        } else {
            query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.StartTimeWithOffsetOffsetMinutes, CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.EndTimeWithOffsetOffsetMinutes, Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, Location.Name as LocationName, Item.* " + "FROM Item "
                    + "JOIN Event on Item._id = Event.ItemId " + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId "
                    + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id " + "JOIN ItemKeywords on ItemKeywords.ItemID = Item._id "
                    + "JOIN Keywords on Keywords._id = ItemKeywords.KeywordID " + "WHERE CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) "
                    + "BETWEEN " + start + " AND " + end + " " + "AND ParentId = ? " + "AND Keywords._id = ? ORDER BY Event.StartTime, Item.Name";
        }

        // The order of the two placeholders in both query forms is ParentId first, then
        // Keywords._id.
        String[] selectionArgs = {Integer.toString(parentId), Integer.toString(keywordId)};

        Log.d(TAG, "Query: " + query);

        return processEventResults(query, selectionArgs);
    }

    /**
     * Toggles the saved state and returns the state before the toggle. For an event currently
     * saved (true), this removes it and returns true.
     */
    @Override
    public boolean changeMyScheduleState(Context context, Event event) {
        boolean mySchedule = event.getMySchedule();
        event.getEventId();

        updateMySchedule(event, !mySchedule);

        return mySchedule;
    }

    /**
     * Delegates with a time offset of 0, which leaves the minute-of-day handling out.
     */
    protected long calculateStart(boolean unified, Calendar startDate) {
        return calculateStart(unified, startDate, 0);
    }

    /**
     * Builds the window start in GMT from the year, month and day of startDate. It then subtracts
     * the event time-zone offset found by getOffset, so the millisecond value lines up with the
     * stored start times.
     */
    protected long calculateStart(boolean unified, Calendar startDate, int timeOffset) {
        Calendar start = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        start.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));

        // Non-unified callers start at midnight of the given day; unified callers keep the
        // caller's time of day down to the millisecond.
        if (!unified) {
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
        } else {
            start.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, startDate.get(Calendar.MINUTE));
            start.set(Calendar.SECOND, startDate.get(Calendar.SECOND));
            start.set(Calendar.MILLISECOND, startDate.get(Calendar.MILLISECOND));
        }

        // A positive timeOffset counts minutes from midnight, and the lenient Calendar rolls the
        // overflow into hours. For example, 90 sets the time to 01:30. The millisecond field is
        // not touched by this branch.
        if (timeOffset > 0) {
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MINUTE, timeOffset);
        }

        long originalStart = start.getTimeInMillis();

        // subtract out the time offset from the default GMT time zone
        long offset = getOffset(originalStart);
        // Example: with an offset of 7,200,000 ms (120 minutes), a midnight-GMT start is moved two
        // hours earlier.
        return originalStart - offset;
    }

    /**
     * Returns the offset in milliseconds of the first event starting at or after originalStart,
     * and stores it in the offset field. Later calls return the stored value whatever
     * originalStart they pass. The cache is filled only once a row is found.
     */
    protected long getOffset(long originalStart) {
        // only do the query the first time through
        if (offset != -1) {
            return offset;
        }

        database = DatabaseManager.getMainDatabase();
        // LIMIT 1 without ORDER BY takes whichever matching row the database returns first; the
        // code treats all events as sharing one offset.
        String offsetQuery = "SELECT StartTimeWithOffsetOffsetMinutes FROM Event WHERE CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) >= "
                + originalStart + " LIMIT 1";
        try {
            database.lock();

            Cursor offsetCursor = database.rawQuery(offsetQuery);
            // The stored offset is in minutes, so 120 becomes 120 × 60 × 1000 = 7,200,000 ms.
            if (offsetCursor.moveToNext()) {
                // returns time in number of minutes difference
                offset = offsetCursor.getInt(0) * 60 * 1000;
                Log.d(TAG + "-getOffset():", "offset=" + offset);

            }
            offsetCursor.close();
        } finally {
            database.unlock();
        }
        return offset;
    }

    /**
     * Used only by searchEvents. It takes the last second of endDate's day in GMT and subtracts
     * the end offset read from the first Event row. Nothing is cached, and it uses a local
     * database variable rather than the field.
     */
    private long calculateEnd(Calendar endDate) {
        Calendar end = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        end.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 59);

        long originalStart = end.getTimeInMillis();
        Log.d(TAG, "original start time is: " + originalStart);

        long offset = 0;
        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();
            // With no WHERE clause, the first row returned supplies the offset; an empty table
            // leaves the offset at 0.
            String offsetQuery = "SELECT EndTimeWithOffsetOffsetMinutes FROM Event";
            Cursor offsetCursor = database.rawQuery(offsetQuery);
            if (offsetCursor.moveToNext()) {
                // returns time in number of minutes difference
                offset = offsetCursor.getInt(0) * 60 * 1000;

            }
            offsetCursor.close();

        } finally {
            database.unlock();
        }

        long adjustedStart = originalStart - offset;

        Log.d(TAG, "adjusted start time is " + adjustedStart);

        return adjustedStart;
    }

    /**
     * Delegates with no time offset, giving a plain millisecond span.
     */
    protected long calculateEnd(long start, int numDays) {
        return calculateEnd(start, numDays, 0);
    }

    /**
     * With a positive timeOffset, the end moves numDays calendar days forward to midnight. The
     * minute offset is then added, and timeOffset/60 further hours are set on top, using lenient
     * Calendar roll-over.
     */
    protected long calculateEnd(long start, int numDays, int timeOffset) {
        long ret = 0;
        if (timeOffset > 0) {
            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            cal.setTimeInMillis(start);
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + numDays);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + timeOffset);
            cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + (timeOffset / 60));
            ret = cal.getTimeInMillis();
        } else {
            // The end is inclusive for BETWEEN. For example, numDays 1 gives start + 86,399,999,
            // covering exactly one day, and numDays 0 gives start - 1, a range that matches
            // nothing.
            ret = start + (1000L * 60L * 60L * 24L * (long) numDays) - 1L;
        }
        return ret;
    }

    /**
     * The shorter overloads fill in defaults: limitStart 0, limitCount -1 (no limit), no
     * favorites, and offset 0.
     */
    @Override
    public ArrayList<Event> getEvents(boolean unified, Calendar startDate, int numDays, int parentId, boolean fullSync) {
        return getEvents(unified, startDate, numDays, parentId, 0, -1, fullSync);
    }

    /**
     * The app domain flag "collapseevents" switches every event query in this class between one
     * row per item and one row per occurrence; it is read again on each call.
     */
    private boolean collapseEvents() {
        return LibraryApplication.getAppDomainSettingBoolean("collapseevents", false);
    }

    @Override
    public ArrayList<Event> getEvents(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync) {
        return getEvents(unified, startDate, numDays, parentId, limitStart, limitCount, fullSync, null);
    }

    @Override
    public ArrayList<Event> getEvents(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync,
            String[] favoritedIds) {
        Log.d(TAG + "-getEvents():", "Entered");
        return getEvents(unified, startDate, numDays, parentId, limitStart, limitCount, fullSync, favoritedIds, 0);
    }

    /**
     * The collapsed path ignores limitStart, limitCount, favoritedIds and offset; only the
     * per-occurrence path honours them.
     */
    @Override
    public ArrayList<Event> getEvents(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync,
            String[] favoritedIds, int offset) {
        String query;
        if (collapseEvents()) {
            query = getCollapseEventsQuery(unified, startDate, numDays, parentId, fullSync);
        } else {
            query = getEventsQuery(unified, startDate, numDays, parentId, limitStart, limitCount, fullSync, favoritedIds, offset);
        }

        return processEventResults(query, null);
    }

    /**
     * Wraps a single location id in an array. Passing 0 therefore means no location filter,
     * because of the single-zero rule in getEventDaysQuery.
     */
    @Override
    public List<Calendar> getEventDays(Calendar startDate, int numDays, int parentId, boolean fullSync, int locationId) {
        return getEventDays(startDate, numDays, parentId, fullSync, new int[] {locationId}, new String[] {}, null);
    }

    @Override
    public List<Calendar> getEventDays(Calendar startDate, int numDays, int parentId, boolean fullSync, int[] locationIds, String[] favoritedIds,
            List<String> keywords) {
        return getEventDays(startDate, numDays, parentId, fullSync, locationIds, favoritedIds, keywords, 0);
    }

    /**
     * Runs the day query and turns each row of day, month and year strings into a
     * GregorianCalendar in the device's default zone. Rows whose fields fail to parse are skipped
     * without notice.
     */
    @Override
    public List<Calendar> getEventDays(Calendar startDate, int numDays, int parentId, boolean fullSync, int[] locationIds, String[] favoritedIds,
            List<String> keywords, int timeOffset) {
        String query = getEventDaysQuery(startDate, numDays, parentId, fullSync, locationIds, favoritedIds, keywords, timeOffset);
        // fetch days with events
        List<Calendar> calendarDays = new ArrayList<Calendar>();
        database = DatabaseManager.getMainDatabase();

        try {
            database.lock();

            Cursor calendarCursor = database.rawQuery(query);
            while (calendarCursor.moveToNext()) {
                try {
                    // The three columns are strftime strings such as "07", "03" and a four-digit
                    // year; Integer.parseInt accepts the leading zeros.
                    int day = Integer.parseInt(calendarCursor.getString(0));
                    int month = Integer.parseInt(calendarCursor.getString(1));
                    int year = Integer.parseInt(calendarCursor.getString(2));
                    // set calendar to month number - 1 because calendars are zero indexed
                    calendarDays.add(new GregorianCalendar(year, month - 1, day));
                } catch (Exception ex) {
                }
            }
            calendarCursor.close();
        } finally {
            database.unlock();
        }
        Log.d(TAG + "-getEventDays():", "days.size()=" + calendarDays.size());
        return calendarDays;
    }

    @Override
    public String getEventDaysQuery(Calendar startDate, int numDays, int parentId, boolean fullSync, int[] locationIds, String[] favoritedIds,
            List<String> keywords) {
        return getEventDaysQuery(startDate, numDays, parentId, fullSync, locationIds, favoritedIds, keywords, 0);
    }

    /**
     * Builds a DISTINCT day, month, year query over events, ordered by date. A date window is
     * added only when startDate is set and numDays is -1 or more, and a parent clause is added
     * only when fullSync is false.
     */
    @Override
    public String getEventDaysQuery(Calendar startDate, int numDays, int parentId, boolean fullSync, int[] locationIds, String[] favoritedIds,
            List<String> keywords, int timeOffset) {
        Log.d(TAG + "-getEventDaysQuery():", "startDate=" + Utils.getCalendarString(startDate) + " numDays=" + numDays + " unified=" + fullSync
                + " locationId=" + Utils.getCommaSeparatedStringFromIntArray(locationIds));
        String dateWhere = "";
        String parentWhere = "";
        String mainWhere = "";

        // The window always uses midnight-based starts (unified false) and no minute offset,
        // whatever timeOffset is.
        if (startDate != null && numDays > -1) {
            long start = calculateStart(false, startDate);
            long end = calculateEnd(start, numDays);

            dateWhere = "CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) " + "BETWEEN " + start + " AND " + end + " ";
        }

        if (!fullSync) {
            parentWhere = "ParentId = " + parentId;
        }

        // WHERE and AND are placed so that either clause can appear alone or both together.
        if (dateWhere.trim().length() > 0 || parentWhere.trim().length() > 0) {
            mainWhere += "WHERE ";
            if (dateWhere.trim().length() > 0) {
                mainWhere += dateWhere;
                if (parentWhere.trim().length() > 0) {
                    mainWhere += "AND ";
                }
            }
            if (parentWhere.trim().length() > 0) {
                mainWhere += parentWhere;
            }
        }

        // The location and keyword rules match getEventsForScheduleId: no filter for a null or
        // empty array or the single value 0, and three keyword cases.
        if (locationIds != null && locationIds.length > 0 && (locationIds.length != 1 || locationIds[0] != 0)) {
            mainWhere += " AND Event.LocationIds IN (" + Utils.getCommaSeparatedStringFromIntArray(locationIds) + ") ";
        }

        if (keywords != null && keywords.size() > 0 && favoritedIds != null && favoritedIds.length > 0) {
            mainWhere += " AND (Keyword IN (" + toSqlInList(Arrays.asList(favoritedIds)).toLowerCase()
                    + ") AND Keyword IN(" + toSqlInList(keywords).toLowerCase() + "))";
        } else if (favoritedIds != null && favoritedIds.length > 0) {
            mainWhere += " AND Keyword IN (" + toSqlInList(Arrays.asList(favoritedIds)).toLowerCase() + ") ";
        } else if (keywords != null && keywords.size() > 0) {
            mainWhere += " AND Keyword IN (" + toSqlInList(keywords).toLowerCase() + " ) ";
        }

        // Here substr(..., 7, 10) keeps ten characters, read as seconds by 'unixepoch'. The
        // per-row offset minutes are divided by 60 in integer arithmetic, so 90 minutes shifts by
        // 1 hour. For the day column only, timeOffset × 100 seconds is subtracted; for example, 30
        // subtracts 3000.
        String select = "SELECT DISTINCT strftime('%d', substr(Event.StartTimeWithOffsetDateTime, 7, 10) -" + (timeOffset > 0 ? timeOffset * 100 : 0)
                + ", 'unixepoch', (StartTimeWithOffsetOffsetMinutes/60) || ' hours') as DateNum, "
                + "strftime('%m', substr(Event.StartTimeWithOffsetDateTime, 7, 10), 'unixepoch', (StartTimeWithOffsetOffsetMinutes/60) || ' hours') as MonthNum, "
                + "strftime('%Y', substr(Event.StartTimeWithOffsetDateTime, 7, 10), 'unixepoch', (StartTimeWithOffsetOffsetMinutes/60) || ' hours') as YearNum ";
        // The keyword tables are LEFT JOINed, so events without keywords still produce days when
        // no keyword filter is applied.
        String from = "FROM Item JOIN Event on Item._id = Event.ItemId "
                + "LEFT JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID "
                + "LEFT JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id ";
        String orderBy = "ORDER BY YearNum, MonthNum, DateNum";
        String query = select + from + mainWhere + " " + orderBy;
        Log.d(TAG, "getEventDaysQuery(): query=" + query);
        return query;
    }

    /**
     * Exposes the midnight-based window start (unified false, no offset) that the day and item
     * queries also use.
     */
    public long getEventTime(Calendar startDate) {
        return calculateStart(false, startDate);
    }

    @Override
    public String getEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync) {
        return getEventsQuery(unified, startDate, numDays, parentId, limitStart, limitCount, fullSync, null);
    }

    @Override
    public String getEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync,
            String[] favoritedIds) {
        return getEventsQuery(unified, startDate, numDays, parentId, limitStart, limitCount, fullSync, favoritedIds, 0);
    }

    /**
     * Builds the per-occurrence event query with optional date window, parent filter, favorites
     * filter and paging. It also LEFT JOINs ItemExtraProperties, so one event can span several
     * rows that processEventResults folds together.
     */
    @Override
    public String getEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, int limitStart, int limitCount, boolean fullSync,
            String[] favoritedIds, int offset) {
        long start = 0;
        long end = 0;
        Log.d(TAG + "-getEventsQuery():", "numDays=" + numDays);
        String dateWhere = "";
        String parentWhere = "";
        String mainWhere = "";
        String joinTable = "";
        String limitText = "";

        if (!fullSync) {
            parentWhere = "ParentId = " + parentId;
        }

        // Paging is applied only when the caller asks for it (limitCount not -1) and the
        // has_event_limit resource is true; otherwise every matching row is returned.
        if (limitCount != -1) {
            boolean hasEventLimit = mCtx.getResources().getBoolean(R.bool.has_event_limit);
            if (hasEventLimit) {
                limitText = "LIMIT " + limitStart + "," + limitCount;
            }
        }

        // A null startDate drops the date window, so only the parent and favorites clauses remain.
        if (startDate != null) {
            Log.d(TAG + "-getEventsQuery():", "startDate=" + Utils.getCalendarString(startDate.getTimeInMillis()));
            start = calculateStart(unified, startDate, offset);
            end = calculateEnd(start, numDays, offset);
            Log.d(TAG + "-getEventsQuery():", "Grabbing events for " + numDays + " days.");
            Log.d(TAG + "-getEventsQuery():", "start=" + start + " end=" + end);
            Log.d(TAG + "-getEventsQuery():", "start=" + Utils.getCalendarString(start) + " end=" + Utils.getCalendarString(end));
            dateWhere = "CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) " + "BETWEEN " + start + " AND " + end + " ";
        }

        boolean paramsExist = false;
        if (dateWhere != null && dateWhere.trim().length() > 0) {
            paramsExist = true;
        }
        boolean parentWhereExist = false;
        if (parentWhere != null && parentWhere.trim().length() > 0) {
            parentWhereExist = true;
        }

        if (paramsExist || parentWhereExist) {
            mainWhere += "WHERE ";
            if (dateWhere != null && dateWhere.trim().length() > 0) {
                mainWhere += dateWhere;
                if (parentWhereExist) {
                    mainWhere += "AND ";
                }
            }
            if (parentWhereExist) {
                mainWhere += parentWhere;
            }
        }

        // The favorites filter needs the keyword joins; joinTable stays empty otherwise, so the
        // FROM clause has no keyword tables.
        if (favoritedIds != null && favoritedIds.length > 0) {
            joinTable += "JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID ";
            joinTable += "JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id ";
            mainWhere += " AND Keyword IN (" + toSqlInList(Arrays.asList(favoritedIds)).toLowerCase() + ") ";
        }

        // The extra-property columns are aliased PropertyName and Value because
        // processEventResults looks them up by those names.
        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.StartTimeWithOffsetOffsetMinutes, CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.EndTimeWithOffsetOffsetMinutes, Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, Location.Name as LocationName, Item.*, ItemExtraProperties.PropertyName as PropertyName, ItemExtraProperties.Value as Value "
                + "FROM Item " + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id " + "JOIN Event on Item._id = Event.ItemId " + joinTable
                + "LEFT OUTER JOIN Location on LocationId = Location.ItemId " + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName()
                + ".UserEvent on UserEvent._id = EventId "
                + "LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId " + mainWhere + " ORDER BY Event.StartTime, Item.Name "
                + limitText;

        Log.d(TAG + "-getEventsQuery():", "Query: " + query);
        return query;
    }

    @Override
    public String getCollapseEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, boolean fullSync) {
        return getCollapseEventsQuery(unified, startDate, numDays, parentId, fullSync, false, null);
    }

    @Override
    public String getCollapseEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, boolean fullSync, String[] favoritedIds) {
        return getCollapseEventsQuery(unified, startDate, numDays, parentId, fullSync, false, favoritedIds);
    }

    /**
     * Builds the collapsed query, grouped by Item._id with IsGroup marking items seen more than
     * once. fullSync drops the parent clause, and alphabetize switches the ordering from
     * grouped-first by start time to a case-insensitive name sort.
     */
    public String getCollapseEventsQuery(boolean unified, Calendar startDate, int numDays, int parentId, boolean fullSync, boolean alphabetize,
            String[] favoritedIds) {
        // The clause is prefixed with " AND" because it is appended after the date window, which
        // is always present here.
        String parentClause = !fullSync ? " AND ParentId = " + parentId : "";

        long start = calculateStart(unified, startDate);
        long end = calculateEnd(start, numDays);

        Log.d(TAG, "Real Grabbing events for " + numDays + " days.");
        Log.d(TAG, "Start is " + start + " and end is " + end);

        // NOCASE makes "apple" and "Apple" sort together in the alphabetized form.
        String orderBy = alphabetize ? " ORDER BY Item.Name COLLATE NOCASE" : " Order by IsGroup Desc, Event.StartTime, Item.Name";

        StringBuilder keywordIn = new StringBuilder();
        if (favoritedIds != null && favoritedIds.length > 0) {
            keywordIn.append(" AND Keyword IN (" + toSqlInList(Arrays.asList(favoritedIds)) + ") ");
        }

        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                + "Event.StartTimeWithOffsetOffsetMinutes, "
                + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                + "Event.EndTimeWithOffsetOffsetMinutes, "
                + "Event._id as EventId, UserEvent._id as UserEventId, "
                + "Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, "
                + "Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, "
                + "Location.Name as LocationName, (Count(Event._id) >1) as IsGroup, Item.* FROM Item "
                + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id "
                + "JOIN Event on Item._id = Event.ItemId " + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId "
                + "WHERE CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) " + "BETWEEN " + start + " AND " + end + " " + parentClause
                + keywordIn + " Group By Item._id" + orderBy;

        Log.d(TAG, "Query: " + query);

        return query;
    }

    /**
     * Returns only saved events. The LEFT JOIN to UserEvent leaves UserEvent._id null for unsaved
     * events, so the WHERE equality keeps only the matched ones.
     */
    @Override
    public ArrayList<Event> getMyScheduleEvents() {
        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.StartTimeWithOffsetOffsetMinutes, CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.EndTimeWithOffsetOffsetMinutes, Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, Location.Longitude as Longitude, Location.Latitude as Latitude, trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Name as LocationName, Item.* FROM Item " + "JOIN Event on Item._id = Event.ItemId " + "LEFT OUTER JOIN Location on LocationId = Location.ItemId " + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId " + "WHERE UserEvent._id = Event._id ORDER BY Event.StartTime";

        Log.d(TAG, "getMyScheduleEvents my schedule Query: " + query);

        return processEventResults(query, null);
    }

    /**
     * Returns every event with no filter and no ORDER BY, still joined to UserEvent so each event
     * carries its saved state.
     */
    @Override
    public ArrayList<Event> getEventsForSync() {
        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.StartTimeWithOffsetOffsetMinutes, CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.EndTimeWithOffsetOffsetMinutes, Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, Location.Longitude as Longitude, Location.Latitude as Latitude, trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Name as LocationName, Item.* FROM Item " + "JOIN Event on Item._id = Event.ItemId " + "LEFT OUTER JOIN Location on LocationId = Location.ItemId " + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId ";

        Log.d(TAG, "getEventsForSync my schedule Query: " + query);

        return processEventResults(query, null);
    }

    /**
     * Returns all events at a location, with no date window, ordered by start time.
     */
    @Override
    public List<Event> getEventsAtLocation(Integer locationId) {
        Log.d(TAG, "get events at location id=" + locationId);

        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.StartTimeWithOffsetOffsetMinutes, CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), Event.EndTimeWithOffsetOffsetMinutes, Event._id as EventId, UserEvent._id as UserEventId, Event.ItemId as ItemId, Location.Longitude as Longitude, Location.Latitude as Latitude, trim(Event.LocationIds, '[]') as LocationId, Location.ItemId as RealLocationId, Location.Name as LocationName, Item.* FROM Item " + "JOIN Event on Item._id = Event.ItemId " + "LEFT OUTER JOIN Location on LocationId = Location.ItemId " + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId " + "WHERE Location.ItemId=? ORDER BY Event.StartTime";

        String[] selectionArgs = {Integer.toString(locationId)};
        Log.d(TAG, "query" + ":" + query);
        return processEventResults(query, selectionArgs);
    }

    /**
     * Returns events at a location whose start falls within numDays from the midnight-based start
     * of startDate.
     */
    @Override
    public ArrayList<Event> getEventsAtLocation(int locationId, Calendar startDate, int numDays) {

        long start = calculateStart(false, startDate);
        long end = calculateEnd(start, numDays);

        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), " + "Event.StartTimeWithOffsetOffsetMinutes, "
                + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), " + "Event.EndTimeWithOffsetOffsetMinutes, "
                + "Event._id as EventId, " + "UserEvent._id as UserEventId, " + "Event.ItemId as ItemId, " + "Location.Longitude as Longitude, "
                + "Location.Latitude as Latitude, " + "trim(Event.LocationIds, '[]') as LocationId, " + "Location.ItemId as RealLocationId, "
                + "Location.Name as LocationName, " + "Item.* " + "FROM Item " + "JOIN Event on Item._id = Event.ItemId "
                + "LEFT OUTER JOIN Location on LocationId = Location.ItemId " + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName()
                + ".UserEvent on UserEvent._id = EventId "
                + "WHERE Location.ItemId=? AND CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) BETWEEN " + start + " AND " + end
                + " " + "ORDER BY Event.StartTime, Item.Name";

        Log.d(TAG, "itemId is " + locationId);
        Log.d(TAG, "query is " + query);
        String[] selectionArgs = {Integer.toString(locationId)};
        return processEventResults(query, selectionArgs);
    }

    /**
     * Same as the date-bounded location query, but also restricted to children of parentItemId.
     * This form selects no Longitude or Latitude, so parseEventDetails attaches no AmpLocation.
     */
    @Override
    public ArrayList<Event> getEventsAtLocation(int locationId, int parentItemId, Calendar startDate, int numDays) {
        long start = calculateStart(false, startDate);
        long end = calculateEnd(start, numDays);

        String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), " + "Event.StartTimeWithOffsetOffsetMinutes, "
                + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), " + "Event.EndTimeWithOffsetOffsetMinutes, "
                + "Event._id as EventId, " + "UserEvent._id as UserEventId, " + "Event.ItemId as ItemId, "
                + "trim(Event.LocationIds, '[]') as LocationId, " + "Location.ItemId as RealLocationId, " + "Location.Name as LocationName, "
                + "Item.* " + "FROM Item " + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id " + "JOIN Event on Item._id = Event.ItemId "
                + "LEFT OUTER JOIN Location on LocationId = Location.ItemId " + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName()
                + ".UserEvent on UserEvent._id = EventId "
                + "WHERE Location.ItemId=? AND ParentId = ? AND CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) BETWEEN " + start
                + " AND " + end + " " + "ORDER BY Event.StartTime, Item.Name";

        Log.d(TAG, "itemId is " + locationId);
        Log.d(TAG, "query is " + query);

        String[] selectionArgs = {Integer.toString(locationId), Integer.toString(parentItemId)};
        return processEventResults(query, selectionArgs);
    }

    /**
     * In the collapsed path, noStaticLimit is passed in the fullSync slot, so true drops the
     * ParentId clause, and the paging arguments are ignored. The other path sorts by name and
     * pages with placeholders when has_event_limit is set.
     */
    @Override
    public ArrayList<Event> getAlphabetEvents(Calendar startDate, boolean unified, int numDays, int parentId, int limitStart, int limitCount,
            boolean noStaticLimit) {
        long start = calculateStart(unified, startDate);
        long end = calculateEnd(start, numDays);

        if (collapseEvents()) {
            return processEventResults(getCollapseEventsQuery(unified, startDate, numDays, parentId, noStaticLimit, true, null), null);
        } else {
            // The limit values are bound through the ?,? placeholders, so the selectionArgs array
            // must have three entries exactly when the LIMIT text is present, and one entry
            // otherwise.
            boolean hasEventLimit = mCtx.getResources().getBoolean(R.bool.has_event_limit);
            String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.StartTimeWithOffsetOffsetMinutes, "
                    + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.EndTimeWithOffsetOffsetMinutes, "
                    + "Event._id as EventId, "
                    + "UserEvent._id as UserEventId, "
                    + "Event.ItemId as ItemId, "
                    + "trim(Event.LocationIds, '[]') as LocationId, "
                    + "Location.ItemId as RealLocationId, "
                    + "Location.Longitude as Longitude, "
                    + "Location.Latitude as Latitude, "
                    + "Location.Name as LocationName, "
                    + "Item.* "
                    + "FROM Item "
                    + "Inner Join ItemSubItem On ItemSubItem.ChildId = Item._id "
                    + "JOIN Event on Item._id = Event.ItemId "
                    + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId "
                    + "WHERE CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) "
                    + "BETWEEN " + start + " AND " + end + " AND ParentId = ? ORDER BY Item.Name COLLATE NOCASE " + (hasEventLimit ? "LIMIT ?,?" : "");
            String[] selectionArgs = hasEventLimit
                    ? new String[] {Integer.toString(parentId), Integer.toString(limitStart), Integer.toString(limitCount)}
                    : new String[] {Integer.toString(parentId)};
            return processEventResults(query, selectionArgs);
        }
    }

    @Override
    public ArrayList<Event> getKeywordEvents(Calendar startDate, boolean unified, int numDays, int parentId, int limitStart, int limitCount,
            String[] favoritedIds) {
        return getKeywordEvents(startDate, unified, numDays, parentId, limitStart, limitCount, favoritedIds, 0);
    }

    /**
     * Builds a quoted, comma-separated keyword list, then picks the dated or undated query builder
     * depending on startDate. The minute offset flows into both the window bounds and the undated
     * builder.
     */
    @Override
    public ArrayList<Event> getKeywordEvents(Calendar startDate, boolean unified, int numDays, int parentId, int limitStart, int limitCount,
            String[] favoritedIds, int offset) {
        String keywordInText = "";
        // Each favorite is lower-cased and its single quotes doubled before it is wrapped. For
        // example, ["Rock","O'Neil"] becomes 'rock','o''neil' once the trailing comma is trimmed.
        for (String favoriteId : favoritedIds) {
            keywordInText += "'" + favoriteId.toLowerCase().replace("'", "''") + "',";
        }
        if (keywordInText.length() > 0) {
            keywordInText = keywordInText.substring(0, keywordInText.length() - 1);
        }

        keywordInText = keywordInText.replaceAll(" '", "'");

        long start = 0;
        long end = 0;
        String query;
        // When startDate is given, the window start and end both honour the minute offset;
        // otherwise no date window is built.
        if (startDate != null) {
            start = calculateStart(unified, startDate, offset);
            end = calculateEnd(start, numDays, offset);
            Log.d(TAG, "Grabbing events for " + numDays + " days.");
            Log.d(TAG, "Start is " + start + " and end is " + end);
            query = buildKeywordQuery(start, end, keywordInText, parentId, limitStart, limitCount);
        } else {
            query = buildKeywordQueryWithoutStartDate(keywordInText, parentId, limitStart, limitCount, offset);
        }

        Log.d(TAG, "Query: " + query);

        return processEventResults(query, null);
    }

    /**
     * Builds the keyword query within a date window. A positive parentId adds a parent clause, and
     * 0 or less searches every parent. The collapsed form groups by item and ignores paging; the
     * other form pages with LIMIT limitStart,limitCount.
     */
    private String buildKeywordQuery(long start, long end, String keywordInText, int parentId, int limitStart, int limitCount) {
        String parentClause = "";
        if (parentId > 0) {
            parentClause = " AND ParentId = " + parentId;
        }

        if (collapseEvents()) {
            String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.StartTimeWithOffsetOffsetMinutes, "
                    + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.EndTimeWithOffsetOffsetMinutes, "
                    + "Event._id as EventId, UserEvent._id as UserEventId, "
                    + "Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, "
                    + "Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, "
                    + "Location.Name as LocationName, (Count(Event._id) >1) as IsGroup, "
                    + "Item.* FROM Item JOIN ItemSubItem on Item._id = ItemSubItem.ChildId JOIN Event on Item._id = Event.ItemId "
                    + "LEFT JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID "
                    + "LEFT JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId " + "WHERE "
                    + "CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER)" + " BETWEEN " + start + " AND " + end + " " + "AND Keyword IN ("
                    + keywordInText + ")" + parentClause + " " + "Group By Item._id " + "Order by IsGroup Desc, Event.StartTime, Item.Name";

            return query;
        } else {
            String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.StartTimeWithOffsetOffsetMinutes, "
                    + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.EndTimeWithOffsetOffsetMinutes, "
                    + "Event._id as EventId, UserEvent._id as UserEventId, "
                    + "Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, "
                    + "Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, "
                    + "Location.Name as LocationName, "
                    + " Item.* "
                    + "from Item "
                    + "JOIN ItemSubItem on Item._id = ItemSubItem.ChildId "
                    + "JOIN Event on Item._id = Event.ItemId "
                    + "LEFT JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID "
                    + "LEFT JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id "
                    + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId "
                    + "WHERE CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER)" + " BETWEEN " + start + " AND " + end
                    + " AND Keyword IN (" + keywordInText + ")" + parentClause + " ORDER BY Event.StartTime LIMIT " + limitStart + "," + limitCount;

            return query;
        }
    }

    /**
     * Builds the keyword query with no date window. Negative offsets are clamped to 0 before being
     * written into the SQL.
     */
    private String buildKeywordQueryWithoutStartDate(String keywordInText, int parentId, int limitStart, int limitCount, int offset) {
        if (offset <= 0) {
            offset = 0;
        }
        String parentClause = "";
        if (parentId > 0) {
            parentClause = " AND ParentId = " + parentId;
        }

        if (collapseEvents()) {
            // The offset is subtracted from the start offset-minutes column at position 1, which
            // getDateNum then applies. For example, a stored 120 with offset 60 yields a 60-minute
            // shift. In the WHERE, the bare CAST expression acts as a truth test, so rows whose
            // extracted value is 0 drop out.
            String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.StartTimeWithOffsetOffsetMinutes -"
                    + offset
                    + ", "
                    + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.EndTimeWithOffsetOffsetMinutes, "
                    + "Event._id as EventId, UserEvent._id as UserEventId, "
                    + "Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, "
                    + "Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, "
                    + "Location.Name as LocationName, (Count(Event._id) >1) as IsGroup, "
                    + "Item.* FROM Item JOIN ItemSubItem on Item._id = ItemSubItem.ChildId JOIN Event on Item._id = Event.ItemId "
                    + "LEFT JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID "
                    + "LEFT JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId " + "WHERE "
                    + "CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER)" + " AND Keyword IN (" + keywordInText + ")" + parentClause
                    + " " + "Group By Item._id " + "Order by IsGroup Desc, Event.StartTime, Item.Name";

            return query;
        } else {
            String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.StartTimeWithOffsetOffsetMinutes -"
                    + offset
                    + ", "
                    + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.EndTimeWithOffsetOffsetMinutes, "
                    + "Event._id as EventId, UserEvent._id as UserEventId, "
                    + "Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, "
                    + "Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, "
                    + "Location.Name as LocationName, "
                    + " Item.* "
                    + "from Item "
                    + "JOIN ItemSubItem on Item._id = ItemSubItem.ChildId "
                    + "JOIN Event on Item._id = Event.ItemId "
                    + "LEFT JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID "
                    + "LEFT JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id "
                    + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId "
                    + "WHERE CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER)" + " AND Keyword IN (" + keywordInText + ")"
                    + parentClause + " ORDER BY Event.StartTime LIMIT " + limitStart + "," + limitCount;

            return query;
        }
    }

    /**
     * Searches items tied to a location through either Event.LocationIds or ItemLocation, matching
     * the text against name, content or keyword. A null query becomes an empty string, which
     * matches everything. The method returns null rather than an empty list when nothing matches.
     */
    @Override
    public ArrayList<Item> getEventsAndItemsAtLocation(Integer locationId, String queryString) {
        ArrayList<Item> items = new ArrayList<Item>();
        if (queryString == null) {
            queryString = "";
        }
        // escape single quotes so the search text stays inside the SQL literals
        queryString = queryString.replace("'", "''");
        String sql = "SELECT DISTINCT Item._id, Item.* from Item " + "INNER JOIN ItemLocation ON ItemLocation.ItemId = Item._id "
                + "LEFT JOIN Event ON Item._id = Event.ItemId " + "LEFT JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID "
                + "LEFT JOIN Keywords on Keywords._id = ItemKeywords.KeywordID " + "INNER JOIN ItemSubItem on Item._id = ItemSubItem.ChildId "
                + "WHERE " + "(" + "Event.LocationIds=" + locationId + " OR " + "ItemLocation.LocationId=" + locationId + ") " + "AND "
                + "(Item.Name LIKE '%%" + queryString + "%%' " + "OR " + "Item.Content LIKE '%%" + queryString + "%%' " + "OR "
                + "Keywords.Keyword LIKE '%%" + queryString + "%%') " + "ORDER BY Rank";

        database = DatabaseManager.getMainDatabase();

        try {
            database.lock();

            Cursor cursor = database.rawQuery(sql);

            while (cursor.moveToNext()) {
                Item item = new Item();
                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
                item.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
                item.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
                item.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")));
                item.setName(cursor.getString(cursor.getColumnIndex("Name")));
                item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                items.add(item);
            }

            cursor.close();
        } finally {
            database.unlock();
        }

        Log.d(TAG, "Found " + items.size() + " events and items at the location " + locationId + " with the query: " + sql);

        // Callers must handle a null result; an empty list is never returned.
        if (items.size() == 0) {
            return null;
        } else {
            return items;
        }
    }

    /**
     * Reads the Header item under parentId. Each row overwrites the basic fields, so with several
     * headers the last one by Rank wins, while extra properties accumulate from every row. With no
     * rows, a blank Item is returned.
     */
    @Override
    public Item getHeaderRow(int parentId) {
        Item header = new Item();
        String sql = "SELECT item.*, itemsubitem.path, ItemExtraProperties.PropertyName, ItemExtraProperties.Value "
                + "FROM ItemSubItem " + "INNER JOIN Item on Item._id = ItemSubItem.ChildId "
                + "LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId " + "WHERE ItemType LIKE 'Header' "
                + "AND ParentId = " + parentId + " ORDER BY Rank";
        database = DatabaseManager.getMainDatabase();

        try {
            database.lock();

            Cursor cursor = database.rawQuery(sql);

            while (cursor.moveToNext()) {
                header.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                header.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
                header.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
                header.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
                header.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
                header.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")));
                header.setName(cursor.getString(cursor.getColumnIndex("Name")));
                header.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                header.putItemExtraProperty(cursor.getString(cursor.getColumnIndex("PropertyName")),
                        cursor.getString(cursor.getColumnIndex("Value")));
            }

            cursor.close();
        } finally {
            database.unlock();
        }
        return header;
    }

    @Override
    public void updateMySchedule(Event event, boolean isMySchedule) {
        updateMySchedule(event, isMySchedule, false);
    }

    /**
     * Writes or deletes the UserEvent row for this event id in the user database while it is
     * locked, and records analytics. It then sends the matching remote call asynchronously, and
     * finally updates the saved-names set and attribute. The remote call and the subscription
     * update run even when the local write reports failure.
     */
    @Override
    public void updateMySchedule(Event event, boolean isMySchedule, boolean isTopicContentSync) {
        int eventId = event.getEventId();

        ContentValues values = new ContentValues();
        values.put("[_id]", eventId);
        database = DatabaseManager.getUserDatabase();
        try {
            database.lock();

            long rowId = 0;
            // Removal uses the static AnalyticsManager method, while adding uses the instance from
            // the constructor.
            if (!isMySchedule) {
                rowId = database.delete("UserEvent", "_id=" + eventId);
                AnalyticsManager.removeMyScheduleEvent(event);
            } else {
                rowId = database.insertOrUpdate("UserEvent", values, "_id");
                analyticsManager.addMyScheduleEvent(mCtx, event);
            }
            // A delete returning 0 is logged as a delete failure, and an insert returning -1 as an
            // update failure. Any other value counts as success.
            if (rowId == -1 || rowId == 0) {
                if (rowId == -1) {
                    Log.e(TAG, "Update of my schedule failed!");
                }

                if (rowId == 0) {
                    Log.e(TAG, "delete fail from my schedule");
                }
            } else {
                Log.d(TAG, "Successfully updated my schedule");
            }
        } finally {
            database.unlock();
        }

        // Both calls identify the user by app domain and device messaging id and send the item id,
        // not the event id stored locally.
        if (isMySchedule) {
            userApi.putItemToMySchedule(AppDomain.getAppDomainID(), Messaging.getGcmDeviceId(), event.getItemId()).enqueue(emptyCallback);
        } else {
            userApi.deleteItemFromMySchedule(AppDomain.getAppDomainID(), Messaging.getGcmDeviceId(), event.getItemId()).enqueue(emptyCallback);
        }

        // Runs after the remote call has been queued, so a failed request does not stop the
        // saved-names list from changing.
        subscribeToTopics(event, isMySchedule);
    }

    /**
     * Returns true when the user database has a UserEvent row for eventId with a positive _id, and
     * false when there is none.
     */
    @Override
    public boolean getMySchedule(int eventId) {
        database = DatabaseManager.getUserDatabase();
        boolean ret = false;

        try {
            database.lock();
            Cursor cursor = database.query("UserEvent", new String[] {"_id"}, "_id=" + eventId, null, null, null, null);
            while (cursor.moveToNext()) {
                ret = cursor.getInt(cursor.getColumnIndex("_id")) > 0;
            }

            cursor.close();
        } finally {
            database.unlock();
        }
        return ret;
    }

    /**
     * Downloads event data covering startDate through numDays days, skipping days already held up
     * to maxDate. It returns true on both paths. When nothing is missing, the delegate is told at
     * once; otherwise it is told when the sync batch finishes.
     */
    public boolean runEventService(Activity context, LoadingDelegate delegate, Calendar startDate, int numDays, List<Integer> cal_ids) {
        this.delegate = delegate;
        Log.d(TAG + "-runEventService():", "delegate.getClass()=" + delegate.getClass());

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(startDate.getTime());
        endDate.add(Calendar.DAY_OF_YEAR, numDays);

        // maxDate is the furthest date for which we currently have data
        if (maxDate == null) {
            // set maxDate to be the highest date in the db
            maxDate = Calendar.getInstance();
            long maxTime = getMaxDate();
            maxDate.setTimeInMillis(maxTime);
        }

        Log.d(TAG + "-runEventService():", "startDate=" + Utils.getCalendarString(startDate.getTimeInMillis()));
        Log.d(TAG + "-runEventService():", "endDate=" + Utils.getCalendarString(endDate.getTimeInMillis()));
        Log.d(TAG + "-runEventService():", "maxDate=" + Utils.getCalendarString(maxDate.getTimeInMillis()));

        // A maxDate after the end, or on the same calendar day as the end, counts as already
        // covered.
        if (maxDate.after(endDate)
                || (maxDate.get(Calendar.DAY_OF_MONTH) == endDate.get(Calendar.DAY_OF_MONTH)
                && maxDate.get(Calendar.MONTH) == endDate.get(Calendar.MONTH) && maxDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR))) {
            Log.d(TAG + "-runEventService():", "already have all days");

            Log.d(TAG + "-runEventService():", "call delegate finishedLoading");
            delegate.finishedLoading();
            return true;
        } else {
            // If we already have data for the start of the period, we can
            // just get the part that we need.
            if (startDate.before(maxDate)) {
                Log.d(TAG + "-runEventService():", "already have some days");

                // we already have up to maxDate, so only fetch the days past it
                int daysRemaining = (int) Math.ceil((maxDate.getTimeInMillis() - startDate.getTimeInMillis()) / 86400000L);
                // The day count is a long division, so a maxDate 3.5 days after startDate counts
                // as 3 days. startDate then shares the maxDate Calendar instance, and the count of
                // days still to fetch shrinks by that amount.
                startDate = maxDate;
                numDays -= daysRemaining;
                Log.d(TAG + "-runEventService():", "already have up to " + maxDate.toString());
                Log.d(TAG + "-runEventService():", "resetting start date to max date and getting " + numDays + " days");
            }

            String dataServiceUrl = this.hostProvider.getDataServiceUrl();
            String appDomainId = AppDomain.getAppDomainID();

            // The two base paths come from the host provider and the app domain id; the Event
            // table is read from the content base and the item tables from the event base.
            String contentService = dataServiceUrl + "Content.svc/app/" + appDomainId + "/";

            String eventService = dataServiceUrl + "EventService.svc/app/" + appDomainId + "/";

            context.getFilesDir().getAbsolutePath();
            SimpleDateFormat f = new SimpleDateFormat("M/d/yyyy");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The date is formatted in GMT as month/day/year. The "%d" after "/since/" is left
            // unformatted here and passes on to the syncer inside the URL.
            String urlParams = "/since/" + "%d" + "?startDate=" + f.format(startDate.getTime()) + "&numDays=" + numDays;
            Log.d(TAG + "-runEventService():", "downloading from urlParams=" + urlParams);

            // With calendar ids, each id is prefixed to the path and gets its own batch. Each new
            // batch replaces the tracked list, so only the last batch's completion reaches the
            // delegate.
            if (cal_ids != null && cal_ids.size() > 0) {
                Log.i(TAG, "cal_ids=" + cal_ids);
                for (Integer id : cal_ids) {
                    String newUrl = "/" + id.toString() + urlParams;
                    Log.i(TAG, "newUrl=" + newUrl);

                    runOneCalEventService(contentService, eventService, newUrl);
                }
            } else {
                runOneCalEventService(contentService, eventService, urlParams);
            }

            // maxDate is moved forward as soon as the downloads are queued, so a second call for
            // the same range returns early even while the first is still running.
            maxDate = endDate;

            return true;
        }
    }

    /**
     * Starts a batch of five table downloads on a fresh pool of four threads, with the main
     * database held open until the batch ends. Any earlier pool that still had pending tasks is
     * shut down gracefully, so its queued tasks still run. Their reports are ignored because they
     * are no longer in the new list.
     */
    private void runOneCalEventService(String contentService, String eventService, String urlParams) {
        Log.i(TAG + "-runOneCalEventService():", "contentService=" + contentService);
        Log.i(TAG + "-runOneCalEventService():", "eventService=" + eventService);
        Log.i(TAG + "-runOneCalEventService():", "urlParams=" + urlParams);
        ExecutorService previousExecutor = null;
        // The list swap happens under the object lock, so updateSyncProgress never sees a
        // half-replaced list.
        synchronized (this) {
            if (eventSyncCallables != null && !eventSyncCallables.isEmpty()) {
                previousExecutor = this.executorSvc;
            }
            eventSyncCallables = new ArrayList<EventSyncCallable>();
        }

        eventSyncCallables.add(new EventSyncCallable(syncer, "Event", contentService + "events" + urlParams, "Id", false));
        eventSyncCallables.add(new EventSyncCallable(syncer, "Item", eventService + "eventitems" + urlParams, "Id", false));
        eventSyncCallables.add(new EventSyncCallable(syncer, "ItemKeywords", eventService + "eventitemkeywords" + urlParams, "Id", false));
        eventSyncCallables.add(new EventSyncCallable(syncer, "ItemSubitem", eventService + "eventitemrelationships" + urlParams, "Id", false));
        eventSyncCallables.add(new EventSyncCallable(syncer, "ItemExtraProperties", eventService + "eventitemextraproperties" + urlParams, "Id", false));

        // With five tasks and four threads, one task waits until another finishes.
        this.executorSvc = Executors.newFixedThreadPool(4);

        database = DatabaseManager.getMainDatabase();
        // holdOpen is called once per batch; updateSyncProgress calls finishHoldOpen when the
        // batch's list empties.
        database.holdOpen();
        if (previousExecutor != null) {
            previousExecutor.shutdown();
        }

        // Submitting under the lock stops an early finisher from running updateSyncProgress until
        // every task of the batch is queued.
        synchronized (this) {
            for (EventSyncCallable task : eventSyncCallables) {
                this.executorSvc.submit(task);
            }
        }
    }

    @Override
    public long getMaxDate() {
        return getDateAggregate("MAX");
    }

    @Override
    public long getMinDate() {
        return getDateAggregate("MIN");
    }

    /**
     * Runs MIN or MAX over the extracted start milliseconds of all events and returns the cursor's
     * long value. The aggregate name is concatenated straight into the SQL, so only the two
     * callers' literals reach it.
     */
    private long getDateAggregate(String aggregate) {
        database = DatabaseManager.getMainDatabase();
        long ret = 0;
        try {
            database.lock();
            String sql = "SELECT " + aggregate + "(CAST(SUBSTR(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER))" + " FROM Event";
            Cursor cursor = database.rawQuery(sql);
            while (cursor.moveToNext()) {
                ret = cursor.getLong(0);
            }

            cursor.close();
        } finally {
            database.unlock();
        }

        if (maxDate != null) {
            Log.d(TAG + "-getDateAggregate():", "maxDate=" + Utils.getCalendarString(maxDate.getTimeInMillis()));
        } else {
            Log.d(TAG + "-getDateAggregate():", "maxDate=" + maxDate);
        }
        return ret;
    }

    /**
     * Searches events by optional date bounds, required favorite keywords and free text, and ANDs
     * whichever parts are present. When every part is absent, there is no WHERE clause. The user
     * database is always attached, so each result carries its saved state.
     */
    @Override
    public ArrayList<Event> searchEvents(String query, Calendar startDate, Calendar endDate, boolean unified, String[] favoritedIds) {
        long start = 0;
        boolean hasStart = false;
        long end = 0;
        boolean hasEnd = false;

        if (startDate != null) {
            hasStart = true;
            start = calculateStart(unified, startDate);
        }
        if (endDate != null) {
            hasEnd = true;
            end = calculateEnd(endDate);
        }

        StringBuilder sbDate = new StringBuilder("CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) ");
        // Three date cases: both bounds give BETWEEN, only a start gives >=, and only an end gives
        // <=. The end uses the whole-day calculateEnd(Calendar).
        if (hasStart && hasEnd) {
            sbDate.append("BETWEEN ").append(start).append(" AND ").append(end);
        } else if (hasStart) {
            sbDate.append(" >= ").append(start);
        } else if (hasEnd) {
            sbDate.append(" <= ").append(end);
        }

        StringBuilder sbGroup = new StringBuilder("");
        StringBuilder sbJoin = new StringBuilder("");
        StringBuilder sbKeyword = new StringBuilder("");
        if (favoritedIds != null && favoritedIds.length > 0) {
            String keywordInText = "";
            for (String favoriteId : favoritedIds) {
                keywordInText += "'" + favoriteId.toLowerCase().replace("'", "''") + "',";
            }
            if (keywordInText.length() > 0) {
                keywordInText = keywordInText.substring(0, keywordInText.length() - 1);
            }
            sbKeyword.append(" Keyword IN (" + keywordInText + ")");
            // HAVING COUNT(DISTINCT Keywords._id) >= n keeps only events carrying every favorite.
            // With two favorites, an event tagged with just one of them drops out. The grouping is
            // used only by the per-occurrence form of buildSearchQuery.
            sbGroup.append(" GROUP BY EventId, Event.StartTime HAVING COUNT(DISTINCT Keywords._id) >= ").append(favoritedIds.length);

            sbJoin.append("JOIN ItemKeywords ON ").append("Item._id = ItemKeywords.ItemID ");
            sbJoin.append("JOIN Keywords ON ").append("ItemKeywords.KeywordID = Keywords._id ");
        }

        StringBuilder sbText = null;
        if (query != null && query.trim().length() > 0) {
            // escape single quotes so the search text stays inside the SQL literals
            String escapedQuery = query.replace("'", "''");
            // The text clause matches the escaped text anywhere in the name or content.
            sbText = new StringBuilder("");
            sbText.append("(").append("Item.Name LIKE '%").append(escapedQuery).append("%'").append(" OR ")
                    .append("Item.Content LIKE '%").append(escapedQuery).append("%'").append(")");
        }

        StringBuilder sbWhere = new StringBuilder("");
        // The WHERE clause is joined piecewise so that any combination of date, keyword and text
        // parts gets the right AND separators.
        if (hasStart || hasEnd || sbKeyword.length() > 0 || sbText != null) {
            sbWhere.append("WHERE ");
            if (hasStart || hasEnd) {
                sbWhere.append(sbDate);
                if (sbKeyword.length() > 0 || sbText != null) {
                    sbWhere.append(" AND ");
                }
            }
            if (sbKeyword.length() > 0) {
                sbWhere.append(sbKeyword);
                if (sbText != null) {
                    sbWhere.append(" AND ");
                }
            }
            if (sbText != null) {
                sbWhere.append(sbText);
            }
        }

        Log.d(TAG, "1Start is " + start + " and end is " + end);

        String searchEventsQuery = buildSearchQuery(sbJoin.toString(), sbWhere.toString(), sbGroup.toString());
        Log.d(TAG + "-searchEvents():", "query=" + searchEventsQuery);

        ArrayList<Event> events = new ArrayList<Event>();
        database = DatabaseManager.getMainDatabase();
        try {
            database.lock();
            database.attachDatabase(DatabaseManager.getUserDatabase());

            Cursor cursor = database.rawQuery(searchEventsQuery);
            Log.d(TAG + "-searchEvents():", "cursor.getCount()=" + cursor.getCount());
            while (cursor.moveToNext()) {
                Event event = parseEvent(cursor);

                // Unlike parseEventDetails, this loop builds a location for every row, even when
                // the location join found nothing.
                int locIdIndex = cursor.getColumnIndex("RealLocationId");
                int nameIndex = cursor.getColumnIndex("LocationName");
                int latIndex = cursor.getColumnIndex("Latitude");
                int lngIndex = cursor.getColumnIndex("Longitude");

                int locationId = cursor.getInt(locIdIndex);
                String locationName = cursor.getString(nameIndex);
                float latitude = cursor.getFloat(latIndex);
                float longitude = cursor.getFloat(lngIndex);
                AmpLocation location = new AmpLocation(locationName, latitude, longitude, locationId);
                event.setLocation(location);

                int isGroupColumnIndex = cursor.getColumnIndex("IsGroup");
                if (isGroupColumnIndex != -1) {
                    if (cursor.getInt(isGroupColumnIndex) > 0) {
                        event.setGrouped(true);
                    } else {
                        event.setGrouped(false);
                    }
                } else {
                    event.setGrouped(false);
                }

                events.add(event);
            }

            cursor.close();
        } finally {
            database.detachDatabase(DatabaseManager.getUserDatabase());
            database.unlock();
        }
        Log.d(TAG + "-searchEvents():", "ret events.size=" + events.size());
        return events;
    }

    /**
     * Assembles the search SQL from the prepared join, where and group fragments. The collapsed
     * form groups by item and ignores groupQuery; the per-occurrence form applies groupQuery and
     * returns at most 200 rows.
     */
    private String buildSearchQuery(String joinQuery, String whereQuery, String groupQuery) {
        if (collapseEvents()) {
            String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.StartTimeWithOffsetOffsetMinutes, "
                    + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.EndTimeWithOffsetOffsetMinutes, "
                    + "Event._id as EventId, UserEvent._id as UserEventId, "
                    + "Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, "
                    + "Location.ItemId as RealLocationId, Location.Name as LocationName, "
                    + "Latitude, Longitude, (Count(Event._id) >1) as IsGroup, "
                    + "Item.* FROM Item JOIN Event on Item._id = Event.ItemId "
                    + joinQuery
                    + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId " + whereQuery + " "
                    + "Group By Item._id " + "Order by IsGroup Desc, Event.StartTime, Item.Name";

            return query;
        } else {
            // Longitude and Latitude appear twice in this select; the cursor lookups by name still
            // find a matching column.
            String query = "SELECT CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.StartTimeWithOffsetOffsetMinutes, "
                    + "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER), "
                    + "Event.EndTimeWithOffsetOffsetMinutes, "
                    + "Event._id as EventId, UserEvent._id as UserEventId, "
                    + "Event.ItemId as ItemId, trim(Event.LocationIds, '[]') as LocationId, "
                    + "Location.ItemId as RealLocationId, Location.Longitude as Longitude, Location.Latitude as Latitude, "
                    + "Location.Name as LocationName, Latitude, Longitude, "
                    + " Item.* "
                    + "FROM Item "
                    + "JOIN Event on Item._id = Event.ItemId "
                    + joinQuery
                    + "LEFT OUTER JOIN Location on LocationId = Location.ItemId "
                    + "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".UserEvent on UserEvent._id = EventId "
                    + whereQuery
                    + groupQuery
                    + " ORDER BY Event.StartTime " + "LIMIT 200";

            return query;
        }
    }

    /**
     * Reads the "monthstarttime" extra property as seconds and converts it to a device-zone
     * Calendar; for example, "1500" becomes 1,500,000 ms. A missing value makes Long.parseLong
     * throw NumberFormatException, which is logged, and null is returned.
     */
    @Override
    public Calendar getCalendarStartDate(int calendarId) {
        database = DatabaseManager.getMainDatabase();
        Calendar cal = null;
        try {
            database.lock();
            String timeInSeconds = database.getItemExtraProperty(calendarId, "monthstarttime");
            long time = Long.parseLong(timeInSeconds) * 1000;

            cal = Calendar.getInstance();
            cal.setTime(new Date(time));
        } catch (NumberFormatException ex) {
            Log.e(TAG, "Attempt to format invalid number", ex);
        } finally {
            database.unlock();
        }
        return cal;
    }

    /**
     * Same as getCalendarStartDate, but reads the "monthendtime" property; it returns null when
     * the value does not parse.
     */
    @Override
    public Calendar getCalendarEndDate(int calendarId) {
        Log.d(TAG, "get end for calendar id:" + calendarId);
        database = DatabaseManager.getMainDatabase();
        Calendar cal = null;
        try {
            database.lock();
            String timeInSeconds = database.getItemExtraProperty(calendarId, "monthendtime");
            long time = Long.parseLong(timeInSeconds) * 1000;

            cal = Calendar.getInstance();
            cal.setTime(new Date(time));
        } catch (NumberFormatException ex) {
            Log.e(TAG, "Attempt to format invalid number", ex);
        } finally {
            database.unlock();
        }
        return cal;
    }

    /**
     * Applies the stored add-to-calendar choice. Not set shows the dialog, add goes straight to
     * the calendar insert, and the no-add value or any other stored number does nothing.
     */
    @Override
    public void handleExternalCalendarAdd(final Activity context, final Event e) {
        int remember = context.getSharedPreferences(REMINDER_SETTINGS_PREF, Context.MODE_PRIVATE).getInt(ADD_TO_CALENDAR_SETTING, 0);
        if (remember == REMEMBER_NOT_SET) {
            // ask whether to set alarm and remember choice
            showReminderAlert(e, context);
        } else if (remember == REMEMBER_ADD) {
            // set alarm automatically
            addToUserCalendar(e, context);
        }
    }

    /**
     * Shows a yes/no dialog whose custom layout holds a remember checkbox. Yes adds the event to
     * the calendar; no does nothing else. Either button stores its choice only when the box is
     * ticked.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void showReminderAlert(final Event event, final Activity context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // The throwaway dialog is created only to get its themed context for inflating the layout;
        // the builder then shows a separate dialog.
        AlertDialog d = alert.create();
        LayoutInflater inflater = LayoutInflater.from(d.getContext());
        View customView = inflater.inflate(R.layout.dialog_event_reminder, null);
        alert.setView(customView);

        final CheckBox remember = (CheckBox) customView.findViewById(R.id.remember_reminder_setting);
        // if user checks remember then we should store their choice from the
        // button they clicked and remember that next time to avoid this menu.
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // When ticked, storing REMEMBER_ADD makes later handleExternalCalendarAdd calls
                // skip the dialog.
                if (remember.isChecked()) {
                    SharedPreferences settings = context.getSharedPreferences(REMINDER_SETTINGS_PREF, Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefs = settings.edit();
                    prefs.putInt(ADD_TO_CALENDAR_SETTING, REMEMBER_ADD);
                    prefs.apply();
                }
                addToUserCalendar(event, context);
            }
        });

        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                if (remember.isChecked()) {
                    SharedPreferences settings = context.getSharedPreferences(REMINDER_SETTINGS_PREF, Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefs = settings.edit();
                    prefs.putInt(ADD_TO_CALENDAR_SETTING, REMEMBER_NO_ADD);
                    prefs.apply();
                }
            }
        });

        alert.show();
    }

    /**
     * Opens the device calendar's insert screen, filled with title, times, alarm flag and
     * location. The times are rebuilt from the event's display strings and corrected from the
     * app's configured event zone to the device zone. Failure to find a calendar app shows a
     * failure toast.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addToUserCalendar(Event event, Activity activity) {
        analyticsManager.logEvent(event.getName(), "Schedule_SetAlarm");

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy h:mm a");

        // don't take device local time; the time zone comes from the
        // app domain settings
        String timeZoneSetting = LibraryApplication.getAppDomainSetting("localtimezone");
        // The setting is mapped through TimeZoneMap to a Java zone id. When the setting is empty,
        // no correction is applied and the wall time is read in the device zone.
        String timeZone = TimeZoneMap.timeZoneMap.get(timeZoneSetting);

        // get the number of milliseconds to offset, this gives us a base local
        // time
        long offset = 0; // milliseconds
        if (!Utils.isNullOrEmpty(timeZoneSetting)) {
            TimeZone eventTimeZone = TimeZone.getTimeZone(timeZone);
            TimeZone deviceTimeZone = new GregorianCalendar().getTimeZone();
            long now = System.currentTimeMillis();

            // For offset, subtract since we want to go from event's local
            // time to GMT (and not the other way around)
            offset = (long) eventTimeZone.getOffset(now) - deviceTimeZone.getOffset(now);
        }

        try {
            // The display strings hold the event's local wall time, while parse reads them in the
            // device zone. For example, with an event zone of UTC-5 and a device zone of UTC+1,
            // the offset is -6h. Then 1:00 PM parses as 12:00 UTC, and subtracting -6h gives 18:00
            // UTC, which is 1:00 PM in the event zone. A parse failure leaves the extra unset.
            intent.putExtra("beginTime", format.parse(event.getStartDateString() + " " + event.getStartTimeString()).getTime() - offset);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            intent.putExtra("endTime", format.parse(event.getEndDateString() + " " + event.getEndTimeString()).getTime() - offset);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        intent.putExtra("title", event.getName());
        intent.putExtra("hasAlarm", true);

        if (event.getLocationName() != null) {
            intent.putExtra("eventLocation", event.getLocationName());
        }

        // The success toast appears once the calendar screen has been launched, not once the user
        // has saved the entry.
        try {
            activity.startActivity(intent);
            Toast.makeText(mCtx, "Reminder created for " + event.getName(), Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Log.e(TAG, "could not add event to user calendar");
            Toast.makeText(mCtx, "A reminder could not be created for " + event.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One table download in a sync batch. It holds the table name, endpoint, id column and paging
     * flag for syncWebService, and identifies itself to updateSyncProgress by object identity.
     */
    private class EventSyncCallable implements Callable<Void> {
        private AbstractContentSyncer contentSyncer;
        private String service;
        private String tableName;
        private String serviceIdName;
        private boolean paged;

        public EventSyncCallable(AbstractContentSyncer contentSyncer, String tableName, String service, String serviceIdName, boolean paged) {
            super();
            this.contentSyncer = contentSyncer;
            this.tableName = tableName;
            this.service = service;
            this.serviceIdName = serviceIdName;
            this.paged = paged;
        }

        /**
         * Every Throwable is caught so that updateSyncProgress always runs. Without that, a single
         * failed table would keep the list from emptying, and the delegate would never be told.
         */
        @Override
        public Void call() throws Exception {
            try {
                Log.d(TAG, "begin execution of eventSyncCallable. tableName=" + this.tableName);

                contentSyncer.syncWebService(this.tableName, this.service, this.serviceIdName, 0, 0, this.paged);

                Log.d(TAG, "finish execution of eventSyncCallable. tableName=" + this.tableName);
            } catch (Throwable tr) {
                // log all unexpected errors but don't crash the app
                Log.e(TAG, "eventSyncCallable threw an exception.", tr);
            }

            // update synchronization progress and shutdown synchronization
            // if there no more synchronization callables remaining. this will
            // be done by the last callable to perform synchronization.
            updateSyncProgress(this);
            return null;
        }
    }

    /**
     * Synchronized on the manager, so concurrent finishers update the list one at a time. A task
     * from a replaced batch is not in the current list and is ignored.
     */
    private synchronized void updateSyncProgress(EventSyncCallable eventSyncCallable) {
        Log.d(TAG, "removing callable from vector: " + eventSyncCallable.service);
        if (eventSyncCallables.contains(eventSyncCallable)) {
            eventSyncCallables.remove(eventSyncCallable);
            Log.d(TAG, "still updating " + eventSyncCallables.size() + " event services");
            for (EventSyncCallable esc : eventSyncCallables) {
                Log.d(TAG, "table pending update: " + esc.tableName);

                Log.d(TAG + "-updateSyncProgress():", "delegate.getClass()=" + delegate.getClass());
            }
            Log.d(TAG + "-updateSyncProgress():", "eventSyncCallables.isEmpty()=" + eventSyncCallables.isEmpty());
            // if there are no more callables then we're done with loading
            if (eventSyncCallables.isEmpty()) {
                Log.d(TAG, "all event services complete");
                // The pool is stopped, the database hold from runOneCalEventService is released,
                // and the delegate is notified only once the last task of the current batch
                // reports.
                executorSvc.shutdownNow();
                DatabaseManager.getMainDatabase().finishHoldOpen();
                delegate.finishedLoading();
            }
        }
    }

    /**
     * Query the database and for each child app find the corresponding
     * appdomainid value and set the name.
     *
     * @param childApps
     */
    @Override
    public List<ChildApp> populateChildAppNames(List<ChildApp> childApps) {
        // Scans every item carrying an "appdomainid" extra property and copies its name onto each
        // child app whose id matches, ignoring case. The apps are changed in place, and an empty
        // input list comes back as null.
        database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            Cursor cursor = database.rawQuery(
                    "SELECT DISTINCT Item.Name as ItemName, Value as AppDomainId from Item " + "JOIN ItemExtraProperties " + "ON ItemExtraProperties.ItemId = Item._id "
                            + "WHERE ItemExtraProperties.PropertyName = 'appdomainid'");

            while (cursor.moveToNext()) {

                int appDomainColumnIndex = cursor.getColumnIndex("AppDomainId");
                int nameColumnIndex = cursor.getColumnIndex("ItemName");
                if (appDomainColumnIndex != -1 && nameColumnIndex != -1) {
                    String returnedAppDomain = cursor.getString(appDomainColumnIndex);
                    String returnedName = cursor.getString(nameColumnIndex);

                    // Every matching app is updated, so duplicate ids all get the name, and a
                    // later row overwrites an earlier match.
                    for (ChildApp app : childApps) {
                        if (returnedAppDomain.equalsIgnoreCase(app.getAppDomainId())) {
                            app.setAppName(returnedName);
                        }
                    }
                }
            }

            cursor.close();
        } finally {
            database.unlock();
        }

        if (childApps.size() == 0) {
            childApps = null;
        }

        return childApps;
    }

    /**
     * Joins values into a quoted SQL IN list, doubling any single quotes. For example,
     * ["O'Neil","b"] becomes 'O''Neil','b'. An empty iterable gives an empty string, and a null
     * element becomes 'null' through String.valueOf.
     */
    private static String toSqlInList(Iterable<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * Converts an offset in minutes to milliseconds and adds it to the time. For example,
     * 1,000,000 with 120 gives 1,000,000 + 7,200,000 = 8,200,000.
     */
    public static long getDateNum(long startTime, long startOffset) {
        return startTime + startOffset * 60L * 1000L;
    }
}
