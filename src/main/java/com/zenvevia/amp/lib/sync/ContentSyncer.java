/*
 * Database side of content syncing. It points the syncer at the main and main-temp databases,
 * deletes ended events from the temp database, reads the highest revision value stored for a
 * table, and records revision numbers in MaxRevisionNumbers. Each database step is wrapped in lock
 * and unlock on the DatabaseService, with unlock in a finally block so it also runs on early
 * return or exception. The constructor runs before ContentSyncer_Factory injects any fields.
 */
package com.zenvevia.amp.lib.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.inject.Inject;

public class ContentSyncer extends AbstractContentSyncer {

    private final static String TAG = "ContentSyncer";

    //Just uses the defaults for now - no overrides of this implemented
    @Override
    public void syncUserData(String additionalParams) {
        //nothing to do here
    }

    @Inject
    public ContentSyncer() throws SQLException {
        super();
        // A resource value of 0 keeps whatever page size the superclass already has. Any other
        // value, negative included, goes to setNumItems.
        int numItems = LibraryApplication.context.getResources().getInteger(R.integer.num_items_per_page);
        if(numItems != 0){
            setNumItems(numItems);
        }
    }

    @Override
    public void setupDatabases() {
        setDatabaseMain(DatabaseManager.getMainDatabase());
        setDatabaseTemp(DatabaseManager.getMainTempDatabase());
    }

    @Override
    public void handleOldEvents(int oldEventsCached) {
        boolean hideOldEvents = LibraryApplication.context.getResources().getBoolean(R.bool.hide_old_events);
        DatabaseService databaseService = getDatabaseTemp();
        try{
            databaseService.lock();

            Log.d(TAG, "handleOldEvents oldEventsToCache="+oldEventsCached);

            int deletedEvents;
            // default to 2 years if the setting is -1
            if (oldEventsCached == -1) {
                oldEventsCached = 730;
            }
            else if (oldEventsCached == 0) {
                // With 0 and hide_old_events off, nothing is deleted, and the return still passes
                // through finally so the lock is released. With it on, the offset is 0 days, so
                // every event that ended before today's midnight is removed.
                if(!hideOldEvents){
                    return;
                }
            }

            // The cutoff is the start of today moved back oldEventsCached days. For example, 30
            // gives midnight thirty days ago, and -1 becomes 730 days back.
            Calendar cal = new GregorianCalendar();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DAY_OF_YEAR, (oldEventsCached * -1)); // put it back in the past
            // Takes 13 characters from the 7th character of EndTimeWithOffsetDateTime, casts them
            // to INTEGER and compares the result with the cutoff in epoch milliseconds.
            deletedEvents = databaseService.delete("Event", "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER) < ?", Long.toString(cal.getTimeInMillis()));
            Log.d(TAG, "handleOldEvents Time in millis is " + cal.getTimeInMillis() + "---deletedEvents=" + deletedEvents);

        }catch(NoClassDefFoundError e){
            Log.d(TAG, "Class not defined", e);
        }
        finally{
            databaseService.unlock();
        }
    }

    @Override
    public int getMaxRevNumber(String rev, String tableName, int objectType){
        // Stays 0 when rev or tableName is null, or when the query throws SQLiteException.
        int maxRev = 0;

        if(rev != null && tableName != null){
            Cursor cursor;
            DatabaseService databaseService = getDatabaseMain();
            try{
                databaseService.lock();
                // Example: rev "Rev", table "ItemSubitem" and the event type give SELECT
                // MAX(ItemSubitem.Rev) FROM ItemSubitem INNER JOIN Item ON
                // Item._id=ItemSubitem.ChildId WHERE Item.ItemType='event'. Any other non-normal
                // type turns = into !=.
                String query = "SELECT MAX(" + tableName + "." + rev + ") FROM " + tableName;
                String inner = " INNER JOIN Item ON Item._id=" + tableName;
                if(tableName.equalsIgnoreCase("ItemSubitem")){
                    inner = inner + ".ChildId";
                }
                else{
                    inner = inner + ".ItemID";
                }
                String where = " WHERE Item.ItemType" + ((objectType == SERVICE_TYPE_EVENT) ? "" : "!") + "='event'";
                StringBuilder queryBuilder = new StringBuilder(query);
                // SERVICE_TYPE_NORMAL takes the max over the whole table. For the Item table the
                // join is skipped, because Item.ItemType is already in scope.
                if(objectType != SERVICE_TYPE_NORMAL){
                    if(!tableName.equalsIgnoreCase("Item")){
                        queryBuilder.append(inner);
                    }
                    queryBuilder.append(where);
                }
                query = queryBuilder.toString();
                cursor = databaseService.rawQuery(query);
                while(cursor.moveToNext()){
                    maxRev = cursor.getInt(0);
                }
                cursor.close();
            }catch(SQLiteException e){
                e.printStackTrace();
            }
            finally {
                databaseService.unlock();
            }
        }
        return maxRev;
    }

    @Override
    public void updateMaxRevisionNumber(String tableName, int revisionNumber){
        ContentValues values = new ContentValues();
        // The name is lowercased, matching the lowercased keys that
        // LoadingService.getMaxRevisionsFromDb builds from this table. TableName is passed to
        // insertOrUpdate as its key column.
        values.put("[TableName]", tableName.toLowerCase());
        values.put("[MaxRevision]", revisionNumber);
        DatabaseService databaseService = getDatabaseTemp();
        try{
            databaseService.lock();
            databaseService.insertOrUpdate("MaxRevisionNumbers", values, "TableName");
        }catch(SQLiteException e){
            e.printStackTrace();
        }
        finally{
            databaseService.unlock();
        }
    }
}
