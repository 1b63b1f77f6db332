/*
 * Loading service for event content. It opens the local databases on a background thread and
 * supplies the data URL, app domain and files directory to the base class. It also works out how
 * many past and future days of events to sync and reads per-table revision numbers from the
 * database. The constructor injects this class's own fields through the application component,
 * after which LoadingService_Factory sets the base-class fields and these same fields again.
 */
package com.zenvevia.amp.lib.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.TableRevision;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.EventService;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class LoadingService extends AbstractLoadingService {

    private final String TAG = "Cal-LoadingService";
    /**
     * Holds LibraryApplication.context, which the constructor casts to LibraryApplication, so that
     * context must already be set when this class is built.
     */
    private Context mCtx;

    /**
     * Hides the hostProvider declared in AbstractLoadingService. setContentStrings reads this one,
     * and LoadingService_Factory sets both.
     */
    @Inject HostProvider hostProvider;
    @Inject EventService eventSvc;

    @Inject public LoadingService() {
        mCtx = LibraryApplication.context;
        ((LibraryApplication)mCtx).getComponent().inject(this);
    }

    @Override
    public void loadDatabase() {
        // loadDatabase returns at once while loading runs on the new thread. Only IOException is
        // reported, to the delegate if one is set; any other exception ends the thread.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    getDatabasesToLoad();
                } catch (IOException e) {
                    LoadingDelegate delegate = getDelegate();
                    if(delegate!=null){
                        delegate.handleError();
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void setupContentSyncer() {
        // nothing to do here
    }

    public boolean migrateData() {
        Log.d(TAG+"-migrateData():", "finishedSync="+finishedSync);
        // The flag is set before migration runs, whether or not migration succeeds; the log line
        // shows its earlier value.
        finishedSync = true;
        boolean migrate = false;
        try {
            migrate = DatabaseManager.migrateData();
        } catch (IOException e) {
            Log.e("DATA_MIGRATE", "Error migrating", e);
        }
        // false when DatabaseManager returns false or throws IOException.
        return migrate;
    }

    protected void getDatabasesToLoad() throws IOException{
        // The call with true comes first, and the call with false supplies the service kept by the
        // base class. The temp database follows the same pair.
        DatabaseManager.getDatabase(true);
        setDatabase(DatabaseManager.getDatabase(false));
        DatabaseManager.getDatabaseTemp(true);
        setDatabaseTemp(DatabaseManager.getDatabaseTemp(false));
    }

    @Override
    public void setContentStrings() {
        String contentBaseUrl = hostProvider.getDataServiceUrl();
        String domainId = AppDomain.getAppDomainID();
        setAppDomainString(domainId);
        setContentStrings(contentBaseUrl, domainId);
    }

    @Override
    public void calculateEventValues() {
        int futureDays = getFutureDays();
        if (futureDays == CACHE_REST_OF_MONTH) {
            Calendar cal = new GregorianCalendar();
            // Example: on the 10th of a 31-day month, 31 - 10 = 21 days remain, plus 1 for today
            // gives 22.
            int daysLeftInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
            futureDays = daysLeftInMonth + 1;
        } else if (futureDays == CACHE_NEXT_MONTH) {
            Calendar cal = new GregorianCalendar();
            int daysLeftInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
            // Example: on 10 January, 21 days remain and a 28-day February adds 28, so with today
            // the result is 50.
            cal.add(Calendar.MONTH, 1);
            int daysInCurrentAndNextMonth = daysLeftInMonth + cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            futureDays = daysInCurrentAndNextMonth + 1;
        }

        String syncRange = LibraryApplication.getAppDomainSetting("EventSyncDateRange", "Floating");

        int pastDays = LibraryApplication.getAppDomainSettingInt("numDaysInPast", -1);
        // -1 marks the setting as absent and falls back to the old_events_cached resource.
        if( pastDays == -1 ) {
            pastDays = mCtx.getResources().getInteger(R.integer.old_events_cached);
        }

        calculateEventValues(syncRange, pastDays, futureDays);
    }

    /**
     * Returns the number of days in the future to return events for.  First uses the setting from the launch landing screen
     * if available.  Then looks to see if there is a server setting of "numDaysInFuture" available and uses that.  Then
     * finally uses the number from the resources if no other value is found.
     */
    public int getFutureDays(){
        SharedPreferences launchSettings = mCtx.getSharedPreferences("LaunchPrefs", Context.MODE_PRIVATE);
        int futureDays = launchSettings.getInt("NumDaysToCache", -1);
        if(futureDays == -1){
            futureDays = LibraryApplication.getAppDomainSettingInt("numDaysInFuture", -1);
        }
        if(futureDays == -1){
            // parseInt throws NumberFormatException if the event_days_to_cache string is not an
            // integer.
            futureDays = Integer.parseInt(mCtx.getResources().getString(R.string.event_days_to_cache));
        }
        return futureDays;
    }

    @Override
    public void setLocalFilesDirectory() {
        setFilesDirectory(mCtx.getFilesDir().getAbsolutePath());
    }

    @Override
    public void addGeoLocationServices()
    {
        //nothing to add for a calendar
    }

    @Override
    public Map<String, TableRevision> getMaxRevisionsFromDb() {
        Map<String, TableRevision> maxRevisionLookup = new HashMap<String, TableRevision>();
        DatabaseService database = getDatabase();
        Cursor rs;
        Log.d(TAG, "is database null?"+(database==null));
        try{
            database.lock();
            rs = database.rawQuery("SELECT TableName, MaxRevision FROM MaxRevisionNumbers");
            Log.d(TAG, "have rows: " + rs.getCount());
            while (rs.moveToNext()) {
                // Keys are lowercased to match updateMaxRevisionNumber, so names that differ only
                // in case collapse and the later row wins. On SQLiteException the map keeps the
                // rows read so far.
                String tableName = rs.getString(0).toLowerCase();
                maxRevisionLookup.put(tableName, new TableRevision(tableName, rs.getInt(1)));
            }

            rs.close();
        } catch(SQLiteException e){
            Log.e(TAG, "There was an error querying maxrevisionnumbers.");
            e.printStackTrace();
        }
        finally{
            database.unlock();
        }

        return maxRevisionLookup;
    }

    @Override
    public EventService getEventService() {
        return eventSvc;
    }

}
