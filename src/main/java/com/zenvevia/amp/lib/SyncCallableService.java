/*
 * Queues sync jobs for individual server tables, runs them on a four-thread pool, and tears the
 * pool down when the last job reports back. Callers add jobs with addServiceToSync or addCallable,
 * then call startSync once with a delegate. addServiceToSync turns a table name into a
 * SyncWebServiceCallable that holds an endpoint template and a target table. Each job calls
 * onCallableFinished whether it succeeds or fails; that method removes the job from the shared
 * startupCallables vector and passes the remaining count to the delegate. The volatile unlocked
 * flag and synchronization on this keep the vector from changing while startSync walks it to
 * submit jobs.
 */
package com.zenvevia.amp.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.facebook.FacebookSdk;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

public class SyncCallableService {
    private static final Logger logger = Logger.getLogger(SyncCallableService.class.getName());
    private static String TAG = SyncCallableService.class.getSimpleName();
    /**
     * Held open for the whole run. It is set by setDatabase, or filled with the main temp database
     * when still null at startSync, and cleared again at the end of a fallback run.
     */
    private DatabaseService database;
    /**
     * Created anew by each startSync and shut down when the queue empties; it stays null until
     * startSync runs, so killServices needs startSync first.
     */
    private ExecutorService executorSvc;
    /**
     * Receives the remaining job count after every job finishes, so it must be non-null by the
     * time the first job ends.
     */
    private CallableDelegate delegate;
    /**
     * Marks that database came from the fallback, so the end of the run resets it to null and the
     * next run fetches the fallback again.
     */
    private boolean fallbackDatabase;
    /**
     * False only while startSync is submitting jobs; addCallable and onCallableFinished spin until
     * it is true again.
     */
    volatile boolean unlocked = true;

    /**
     * Jobs still pending or running. An entry leaves only when its job finishes, so the size is
     * the progress count. addCallable creates the vector lazily.
     */
    private Vector<StartupCallable> startupCallables;

    /**
     * The int is how many jobs remain, reaching 0 when the run ends.
     */
    public interface CallableDelegate {
        void updateProgress(int integer);
    }

    /**
     * Takes the content syncer from the application's component. When the object is built through
     * the factory, member injection assigns the field again afterwards.
     */
    @Inject
    public SyncCallableService() {
        this.contentSyncer = ((LibraryApplication) LibraryApplication.context).component.contentSyncer();
    }

    @Inject
    AbstractContentSyncer contentSyncer;



    /**
     * Besides resetting the syncer, replaces the queue with an empty vector, dropping any jobs
     * added before.
     */
    public void resetContentSyncer() {
        this.contentSyncer.reset();

        startupCallables = new Vector<SyncCallableService.StartupCallable>();
    }

    /**
     * Interrupts running jobs and discards unstarted ones without the end-of-run steps in
     * onCallableFinished.
     */
    public void killServices() {
        executorSvc.shutdownNow();
    }

    /**
     * adds a callable for syncing based upon it's table name
     *
     * @param baseSyncServiceUrl
     * @param tableName
     * @param serverRevisionNumber
     * @return true if a callable was added
     */
    public boolean addServiceToSync(String baseSyncServiceUrl,
                                    String tableName, int serverRevisionNumber) {
        Log.d(TAG, "addServiceToSync noforceSync tableName=" + tableName);
        // A table name with no mapping yields null, which addCallable rejects, so this returns
        // false.
        return addCallable(getCallableForTableName(baseSyncServiceUrl, tableName,
                serverRevisionNumber));

    }

    /**
     * adds a callable for syncing based upon it's table name
     *
     * @param baseSyncServiceUrl
     * @param tableName
     * @param serverRevisionNumber
     * @param startDate
     * @param numDays
     * @return true if a callable was added
     */
    public boolean addServiceToSync(String baseSyncServiceUrl,
                                    String tableName, int serverRevisionNumber, String startDate,
                                    long numDays) {
        Log.d(TAG, "addServiceToSync eventDB tableName=" + tableName);
        // A numDays of 0 or less, or an unknown event table, gives null and therefore false.
        return addCallable(getCallableForTableName(baseSyncServiceUrl, tableName,
                serverRevisionNumber, startDate, numDays));

    }

