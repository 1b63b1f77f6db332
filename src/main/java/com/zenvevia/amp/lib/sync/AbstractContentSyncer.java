/*
 * Keeps local SQLite tables in step with a remote content service along two paths. The revision
 * path, syncWebService, formats a URL from a pattern and the last synced revision, pages through
 * it, parses each page with Gson into a response type picked by table name in getResponse, and
 * writes it into databaseTemp through handleResponse. The contentsync path
 * (syncNewWSWithoutRecursion, or the recursive syncNewWebServices) asks for changes after a
 * last-modified date, passes each JSON record to storeValuesDB for raw upserts or deletes, and
 * saves its progress in shared preferences. Subclasses supply revision storage, database setup and
 * user-data syncing.
 */
package com.zenvevia.amp.lib.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.TableToServiceNameMap;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.transfer.AbstractResponseTO;
import com.zenvevia.amp.lib.transfer.AppDomainSettingsResponseTO;
import com.zenvevia.amp.lib.transfer.BeaconResponseTO;
import com.zenvevia.amp.lib.transfer.BeaconTO;
import com.zenvevia.amp.lib.transfer.EventResponseTO;
import com.zenvevia.amp.lib.transfer.ImageResponseTO;
import com.zenvevia.amp.lib.transfer.ItemExtraPropertyResponseTO;
import com.zenvevia.amp.lib.transfer.ItemKeywordResponseTO;
import com.zenvevia.amp.lib.transfer.ItemLocationResponseTO;
import com.zenvevia.amp.lib.transfer.ItemRelationshipResponseTO;
import com.zenvevia.amp.lib.transfer.ItemResponseTO;
import com.zenvevia.amp.lib.transfer.KeywordResponseTO;
import com.zenvevia.amp.lib.transfer.LocationResponseTO;
import com.zenvevia.amp.lib.transfer.LookupResponseTO;
import com.zenvevia.amp.lib.transfer.ObjectTO;
import com.zenvevia.amp.lib.transfer.SponsorOrderResponseTO;
import com.zenvevia.amp.lib.transfer.SponsorResponseTO;
import com.zenvevia.amp.lib.transfer.StaticSponsorResponseTO;
import com.zenvevia.amp.lib.transfer.SurveyAnswerResponseTO;
import com.zenvevia.amp.lib.transfer.SurveyQuestionResponseTO;
import com.zenvevia.amp.lib.util.Utils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractContentSyncer {

    /**
     * Logs at CONFIG through java.util.logging, alongside the android Log calls tagged with TAG.
     */
    private static final Logger logger = Logger.getLogger(AbstractContentSyncer.class.getName());

    // preference file and values
    public static final String PREFS_SYNC_LAST_MOD = "PREFS_SYNC_LAST_MOD";
    /**
     * Key in the PREFS_SYNC_LAST_MOD preferences file that holds the last_mod of the last record
     * stored. Both contentsync methods write it, and syncNewWSWithoutRecursion resumes from it.
     */
    public static final String PREFS_SYNC_LAST_MODIFIED_DATE = "PREFS_SYNC_LAST_MODIFIED_DATE";
    /**
     * Key under which each contentsync page saves its hasMore flag next to the date.
     */
    public static final String PREFS_SYNC_LAST_HAS_MORE = "PREFS_SYNC_LAST_HAS_MORE";
    public static final String PREFS_SYNC_APP_DOMAIN = "PREFS_SYNC_APP_DOMAIN";

    // request number of items constant.
    private static final int DEFAULT_NUM_ITEMS = 200;

    /**
     * Targets for the revision path, assigned by setupDatabases or the setters. handleResponse
     * writes only to databaseTemp, so that field must be set before any revision sync runs. The
     * contentsync path ignores both fields and asks DatabaseManager instead.
     */
    private DatabaseService databaseMain;
    private DatabaseService databaseTemp;
    /**
     * Filled in by component injection in the constructor. syncNewWSWithoutRecursion reuses this
     * one instance for every page by changing its URL, while the revision path and
     * syncNewWebServices create fresh instances.
     */
    @Inject
    protected HttpAmpService httpAmpService;

    /**
     * Page size appended to paged URLs. 0 means unset, and the first revision sync replaces it
     * with 200 for the life of the instance.
     */
    private int numItems;
    /**
     * Values returned by getServiceType and passed to getMaxRevNumber and TableToServiceNameMap,
     * so services that feed the same table can be told apart.
     */
    public static final int SERVICE_TYPE_NORMAL = 0;
    public static final int SERVICE_TYPE_NONEVENT = 1;
    public static final int SERVICE_TYPE_EVENT = 2;
    private static final String TAG = "AbstractContentSyncer";

    /**
     * Injected in the constructor and replaceable through setServiceToTableMap.
     */
    @Inject
    protected ServiceToTableMap serviceToTableMap;

    /**
     * Static, so one guard covers every syncer instance. It is set on entry to
     * syncNewWSWithoutRecursion and cleared only by reset or by an exception in that loop. After a
     * normal finish or a null response it stays true, so later calls return at once until reset
     * runs.
     */
    public static boolean newContentSyncStarted = false;

    /**
     * Built on first use by getGsonParser and reused for every page.
     */
    private Gson myGsonParser;
    /**
     * Shared by all pages and recursion frames of the contentsync methods. It holds the last_mod
     * of the last record read, survives between calls, and is set to null when syncNewWebServices
     * fails.
     */
    private String lastModifiedDate;
    public static boolean moreResults;
    /**
     * Receives the group of every record read by either contentsync method, across calls and with
     * duplicates included.
     */
    private List<String> groupNameList = new ArrayList<String>();

    private AnalyticsManager analyticsManager;

    /**
     * Injection must come first because it fills httpAmpService and serviceToTableMap.
     * setupDatabases is abstract and runs here, so a subclass override runs before that subclass's
     * own field initializers.
     */
    public AbstractContentSyncer() {
        ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
        setupDatabases();

        // The application object must be a LibraryApplication as well as a
        // HasApplicationComponent; otherwise these casts throw ClassCastException.
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
    }

    /**
     * Clears the static guard, which lets syncNewWSWithoutRecursion run again, and asks the
     * subclass to set up its databases afresh. numItems and lastModifiedDate keep their values.
     */
    public void reset() {
        Log.d(TAG, "RESET");
        newContentSyncStarted = false;
        setupDatabases();
        Log.d(TAG, "done reset");
    }

    public void setDatabaseMain(DatabaseService database) {
        databaseMain = database;
    }

    public void setDatabaseTemp(DatabaseService database) {
        databaseTemp = database;
    }

    public DatabaseService getDatabaseMain() {
        return databaseMain;
    }

    public DatabaseService getDatabaseTemp() {
        return databaseTemp;
    }

    /**
     * Setting 0 makes the next revision sync fall back to 200.
     */
    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }

    public int getNumItems() {
        return numItems;
    }

    public void setServiceToTableMap(ServiceToTableMap map) {
        serviceToTableMap = map;
    }

    /**
     * Picks the type from the URL pattern alone and ignores tableName. The "/nonevent" test runs
     * first, so a pattern that holds both markers counts as non-event. For example,
     * "x/nonevent/%d" gives 1, "x/event/%d" gives 2 and "x/items/%d" gives 0.
     */
    public int getServiceType(String tableName, String urlPath) {
        int serviceType = SERVICE_TYPE_NORMAL;

        if (urlPath.contains("/nonevent")) {
            serviceType = SERVICE_TYPE_NONEVENT;
        }
        else if (urlPath.contains("/event")) {
            serviceType = SERVICE_TYPE_EVENT;
        }

        return serviceType;
    }

    /**
     * Sync with webservice. This is smart enough to know what it's last
     * revision synced using the table name.
     */
    public void syncWebService(final String tableName, final String serviceString, final String dbName, final String lastRevisionFileName, final int serviceNetworkRevision, final boolean usesPaging) {
        // Needed only to look up the stored revision. The overload recomputes it when it saves.
        int serviceType = getServiceType(tableName, serviceString);

        int lastSyncedRevision = 0;
        // A network revision of 0 forces a sync from revision 0, and no revision is recorded
        // afterwards.
        if (serviceNetworkRevision == 0) {
            syncWebService(tableName, serviceString, dbName, lastSyncedRevision, lastSyncedRevision, usesPaging);
        }
        else {
            // The subclass decides where the revision lives and uses the file name, table and
            // service type as its lookup keys.
            lastSyncedRevision = getMaxRevNumber(lastRevisionFileName, tableName, serviceType);

            syncWebService(tableName, serviceString, dbName, lastSyncedRevision, serviceNetworkRevision, usesPaging);

        }

    }

    /**
     * Sync with webservice starting from the given revision, requesting
     * further pages while results come back and paging is used.
     */
    public void syncWebService(final String tableName, final String serviceString, final String dbName, int lastSyncedRevision, final int serviceNetworkRevision, final boolean usesPaging) {
        // Loop state: hasMoreResults decides whether another page is requested. Once readFailed is
        // true it stays true for the rest of the call and blocks saving the revision.
        boolean hasMoreResults = false;
        int pageNum = 0;
        int maxRevision = 0;
        int serviceType = getServiceType(tableName, serviceString);
        int resultSize;
        boolean readFailed = false;

        // serviceString is a format pattern that takes the revision as its one integer argument,
        // so "items/%d" with revision 42 becomes "items/42". A pattern without a placeholder
        // ignores the extra argument, and the revision is dropped.
        String serviceURL = String.format(serviceString, lastSyncedRevision);
        logger.log(Level.CONFIG, "Syncing " + tableName + " with service: " + serviceURL);
        Log.d(TAG, "Syncing " + tableName + " with service: " + serviceURL + " revision:" + lastSyncedRevision);

        // The default sticks to the instance, so numItems reads 200 after the first sync.
        if (numItems == 0) {
            numItems = DEFAULT_NUM_ITEMS;
        }

        do {
            StringBuilder url = new StringBuilder();
            url.append(serviceURL);

            // Paged URLs add the page number and size. With base "items/42" and 200 items, the
            // pages are "items/42/0/200", "items/42/1/200" and so on.
            if (usesPaging) {
                url.append('/');
                url.append(pageNum);
                url.append('/');
                url.append(numItems);
            }

            logger.log(Level.CONFIG, "url " + url);
            Log.d(TAG, "url=" + url);

            // These three tables get the subclass's user-data sync before each request, so with
            // paging it runs once per page.
            if (tableName.equalsIgnoreCase("Geocache") || tableName.equalsIgnoreCase("ObjectiveMet") || tableName.equalsIgnoreCase("ChallengeStatus")) {
                syncUserData(tableName);
            }

            JsonReader jsonReader = null;
            AbstractResponseTO response = null;

            // Creates a new service object for each page through the overridable factory, not the
            // injected httpAmpService.
            HttpAmpService httpService = getHttpService(url.toString(), tableName);

            // A RuntimeException from getReader leaves jsonReader null. The response then stays
            // null, resultSize becomes 0 and the loop ends after this page.
            try {
                jsonReader = httpService.getReader();

            }
            catch (RuntimeException e) {
                Log.d(TAG, "Problem with " + tableName, e);
                readFailed = true;
            }

            if (jsonReader != null) {
                // convert the json string back to object
                try {
                    // Exceptions thrown while parsing are not caught here and leave
                    // syncWebService; the finally only makes sure the reader is closed first.
                    response = getResponse(tableName, jsonReader, dbName, serviceString);
                }
                finally {
                    try {
                        jsonReader.close();
                    }
                    catch (IOException e) {
                        Log.d(TAG, "Problem closing " + tableName, e);
                    }
                }
            }

            int currentPage = pageNum;
            // isFirstPage is true only for page 0, so deletions from the response are applied while
            // handling the first page and skipped on every later page. Example: pages 0, 1, 2 give
            // true, false, false.
            boolean isFirstPage = currentPage == 0;
            // Cleared before the checks below, so only a non-empty paged result can continue the
            // loop.
            hasMoreResults = false;

            // handleResponse throws on null, so a page that failed to read or matched no table is
            // treated as empty instead.
            if (response != null) {
                // insert them into tables!!!
                int rev = handleResponse(response, tableName, isFirstPage);

                if (rev > maxRevision) {
                    maxRevision = rev;
                }

                // Only added or updated objects count. A page that carries only deletions counts
                // as empty and stops paging.
                resultSize = response.getAddedOrUpdated().size();
            }
            else {
                Log.d(TAG, "response is null for table " + tableName);
                resultSize = 0;
            }

            if (resultSize == 0)
                hasMoreResults = false;
            else {
                // Without paging the loop always stops after one request, because hasMoreResults
                // stays false. With paging, results of 200, 200 and then 0 fetch pages 0, 1 and 2
                // and stop.
                if (usesPaging) {
                    pageNum++;
                    hasMoreResults = true;
                }

            }
        }
        while (hasMoreResults);

        // No revision is recorded when the network revision is 0 or a page read failed. Otherwise the
        // service's network revision is stored, not the highest revision seen in the pages.
        if (serviceNetworkRevision > 0 && !readFailed) {
            // update our current maxRevision
            updateMaxRevisionNumber(TableToServiceNameMap.getServiceName(tableName, serviceType), serviceNetworkRevision);
        }
    }

    /**
     * Factory hook that lets subclasses supply their own service; tableName is not used here.
     */
    public HttpAmpService getHttpService(String url, String tableName) {
        return new HttpAmpService(url);
    }

    /**
     * Chooses the Gson target type by table name without regard to case, so "item" and "Item" both
     * parse as ItemResponseTO. An unknown name logs an error and returns null, which
     * syncWebService treats as an empty page.
     */
    public AbstractResponseTO getResponse(String tableName, JsonReader jsonReader, String dbName, String serviceString) {
        AbstractResponseTO response = null;

        if (tableName.equalsIgnoreCase("Item")) {
            response = getGsonParser().fromJson(jsonReader, ItemResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("ItemExtraProperties")) {
            response = getGsonParser().fromJson(jsonReader, ItemExtraPropertyResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("Event")) {
            response = getGsonParser().fromJson(jsonReader, EventResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("AppDomainSettings")) {
            response = getGsonParser().fromJson(jsonReader, AppDomainSettingsResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("Image")) {
            response = getGsonParser().fromJson(jsonReader, ImageResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("ItemKeywords")) {
            response = getGsonParser().fromJson(jsonReader, ItemKeywordResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("ItemLocation")) {
            response = getGsonParser().fromJson(jsonReader, ItemLocationResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("ItemSubItem")) {
            response = getGsonParser().fromJson(jsonReader, ItemRelationshipResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("Keywords")) {
            response = getGsonParser().fromJson(jsonReader, KeywordResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("Location")) {
            response = getGsonParser().fromJson(jsonReader, LocationResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("SurveyAnswer")) {
            response = getGsonParser().fromJson(jsonReader, SurveyAnswerResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("SurveyQuestion")) {
            response = getGsonParser().fromJson(jsonReader, SurveyQuestionResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("Sponsor")) {
            response = getGsonParser().fromJson(jsonReader, SponsorResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("SponsorOrder")) {
            response = getGsonParser().fromJson(jsonReader, SponsorOrderResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("StaticSponsor")) {
            response = getGsonParser().fromJson(jsonReader, StaticSponsorResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("Lookup")) {
            response = getGsonParser().fromJson(jsonReader, LookupResponseTO.class);
        }
        else if (tableName.equalsIgnoreCase("BeaconNotifications")) {
            Log.d(TAG, "brt beaconnotifications");
            // Beacon notifications arrive as a bare JSON array, so they are wrapped in a
            // BeaconResponseTO built here with an empty deleted list. A first page of beacons
            // therefore deletes nothing.
            BeaconTO[] beaconArr = getGsonParser().fromJson(jsonReader, BeaconTO[].class);
            BeaconResponseTO brt = new BeaconResponseTO();

            // number the beacons by their position
            for (int i = 0; i < beaconArr.length; i++) {
                // Ids follow array order: three beacons get xid 0, 1 and 2, so the same beacon
                // gets a different id if the server reorders the array.
                beaconArr[i].xid = i;
            }
            Log.d(TAG, "beacons.size()=" + beaconArr.length);
            brt.setDeleted(new ArrayList<Integer>());
            // Arrays.asList yields a fixed-size list backed by beaconArr.
            brt.setAddedOrUpdated(Arrays.asList(beaconArr));

            Log.d(TAG, "brt=" + brt);
            response = brt;
        }
        else {
            Log.e(TAG, "No tablename to TO match! for tableName=" + tableName);
        }

        return response;
    }

    /**
     * Returns the revision to start from. syncWebService calls it only when the network revision
     * is not 0.
     */
    public abstract int getMaxRevNumber(String maxRevisionFileName, String tableName, int serviceType);

    /**
     * Receives the service name from TableToServiceNameMap and the service's network revision, and
     * only after a sync with a positive network revision and no failed read.
     */
    public abstract void updateMaxRevisionNumber(String serviceName, int revisionNum);

    /**
     * Called from the constructor and from reset.
     */
    public abstract void setupDatabases();

    /**
     * Reads every SyncSettings row of the main database and keeps the lastMod of the last row
     * visited, so with several rows the result depends on cursor order. Returns null when the
     * table is empty or when an exception is thrown; the exception is printed and the lock is
     * released in finally.
     */
    public String getLastModFromSyncSettingsTableMainDB() {
        String lastMod = null;
        DatabaseService maindatabase = DatabaseManager.getMainDatabase();
        try {
            maindatabase.lock();

            String sql = "SELECT * FROM SyncSettings";

            Cursor cursor = maindatabase.rawQuery(sql);

            while (cursor.moveToNext()) {

                // pull values out
                lastMod = cursor.getString(cursor.getColumnIndex("lastMod"));
                Log.d(TAG, "getValuesFromSyncSettingsTable getLastModFromSyncSettingsTable lastMod=" + lastMod);

            }

            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            maindatabase.unlock();
        }
        return lastMod;
    }

    /*
     * new webservice
     * using content = deleted for deletes
     * loops without recursion to bring down all updates while hasMore=true
     * the lastMod has to be saved to sharedPref until it's fully downloaded content of all and hasMore=false
     */
    public void syncNewWSWithoutRecursion() {

        // Returns without doing anything while a run is marked as started; see
        // newContentSyncStarted for when that mark is cleared.
        if (newContentSyncStarted)
            return;

        newContentSyncStarted = true;

        String lastMod = null;
        boolean hasMore = true;
        int i = 0;

        String appDomainID = AppDomain.getAppDomainID();

        String urlPath = null;
        // The host is chosen by whether the host_environment_prefix resource contains "uat". Both
        // hosts use the same app domain path ending in contentsync.
        if (LibraryApplication.context.getResources().getString(R.string.host_environment_prefix).contains("uat")) {
            urlPath = "https://uat-sync.content.example/app/" + appDomainID + "/contentsync";
        }
        else {
            urlPath = "https://sync.content.example/app/" + appDomainID + "/contentsync";
        }

        Context context = LibraryApplication.context;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(AbstractContentSyncer.PREFS_SYNC_LAST_MOD, 0);
        lastMod = prefs.getString(AbstractContentSyncer.PREFS_SYNC_LAST_MODIFIED_DATE, null);

        // reset
        List<Item> items = ItemManager.getRootItems();
        // When ItemManager reports zero root items, the saved date is dropped and the database
        // value is used instead. A null list keeps the saved date.
        if (items != null) {
            if (items.size() == 0) {
                lastMod = null;
            }
        }

        // The value may still be null, and then the first request carries no lastmodified
        // parameter.
        if (lastMod == null) {
            // get lastMod from db
            lastMod = getLastModFromSyncSettingsTableMainDB();
        }
        Log.d(TAG, "syncNewWSWithoutRecursion lastMod=" + lastMod + "--hasMore=" + hasMore);

        // Kept only for logging.
        String initialLastMod = lastMod;

        while (hasMore) {
            String serviceURL = urlPath;
            // A null or empty date sends the bare path; otherwise the date is appended as is under
            // lastmodified.
            if (!Utils.isNullOrEmpty(lastMod)) {
                serviceURL = urlPath + "?lastmodified=" + lastMod;
            }

            Log.d(TAG, "syncNewWSWithoutRecursion url=" + serviceURL);

            try {

                // Reusing the injected instance means its URL changes on every page.
                httpAmpService.setUrl(serviceURL);
                JSONObject json = httpAmpService.getJsonForGetNew();

                Log.d(TAG, "response getResponseStatus=" + httpAmpService.getResponseStatus());
                // Both flags are cleared once a request returns without throwing, so any such
                // response, even a null one, clears an earlier failure mark unless the status is
                // 401.
                SharedPreferences failPrefs = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0);
                failPrefs.edit().putBoolean("ContentSyncFail", false).apply();
                failPrefs.edit().putBoolean("setFirstLaunchCheckForSync", false).apply();

                // A null body ends the whole method, not just this page, and leaves
                // newContentSyncStarted true. A 401 status also sets both flags back to true.
                if (json == null) {
                    Log.d(TAG, "response was null try again getResponseStatus=" + httpAmpService.getResponseStatus() + "---getStatusCode=" + httpAmpService.getStatusCode());

                    if(httpAmpService.getStatusCode() == 401) { // auth failed, flag the sync as failed
                        failPrefs.edit().putBoolean("setFirstLaunchCheckForSync", true).apply();
                        failPrefs.edit().putBoolean("ContentSyncFail", true).apply();

                    }
                    return;
                }

                // hasMore is read before any record is stored. If parsing "results" later throws,
                // the loop ends and the next sync starts again from the same lastMod.
                hasMore = json.getBoolean("hasMore");

                Log.d(TAG, "lastMod hasMore=" + hasMore + "--lastMod=" + initialLastMod + "--maxDate=" + lastMod);

                // A missing "results" throws JSONException before any write, which ends the loop
                // with nothing saved for this page.
                JSONArray results = json.getJSONArray("results");

                // This local shadows the databaseTemp field. Contentsync writes always go to the
                // database DatabaseManager names, whatever setupDatabases chose.
                DatabaseService databaseTemp = DatabaseManager.getMainTempDatabase();
                SQLiteDatabase SQLdatabase = databaseTemp.getDatabase();

                // Lock first, then a non-exclusive transaction, so each page is written as one
                // unit. A JSONException from reading group or last_mod, or a RuntimeException out
                // of storeValuesDB, skips setTransactionSuccessful. endTransaction then rolls the
                // page back, and the date is not saved.
                databaseTemp.lock();
                SQLdatabase.beginTransactionNonExclusive();

                try {
                    for (i = 0; i < results.length(); i++) {
                        JSONObject recordObj = results.getJSONObject(i);

                        String group = recordObj.getString("group");

                        // Overwritten for each record, so after the loop it holds the last
                        // record's last_mod in array order, and that value becomes the next
                        // request's date.
                        lastModifiedDate = recordObj.getString("last_mod");

                        groupNameList.add(group);

                        // Only a JSONException from storeValuesDB is caught here. The record is
                        // skipped, but the page still commits and lastModifiedDate still moves
                        // past it.
                        try {

                            // get all the values
                            storeValuesDB(group, recordObj, SQLdatabase, databaseTemp);

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    SQLdatabase.setTransactionSuccessful();

                }
                finally {
                    // The transaction ends before the handle is closed and the lock released. The
                    // next page fetches the handle again from DatabaseManager.
                    SQLdatabase.endTransaction();
                    SQLdatabase.close();
                    databaseTemp.unlock();
                }

                Log.d(TAG, "before saving lastMod=" + lastModifiedDate + "--hasMore=" + hasMore);

                // Null until some record has been read, and again after syncNewWebServices fails.
                // An empty page keeps the previous value, so the same date is saved again.
                if (lastModifiedDate != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(AbstractContentSyncer.PREFS_SYNC_LAST_HAS_MORE, hasMore);
                    editor.putString(AbstractContentSyncer.PREFS_SYNC_LAST_MODIFIED_DATE, lastModifiedDate);
                    // commit writes synchronously, so the date is on disk before the next page is
                    // requested.
                    editor.commit();
                    // The next request starts after the date just saved. Records with last_mod A
                    // and then B leave lastMod at B.
                    lastMod = lastModifiedDate;
                }
            }
            catch (RuntimeException e1) {
                e1.printStackTrace();

                // Either exception ends the loop and clears the guard, so a later call can start a
                // new run from the saved date.
                newContentSyncStarted = false;
                hasMore = false;
            }
            catch (JSONException e) {
                e.printStackTrace();

                newContentSyncStarted = false;
                hasMore = false;
            }

            i = 0;
        }
    }

    /*
     * new webservice
     * using content = deleted for deletes
     * 
     */
    public void syncNewWebServices(String lastMod) {
        // Handles one page per call and recurses for the next while hasMore is true, so each page
        // adds a stack frame. Unlike syncNewWSWithoutRecursion, it has no start guard and does not
        // touch the launch flags. Only a null lastMod omits the parameter; an empty string still
        // adds "?lastmodified=".
        Log.d(TAG, "lastMod=" + lastMod);
        JSONObject json = null;
        boolean hasMore = false;

        String appDomainID = AppDomain.getAppDomainID();

        String urlPath = null;
        if (LibraryApplication.context.getResources().getString(R.string.host_environment_prefix).contains("uat")) {
            urlPath = "https://uat-sync.content.example/app/" + appDomainID + "/contentsync";
        }
        else {
            urlPath = "https://sync.content.example/app/" + appDomainID + "/contentsync";
        }
        String serviceURL = urlPath;

        if (lastMod != null) {
            serviceURL = serviceURL + "?lastmodified=" + lastMod;
        }

        try {
            // Creates a fresh service object for each call.
            HttpAmpService httpService = new HttpAmpService(serviceURL);

            json = httpService.getJsonForGetNew();
            // A null body ends this frame without saving anything. Outer frames still save the
            // date left by the last page that was stored.
            if (json == null) {
                Log.d(TAG, "response was null try again");
                return;
            }

            Context context = LibraryApplication.context;
            SharedPreferences prefs = context.getSharedPreferences(AbstractContentSyncer.PREFS_SYNC_LAST_MOD, 0);

            hasMore = json.getBoolean("hasMore");

            Log.d(TAG, "lastMod hasMore=" + hasMore);

            JSONArray results = json.getJSONArray("results");

            DatabaseService databaseTemp = DatabaseManager.getMainTempDatabase();
            SQLiteDatabase SQLdatabase = databaseTemp.getDatabase();

            databaseTemp.lock();
            SQLdatabase.beginTransactionNonExclusive();

            try {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject recordObj = results.getJSONObject(i);

                    String group = recordObj.getString("group");

                    lastModifiedDate = recordObj.getString("last_mod");

                    groupNameList.add(group);

                    try {

                        // get all the values
                        storeValuesDB(group, recordObj, SQLdatabase, databaseTemp);

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                SQLdatabase.setTransactionSuccessful();

            }
            finally {
                SQLdatabase.endTransaction();
                SQLdatabase.close();
                databaseTemp.unlock();
            }

            Log.d(TAG, "before saving lastMod=" + lastModifiedDate);

            // Skipped when no record has been read. The hasMore flag is saved before recursing;
            // the date waits until the deeper pages return.
            if (lastModifiedDate != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(AbstractContentSyncer.PREFS_SYNC_LAST_HAS_MORE, hasMore);
                editor.commit();

                // lastModifiedDate is a field, so when the recursion unwinds, each outer frame
                // writes the value the deepest page left behind. The stored date is therefore the
                // newest one fetched. It is written only after every deeper page has returned, and not if one failed.
                if (hasMore) {
                    // keep going recursively because not all records ar in the db yet
                    syncNewWebServices(lastModifiedDate);
                }

                // reached the hasMore=false parts now, all records are in the DB and up-to-date
                if (lastModifiedDate != null) {
                    editor.putString(AbstractContentSyncer.PREFS_SYNC_LAST_MODIFIED_DATE, lastModifiedDate);
                    editor.commit();
                }

            }
        }
        catch (RuntimeException e1) {
            e1.printStackTrace();
            // Clearing the shared field is what makes every outer frame skip its date write once
            // its recursive call returns.
            lastModifiedDate = null;
        }
        catch (JSONException e) {
            e.printStackTrace();
            lastModifiedDate = null;
        }

    }

    /**
     * Turns one contentsync record into SQL on the caller's open transaction. Content containing
     * "{" is parsed as a JSON object and upserted with INSERT OR REPLACE, keyed on its Id. Content
     * equal to "Deleted", in any case, deletes the row whose _id is the record's recordid, and any
     * other content is ignored. Each branch catches its own exceptions, except the events execute.
     * A JSONException from reading or parsing content reaches the caller.
     */
    private void storeValuesDB(String group, JSONObject recordObj, SQLiteDatabase SQLdatabase, DatabaseService databaseTemp) throws JSONException {
        String table = null;

        String content = recordObj.getString("content");

        // Any brace counts: content such as {"Id":5} is parsed, while "Deleted" goes to the else
        // branch.
        if (content.contains("{")) {
            JSONObject record = new JSONObject(content);

            if (group.equalsIgnoreCase("items")) {
                try {
                    // Compiled afresh for every record. A group that has no branch below writes
                    // nothing.
                    SQLiteStatement items = SQLdatabase.compileStatement("INSERT OR REPLACE INTO Item ( _id, ImageFileName, ImageFolderName, ImageId, ImageUrl, ItemType, Name, Content) VALUES (?,?,?,?,?,?,?,?)");

                    int id = record.getInt("Id");
                    items.bindLong(1, id);
                    items.bindString(2, record.getString("ImageFileName"));
                    items.bindString(3, record.getString("ImageFolderName"));
                    items.bindString(4, record.getString("ImageId"));
                    items.bindString(5, record.getString("ImageUrl"));
                    // ItemType is stored lower-cased, as are PropertyName and Keyword below.
                    items.bindString(6, record.getString("ItemType").toLowerCase());
                    items.bindString(7, record.getString("Name"));
                    items.bindString(8, record.getString("Content"));

                    items.execute();
                    items.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("events")) {
                // Compiled outside the try and executed in finally, so the row is written even
                // when a later bind or the schedule update throws; parameters not yet bound are
                // stored as NULL. An exception from execute itself is not caught here and rolls
                // back the caller's whole page.
                SQLiteStatement events = SQLdatabase.compileStatement("INSERT OR REPLACE INTO Event (_id, ItemId, LocationIds, StartTime, EndTime, StartTimeWithOffsetDateTime, StartTimeWithOffsetOffsetMinutes, EndTimeWithOffsetDateTime, EndTimeWithOffsetOffsetMinutes) VALUES (?,?,?,?,?,?,?,?,?)");

                try {
                    events.bindLong(1, record.getInt("Id"));
                    events.bindString(2, record.getString("ItemId"));

                    String locationIds;
                    if (record.getString("LocationIds") != null) {
                        locationIds = record.getString("LocationIds");
                        // Drops the first and last characters, so "[12,34]" becomes "12,34". A
                        // value shorter than two characters throws, and column 3 stays NULL.
                        locationIds = locationIds.substring(1, locationIds.length() - 1);

                        events.bindString(3, locationIds);
                    }
                    else {
                        events.bindString(3, null);
                    }

                    events.bindString(4, record.getString("StartTime"));
                    events.bindString(5, record.getString("EndTime"));

                    JSONObject startTimeWithOffset = record.getJSONObject("StartTimeWithOffset");
                    events.bindString(6, startTimeWithOffset.getString("DateTime"));
                    events.bindString(7, startTimeWithOffset.getString("OffsetMinutes"));

                    JSONObject endTimeWithOffset = record.getJSONObject("EndTimeWithOffset");
                    events.bindString(8, endTimeWithOffset.getString("DateTime"));
                    events.bindString(9, endTimeWithOffset.getString("OffsetMinutes"));

                    // When the resource flag is false, each stored event appends its event id and
                    // item id pair to the saved auto-add list and saves the whole list back.
                    // Nothing checks whether the pair is already present.
                    if (!LibraryApplication.context.getResources().getBoolean(R.bool.disable_auto_add_myschedule)) {
                        // auto add these to myschedule
                        Integer[] itemEvent = { record.getInt("Id"), record.getInt("ItemId") };

                        Log.d(TAG, "eventIdInt itemEvent[0]=" + itemEvent[0] + "--itemEvent[1]=" + itemEvent[1]);

                        ArrayList<Integer[]> myScheduleList = AutoAddFavMyScheduleSharedPrefUtil.getInstance().getList(LibraryApplication.context);
                        myScheduleList.add(itemEvent);

                        AutoAddFavMyScheduleSharedPrefUtil.getInstance().saveList(LibraryApplication.context, myScheduleList);
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    events.execute();
                    events.clearBindings();
                }

            }
            else if (group.equalsIgnoreCase("appdomainsettings")) {
                try {
                    SQLiteStatement settings = SQLdatabase.compileStatement("INSERT OR REPLACE INTO AppDomainSettings ( _id, Name, Value) VALUES (?,?,?)");

                    settings.bindLong(1, record.getInt("Id"));
                    settings.bindString(2, record.getString("Name"));
                    settings.bindString(3, record.getString("Value"));

                    settings.execute();
                    settings.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (group.equalsIgnoreCase("itemextraproperties")) {
                try {
                    SQLiteStatement extraProperties = SQLdatabase.compileStatement("INSERT OR REPLACE INTO ItemExtraProperties ( _id, ItemId, PropertyName, Value) VALUES (?,?,?,?)");

                    extraProperties.bindLong(1, record.getInt("Id"));
                    extraProperties.bindString(2, record.getString("ItemId"));
                    extraProperties.bindString(3, record.getString("PropertyName").toLowerCase());
                    extraProperties.bindString(4, record.getString("Value"));

                    extraProperties.execute();
                    extraProperties.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }
            else if (group.equalsIgnoreCase("itemrelationships")) {
                try {
                    SQLiteStatement itemRelationships = SQLdatabase.compileStatement("INSERT OR REPLACE INTO ItemSubItem ( _id, ChildId, ParentId, Rank, Path) VALUES (?,?,?,?,?)");

                    itemRelationships.bindLong(1, record.getInt("Id"));
                    itemRelationships.bindString(2, record.getString("ChildId"));

                    // root node or parent item can be null - assign parent id to 0
                    String parentId = record.getString("ParentId");

                    // A ParentId that reads as the text null, in any case, is stored as "0", while
                    // a value such as 17 stays "17".
                    if (parentId == null || parentId.equalsIgnoreCase("null")) {
                        parentId = "0";
                    }

                    itemRelationships.bindString(3, parentId);

                    itemRelationships.bindString(4, record.getString("Rank"));
                    itemRelationships.bindString(5, record.getString("Path"));

                    itemRelationships.execute();
                    itemRelationships.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("images")) {
                try {
                    SQLiteStatement images = SQLdatabase.compileStatement("INSERT OR REPLACE INTO Image ( _id, Url, Location) VALUES (?,?,?)");

                    // Only Id and Url are bound, so Location is written as NULL.
                    images.bindLong(1, record.getInt("Id"));
                    images.bindString(2, record.getString("Url"));

                    images.execute();
                    images.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("locations")) {
                try {
                    SQLiteStatement replace = SQLdatabase.compileStatement("INSERT OR REPLACE INTO Location ( _id, Longitude, Latitude, ItemId, Name, Description) VALUES (?,?,?,?,?,?)");

                    replace.bindLong(1, record.getInt("Id"));
                    replace.bindString(2, record.getString("Longitude"));
                    replace.bindString(3, record.getString("Latitude"));
                    replace.bindString(4, record.getString("ItemId"));
                    replace.bindString(5, record.getString("Name"));
                    replace.bindString(6, record.getString("Description"));

                    replace.execute();
                    replace.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("itemlocations")) {
                try {
                    SQLiteStatement replace = SQLdatabase.compileStatement("INSERT OR REPLACE INTO ItemLocation ( _id, ItemId, LocationId, RevisionNumber) VALUES (?,?,?,?)");

                    replace.bindLong(1, record.getInt("Id"));
                    replace.bindString(2, record.getString("ItemId"));
                    replace.bindString(3, record.getString("LocationId"));
                    replace.bindString(4, record.getString("RevisionNumber"));

                    replace.execute();
                    replace.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("itemkeywords")) {
                try {
                    SQLiteStatement replace = SQLdatabase.compileStatement("INSERT OR REPLACE INTO ItemKeywords ( _id, ItemId, KeywordId) VALUES (?,?,?)");

                    // This group spells its JSON keys ID, ItemID and KeywordID. org.json keys are
                    // case-sensitive, so Id would not match.
                    replace.bindLong(1, record.getInt("ID"));
                    replace.bindString(2, record.getString("ItemID"));
                    replace.bindString(3, record.getString("KeywordID"));

                    replace.execute();
                    replace.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("questions")) {
                try {
                    SQLiteStatement replace = SQLdatabase.compileStatement("INSERT OR REPLACE INTO SurveyQuestion ( _id, Rank, Revision, SurveyId, Text) VALUES (?,?,?,?,?)");

                    replace.bindLong(1, record.getInt("Id"));
                    replace.bindString(2, record.getString("Rank"));
                    // Survey questions, like the answers below, always store revision "0".
                    replace.bindString(3, "0");
                    replace.bindString(4, record.getString("SurveyId"));
                    replace.bindString(5, record.getString("Text"));

                    replace.execute();
                    replace.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("answers")) {
                try {
                    SQLiteStatement replace = SQLdatabase.compileStatement("INSERT OR REPLACE INTO SurveyAnswer ( _id, Rank, Revision, SurveyQuestionId, Text) VALUES (?,?,?,?,?)");

                    replace.bindLong(1, record.getInt("Id"));
                    replace.bindString(2, record.getString("Rank"));
                    replace.bindString(3, "0");
                    replace.bindString(4, record.getString("SurveyQuestionId"));
                    replace.bindString(5, record.getString("Text"));

                    replace.execute();
                    replace.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("keywords")) {
                try {
                    SQLiteStatement replace = SQLdatabase.compileStatement("INSERT OR REPLACE INTO Keywords ( _id, Keyword) VALUES (?,?)");

                    replace.bindLong(1, record.getInt("Id"));
                    replace.bindString(2, record.getString("Keyword").toLowerCase());

                    replace.execute();
                    replace.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (group.equalsIgnoreCase("locationlookup")) {
                // Inserted under group locationlookup into table lookup, with the numeric values
                // bound as numbers rather than text.
                try {
                    SQLiteStatement replace = SQLdatabase.compileStatement("INSERT OR REPLACE INTO lookup ( _id, Latitude, Longitude, X, Y, Revision, ItemId) VALUES (?,?,?,?,?,?,?)");

                    replace.bindLong(1, record.getInt("Id"));
                    replace.bindDouble(2, record.getDouble("Latitude"));
                    replace.bindDouble(3, record.getDouble("Longitude"));
                    replace.bindLong(4, record.getInt("X"));
                    replace.bindLong(5, record.getInt("Y"));
                    replace.bindLong(6, record.getInt("Revision"));
                    replace.bindLong(7, record.getInt("ItemId"));

                    replace.execute();
                    replace.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        else {

            // The deletion group names do not all mirror the insert branch. Lookup rows are
            // deleted under group lookup, and beaconnotifications rows can be deleted here
            // although no insert branch handles them.
            if (content.equalsIgnoreCase("Deleted")) {
                if (group.equalsIgnoreCase("items")) {
                    table = "Item";
                }
                else if (group.equalsIgnoreCase("appdomainsettings")) {
                    table = "AppDomainSettings";
                }
                else if (group.equalsIgnoreCase("itemextraproperties")) {
                    table = "ItemExtraProperties";
                }
                else if (group.equalsIgnoreCase("itemrelationships")) {
                    table = "ItemSubItem";
                }
                else if (group.equalsIgnoreCase("images")) {
                    table = "Image";
                }
                else if (group.equalsIgnoreCase("locations")) {
                    table = "Location";
                }
                else if (group.equalsIgnoreCase("itemlocations")) {
                    table = "ItemLocation";
                }
                else if (group.equalsIgnoreCase("itemkeywords")) {
                    table = "ItemKeywords";
                }
                else if (group.equalsIgnoreCase("questions")) {
                    table = "SurveyQuestion";
                }
                else if (group.equalsIgnoreCase("answers")) {
                    table = "SurveyAnswer";
                }
                else if (group.equalsIgnoreCase("events")) {
                    table = "Event";
                }
                else if (group.equalsIgnoreCase("keywords")) {
                    table = "Keywords";
                }
                else if (group.equalsIgnoreCase("lookup")) {
                    table = "lookup";
                }
                else if (group.equalsIgnoreCase("beaconnotifications")) {
                    table = "BeaconNotifications";
                }

                // An unknown group leaves table null, so the SQL reads "DELETE FROM null WHERE
                // _id=?". That statement fails to compile unless such a table exists, and the
                // catch below then skips the record.
                if (table == null) {
                    Log.d(TAG, "storeValuesDB tableName=" + table + "--group=" + group);

                }

                // if null then ignore, normal case
                try {

                    String sql = "DELETE FROM " + table + " WHERE _id=?";

                    SQLiteStatement statement = SQLdatabase.compileStatement(sql);
                    // The id comes from the record's recordid field, not from content, and is
                    // bound as text.
                    statement.bindString(1, recordObj.getString("recordid"));
                    statement.execute();
                    statement.clearBindings();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handle the response from the server.
     * 
     * @param responseObj
     *        The response from the server.
     */
    public int handleResponse(final AbstractResponseTO responseObj, final String tableName, final boolean isFirstPage) {
        // Writes one page into databaseTemp inside a single transaction and returns the highest
        // revision among its objects.
        logger.log(Level.CONFIG, "handleResponse:" + tableName);
        // Callers must filter out null responses; syncWebService does so before calling.
        if (responseObj == null) {
            throw new RuntimeException("responseObj is null.");
        }

        List<ObjectTO> objects = responseObj.getAddedOrUpdated();
        boolean maybeHaveEventOverlap = responseObj instanceof ItemResponseTO;
        int returnedRevison = 0;

        // Must already be set by setupDatabases or setDatabaseTemp, or lock throws
        // NullPointerException.
        DatabaseService database = databaseTemp;

        try {
            // Any exception below skips setTransactionSuccessful, so the page is rolled back. The
            // exception then propagates to syncWebService, which does not catch it.
            database.lock();
            database.beginTransaction();

            for (int i = 0; i < objects.size(); i++) {
                ObjectTO nextItem = objects.get(i);

                // normalize the object before storing it
                nextItem.canonicalize();

                // Keeps a running maximum: revisions 3, 7 and 5 give 7, and an empty page gives 0.
                if (nextItem.getRevision() > returnedRevison) {
                    returnedRevison = nextItem.getRevision();
                }

                // add object into the database
                ContentValues cv = nextItem.asContentValues();

                String eventId = "0";
                String itemId = "0";
                // Event ids are read from ContentValues keys written with brackets, "[_id]" and
                // "[ItemId]", compared without regard to case. If asContentValues uses other keys,
                // both ids stay "0".
                if (tableName.equalsIgnoreCase("Event")) {
                    // Get eventId and itemId from object
                    Set<Map.Entry<String, Object>> ms = cv.valueSet();
                    Iterator<Map.Entry<String, Object>> itr = ms.iterator();

                    while (itr.hasNext()) {
                        Map.Entry<String, Object> entry = itr.next();
                        String col = entry.getKey().toString();
                        Object val = entry.getValue();

                        if (col.equalsIgnoreCase("[_id]")) {
                            eventId = val.toString();
                        }
                        else if (col.equalsIgnoreCase("[ItemId]")) {
                            itemId = val.toString();
                        }
                    }
                }

                long result = database.insertOrUpdate(tableName, cv);
                System.out.println("Result: " + result);

                // Runs after the row is written and inside the same lock and transaction, so a
                // failure here also rolls back the page.
                nextItem.doExtraDbWork();

                // When the flag is false the parse runs for every table. For non-Event tables both
                // ids are "0", while a non-numeric Event id throws NumberFormatException and rolls
                // back the page.
                if (!LibraryApplication.context.getResources().getBoolean(R.bool.disable_auto_add_myschedule)) {
                    // auto add these to myschedule
                    // convert strings to ints
                    int eventIdInt = Integer.parseInt(eventId);
                    int itemIdInt = Integer.parseInt(itemId);

                    if (tableName.equalsIgnoreCase("Event")) {
                        Integer[] itemEvent = { eventIdInt, itemIdInt };

                        Log.d(TAG, "eventIdInt=" + eventIdInt + "--itemIdInt=" + itemIdInt);

                        ArrayList<Integer[]> myScheduleList = AutoAddFavMyScheduleSharedPrefUtil.getInstance().getList(LibraryApplication.context);
                        myScheduleList.add(itemEvent);

                        AutoAddFavMyScheduleSharedPrefUtil.getInstance().saveList(LibraryApplication.context, myScheduleList);
                    }
                }

                int logStatus;
                if (result < 0) {
                    logStatus = -1;
                }
                else if (result == 0) {
                    logStatus = 0;
                }
                else {
                    logStatus = 1;
                }
            }

            // Deleted ids are applied only on page 0; each one removes the row whose _id equals
            // that id as a string.
            if (isFirstPage) {
                List<Integer> deleters = responseObj.getDeleted();

                // delete the objects marked for deletion
                for (int i = 0; i < deleters.size(); i++) {
                    database.delete(tableName, "_id=?", Integer.toString(deleters.get(i)));
                }

                Log.d(TAG, tableName + " completed " + objects.size() + " inserts/updates and " + deleters.size() + " deletes");
            }
            else {
                Log.d(TAG, tableName + " completed " + objects.size() + " inserts/updates and NOT doing deletes");
            }

            database.setTransactionSuccessful();
        }
        finally {
            // endTransaction commits or rolls back before the lock is released.
            database.endTransaction();
            database.unlock();
        }

        return returnedRevison;
    }

    /**
     * Called before each page request for the Geocache, ObjectiveMet and ChallengeStatus tables.
     */
    public abstract void syncUserData(String tableName);

    /**
     * Built lazily and cached. UPPER_CAMEL_CASE maps a Java field such as itemId to the JSON name
     * ItemId.
     */
    public Gson getGsonParser() {
        if (myGsonParser == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
            myGsonParser = builder.create();
        }

        return myGsonParser;
    }

    private void purgeFromFileCache(long id) {
        try {

            if (LibraryApplication.context == null) {
                return;
            }
        }
        catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return;
        }
        catch (VerifyError e) {
            e.printStackTrace();
            return;
        }
        String cacheDir = LibraryApplication.context.getFilesDir().getAbsolutePath();
        String fileName = Long.toString(id);

        File file = new File(cacheDir + "/" + fileName + ".html");
        if (file.exists() && !file.delete()) {
            // delete failed
            throw new RuntimeException("failed to delete existing file in file cache. unable to continue.");
        }
    }

    /**
     * Abstract hook that takes a day count; all of its behaviour comes from subclasses.
     */
    public abstract void handleOldEvents(int daysToCache);
}