    /**
     * adds a callable to the sync queue
     *
     * @param callable
     * @return true if the callable was added
     */
    public boolean addCallable(StartupCallable callable) {
        // Waits out a startSync in progress, so the add does not change the vector during its
        // iteration.
        while(!unlocked){

        }
        if (startupCallables == null) {
            startupCallables = new Vector<SyncCallableService.StartupCallable>();
        }
        // Null is reported as false. Duplicates are kept and each copy is submitted separately.
        if (callable != null) {
            startupCallables.add(callable);
            return true;
        }
        return false;
    }

    public void setDatabase(DatabaseService database) {
        this.database = database;
    }

    public void startSync(CallableDelegate delegate) {

        // Locks out addCallable and onCallableFinished until every queued job is submitted; a job
        // that finishes early waits in onCallableFinished.
        unlocked = false;
        this.delegate = delegate;

        // this is where we can run up to four threads to sync etc..
        executorSvc = Executors.newFixedThreadPool(4);

        // fall back to the main temp database
        if (this.database == null) {
            // holdOpen keeps the database open across the run; finishHoldOpen in
            // onCallableFinished releases it once the queue is empty.
            database = DatabaseManager.getMainTempDatabase();
            fallbackDatabase = true;
            database.holdOpen();
        }

        synchronized (this) {
            // Jobs are submitted but stay in the vector until they finish. With an empty queue
            // nothing is submitted, so the end-of-run steps in onCallableFinished are not reached.
            if (startupCallables != null) {
                for (Iterator<StartupCallable> iterator = startupCallables
                        .iterator(); iterator.hasNext(); ) {
                    StartupCallable callable = iterator.next();
                    executorSvc.submit(callable);
                }
            }
        }
        unlocked = true;
    }

    /**
     * Maps a table name, compared case-insensitively, to an endpoint template with a %d
     * placeholder left for the syncer, and to the local table it fills; most names land in
     * noneventitems. For base URL B and "Keywords", the result targets noneventitems through
     * "B/keywords/since/%d" with columns Id and Revision. Unknown names give null, and a null name
     * throws.
     */
    public SyncWebServiceCallable getCallableForTableName(String baseSyncServiceUrl, String tableName, int serverRevisionNumber) {

        String service = "";
        String idColumn = "Id";
        String revisionColumn = "Revision";

        if (tableName.equalsIgnoreCase("appdomainsettings")) {
            service = baseSyncServiceUrl + "/appdomainsettings/since/%d";
            tableName = "noneventitems";
        } else if (tableName.equalsIgnoreCase("image")) {
            service = baseSyncServiceUrl + "/images/since/%d";
            tableName = "noneventitems";
        } else if (tableName.equalsIgnoreCase("keywords")) {
            service = baseSyncServiceUrl + "/keywords/since/%d";
            tableName = "noneventitems";
        } else if (tableName.equalsIgnoreCase("location")) {
            service = baseSyncServiceUrl + "/locations/since/%d";
            tableName = "noneventitems";
        } else if (tableName.equalsIgnoreCase("lookup")) {
            service = baseSyncServiceUrl + "/locationlookup/since/%d";
            tableName = "noneventitems";
        } else if (tableName.equalsIgnoreCase("noneventitems")) {

            service = baseSyncServiceUrl + "/noneventitems/since/%d";
            idColumn = "Id";
            tableName = "noneventitems";

        } else if (tableName.equalsIgnoreCase("noneventitemextraproperties")) {

            service = baseSyncServiceUrl + "/noneventitemextraproperties/since/%d";
            idColumn = "Id";
            tableName = "noneventitems";

        } else if (tableName.equalsIgnoreCase("noneventitemlocation")) {

            service = baseSyncServiceUrl + "/noneventitemlocations/since/%d";
            idColumn = "Id";
            tableName = "noneventitems";
            // This endpoint's revision column is RevisionNumber instead of Revision.
            revisionColumn = "RevisionNumber";

        } else if (tableName.equalsIgnoreCase("noneventitemkeywords")) {

            service = baseSyncServiceUrl + "/noneventitemkeywords/since/%d";
            // This endpoint spells its id column ID.
            idColumn = "ID";
            tableName = "noneventitems";

        } else if (tableName.equalsIgnoreCase("noneventitemrelationships")) {

            service = baseSyncServiceUrl + "/noneventitemrelationships/since/%d";
            tableName = "noneventitems";

        } else if (tableName.equalsIgnoreCase("surveyanswer")) {

            service = baseSyncServiceUrl + "/surveys/answers/since/%d";
            idColumn = "Id";
            tableName = "noneventitems";

        } else if (tableName.equalsIgnoreCase("surveyquestion")) {

            service = baseSyncServiceUrl + "/surveys/questions/since/%d";
            idColumn = "Id";
            tableName = "noneventitems";

        } else if (tableName.equalsIgnoreCase("sponsor")) {

            // Sponsor endpoints keep their own local tables. Their lowercase names contain
            // "sponsor", which sends them through syncWebService in call().
            service = baseSyncServiceUrl + "/sponsors/alltypes/androiddevice/since/%d";
            idColumn = "Id";
            tableName = "Sponsor";

        } else if (tableName.equalsIgnoreCase("sponsororder")) {

            service = baseSyncServiceUrl + "/sponsororder/androiddevice/since/%d";
            idColumn = "Id";
            tableName = "SponsorOrder";

        } else if (tableName.equalsIgnoreCase("staticsponsor")) {

            service = baseSyncServiceUrl + "/sponsoritemsubitem/androiddevice/since/%d";
            idColumn = "Id";
            tableName = "StaticSponsor";

        } else if (tableName.equalsIgnoreCase("beaconnotifications")) {
            service = baseSyncServiceUrl + "/notifications/since/%d";
            tableName = "noneventitems";

        } else {
            // Unknown names are logged and yield null.
            logger.log(Level.SEVERE, "Could not find table to sync: " + tableName);
            tableName = null;
            service = null;
        }

        SyncWebServiceCallable retVal = null;;

        if (tableName != null && service != null) {
            retVal = new SyncWebServiceCallable(tableName,
                    service, idColumn, revisionColumn, serverRevisionNumber, false);
        }

        return retVal;
    }

    /**
     * Builds event endpoints limited to a date window. For startDate S and numDays 7, the query
     * part is "/since/%d?startDate=S&numDays=7", with startDate inserted exactly as given.
     */
    public SyncWebServiceCallable getCallableForTableName(String baseSyncServiceUrl, String tableName, int serverRevisionNumber,
                                                          String startDate, long numDays) {

        if (numDays <= 0) {
            return null;
        }

        String service = "";
        String idColumn = "Id";
        String restParams = "/since/%d?startDate=" + startDate + "&numDays=" + numDays;

        String revisionColumn = "Revision";

        // When this resource flag is true, every event table maps to Event. call() then sends it
        // through syncNewWSWithoutRecursion and skips syncWebService.
        boolean disableOldEventSync = LibraryApplication.context.getResources()
                .getBoolean(R.bool.disable_old_event_sync);

        if (tableName.equalsIgnoreCase("event")) {
            service = baseSyncServiceUrl + "/events" + restParams;
            tableName = "Event";

        } else if (tableName.equalsIgnoreCase("eventitem")) {
            // With the flag off, event item rows go to the item tables; for example,
            // eventitemkeywords becomes ItemKeywords.
            tableName = disableOldEventSync ? "Event" : "Item";
            service = baseSyncServiceUrl + "/eventitems" + restParams;

        } else if (tableName.equalsIgnoreCase("eventitemkeywords")) {
            tableName = disableOldEventSync ? "Event" : "ItemKeywords";
            service = baseSyncServiceUrl + "/eventitemkeywords" + restParams;

        } else if (tableName.equalsIgnoreCase("eventitemrelationships")) {
            tableName = disableOldEventSync ? "Event" : "ItemSubitem";
            service = baseSyncServiceUrl + "/eventitemrelationships" + restParams;

        } else if (tableName.equalsIgnoreCase("eventitemextraproperties")) {
            tableName = disableOldEventSync ? "Event" : "ItemExtraProperties";
            service = baseSyncServiceUrl + "/eventitemextraproperties" + restParams;

        } else {
            logger.log(Level.SEVERE, "Could not find table to sync: " + tableName);
            tableName = null;
            service = null;
        }

        SyncWebServiceCallable retVal = null;

        if (tableName != null && service != null) {
            retVal = new SyncWebServiceCallable(tableName,
                    service, idColumn, revisionColumn, serverRevisionNumber, false);
        }

        return retVal;
    }

    /**
     * numEventsBack becomes the callable's daysToCache, which is passed unchanged to
     * handleOldEvents.
     */
    public DeleteEventsCallable getDeleteEventsCallable(CallableDelegate delegateCaller, int numEventsBack) {
        return new DeleteEventsCallable(numEventsBack);
    }

    /**
     * Base for queued jobs. A job records its failure here instead of throwing, and
     * onCallableFinished calls logException when one is set.
     */
    public abstract static class StartupCallable implements Callable<Void> {

        private Throwable throwable;

        public Throwable getThrowable() {
            return this.throwable;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
        }

        public abstract void logException();

        public abstract String getDescription();
    }

    /**
     * Syncs one endpoint into one local table. As an inner class it uses the enclosing service's
     * contentSyncer and reports to its onCallableFinished.
     */
    public class SyncWebServiceCallable extends StartupCallable {
        private String tableName;
        private String service;
        private String serviceIdName;
        private String serviceRevisionName;
        private int serverRevisionNumber;
        private boolean paged;

        /**
         * Leaves the revision column name null, which makes call() use the syncWebService overload
         * that takes 0.
         */
        public SyncWebServiceCallable(String tableName, String service,
                                      String serviceIdName,
                                      int serverRevisionNumber) {
            this(tableName, service, serviceIdName, null,
                    serverRevisionNumber, false);
        }

        public SyncWebServiceCallable(String tableName, String service,
                                      String serviceIdName
                , String serviceRevisionName,
                                      int serverRevisionNumber, boolean paged) {
            this.tableName = tableName;
            this.service = service;
            this.serviceIdName = serviceIdName;
            this.serviceRevisionName = serviceRevisionName;
            this.serverRevisionNumber = serverRevisionNumber;
            this.paged = paged;
        }

        @Override
        public Void call() throws Exception {
            try {
                logger.log(
                        Level.CONFIG,
                        "begin execution of SyncWebServiceCallable. tableName="
                                + tableName);
                Log.d(TAG, "begin execution of SyncWebServiceCallable. tableName="
                        + tableName);

                // Lowercasing makes the checks below case-insensitive; a null tableName would
                // throw here and be caught like any other failure.
                String lowerTableName = tableName.toLowerCase();

                // Both noneventitems and event tables go through the new-style sync.
                if (lowerTableName.equals("noneventitems") || lowerTableName.equals("event")) {

                    String lastMod = null;

                    SharedPreferences syncPrefs = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD",
                            Context.MODE_PRIVATE);

                    // Order of sources: the stored preference first, then the last row of
                    // SyncSettings if that value is missing or was discarded below.
                    lastMod = syncPrefs.getString("PREFS_SYNC_LAST_MODIFIED_DATE", null);

                    // Check for an empty data model
                    List<Item> rootItems = ItemManager.getRootItems();
                    // A null root list keeps the preference value; only an empty list clears it.
                    if (rootItems != null && rootItems.size() == 0)
                        lastMod = null;

                    if (lastMod == null)
                        lastMod = getLastModFromSyncSettingsTableMainDB();

                    Log.d(TAG, "noneventitems lastMod=" + lastMod);

                    contentSyncer.syncNewWSWithoutRecursion();
                }

                boolean disableOldEventSync = LibraryApplication.context.getResources()
                        .getBoolean(R.bool.disable_old_event_sync);

                // && binds tighter than ||. So this reads: not noneventitems, and either a sponsor
                // table, or (the service contains EventService.svc or the table is event) with the
                // flag off. Event with the flag off therefore runs both syncs, and sponsor tables
                // run syncWebService regardless of the flag.
                if (!lowerTableName.equals("noneventitems") && (lowerTableName.contains("sponsor") || (
                        service.contains("EventService.svc") || lowerTableName.equals("event"))
                        && !disableOldEventSync)) {
                    // Without a revision column name the overload taking 0 is used; with one, the
                    // name is passed through.
                    if (serviceRevisionName == null) {
                        contentSyncer.syncWebService(
                                tableName, service, serviceIdName, 0,
                                serverRevisionNumber, paged);
                    } else {
                        contentSyncer.syncWebService(
                                tableName, service, serviceIdName,
                                serviceRevisionName, serverRevisionNumber, paged);
                    }
                }
                logger.log(
                        Level.CONFIG,
                        "finish execution of SyncWebServiceCallable. tableName="
                                + tableName);
                Log.d(TAG, "finish execution of SyncWebServiceCallable. tableName="
                        + tableName);
            } catch (Throwable e) {
                logger.log(Level.SEVERE,
                        "SyncWebServiceCallable threw an exception.tableName="
                                + tableName, e);
                setThrowable(e);
            } finally {
                // Runs after success or failure, so the Facebook app id is refreshed from the
                // facebookappid setting after every table sync.
                updateFacebookAppId();
            }
            // This call sits outside the try, so an exception thrown here propagates to the Future
            // instead of being stored.
            onCallableFinished(this);
            return null;
        }

        private void updateFacebookAppId() {
            String facebookId = LibraryApplication.getAppDomainSetting("facebookappid");
            Log.d(TAG, "updateFacebookAppId: " + facebookId);
            // A missing or empty id leaves the SDK's current id unchanged.
            if (!TextUtils.isEmpty(facebookId)) {
                FacebookSdk.setApplicationId(facebookId);
            }
        }

        @Override
        public void logException() {
        }

        @Override
        public String getDescription() {
            return "Table:" + tableName + " service:" + service;
        }

        /**
         * Reads every SyncSettings row under the main database lock and keeps the last row's
         * lastMod. On an exception it returns whatever was read so far, possibly null.
         */
        public String getLastModFromSyncSettingsTableMainDB() {
            DatabaseService mainDatabase = DatabaseManager.getMainDatabase();
            String lastMod = null;
            try {
                mainDatabase.lock();

                String queryString = "SELECT * FROM SyncSettings";

                Cursor features = mainDatabase.rawQuery(queryString);

                while (features.moveToNext()) {

                    lastMod = features.getString(features
                            .getColumnIndex("lastMod"));

                    Log.d(TAG, "getValuesFromSyncSettingsTable getLastModFromSyncSettingsTable lastMod=" + lastMod);
                }
                features.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unlock sits in finally, so a failed query does not leave the lock held.
                mainDatabase.unlock();
            }

            return lastMod;
        }

    }

    /**
     * Deletes old events through the syncer. Failures are stored as in SyncWebServiceCallable, but
     * no Facebook update follows.
     */
    public class DeleteEventsCallable extends StartupCallable {
        private int daysToCache;

        public DeleteEventsCallable(int daysToCache) {
            this.daysToCache = daysToCache;
        }

        @Override
        public Void call() throws Exception {
            try {
                contentSyncer.handleOldEvents(daysToCache);
            } catch (Throwable e) {
                logger.log(Level.SEVERE,
                        "SyncWebServiceCallable threw an exception.", e);
                setThrowable(e);
            }
            onCallableFinished(this);
            return null;
        }

        @Override
        public void logException() {
        }

        @Override
        public String getDescription() {
            return "delete events";
        }

    }

    /**
     * Runs on a pool thread at the end of each job. It waits for startSync to finish submitting,
     * removes the job under the lock, and reports the new count.
     */
    private void onCallableFinished(StartupCallable callable) throws IOException {
        while (!unlocked) {
        }

        // remove from queue.
        int remaining;
        synchronized (this) {
            // Vector.remove drops the first equal entry, so with duplicates queued each finish
            // still removes exactly one.
            startupCallables.remove(callable);
            remaining = startupCallables.size();
        }

        // Uses the delegate given to startSync; a null one throws here, after the job was already
        // removed.
        delegate.updateProgress(remaining);
        if (callable.getThrowable() != null) {
            callable.logException();
        }

        // With three jobs the delegate sees 2, 1 and 0, and only the finish that sees 0 runs this
        // cleanup.
        if (remaining == 0) {
            AbstractContentSyncer.newContentSyncStarted = false;
            executorSvc.shutdownNow();
            // finishHoldOpen runs whether the database came from setDatabase or from the fallback.
            database.finishHoldOpen();
            if (fallbackDatabase) {
                // Clearing the fallback lets the next startSync fetch it again and hold it open.
                database = null;
                fallbackDatabase = false;
            }
        }
    }

}
