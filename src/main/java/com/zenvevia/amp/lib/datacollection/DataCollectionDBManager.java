package com.zenvevia.amp.lib.datacollection;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data collection cache in the user database: the values of a form filled in without a network,
 * one row per field, sent by SubmitStartupValues at the next launch. It holds one form at a time.
 */
public class DataCollectionDBManager {
    private static final String DB_DATACOLLECTION_TABLE = "Data_Collection";

    private static final String COLUMN_FORM_ID = "form_id";
    private static final String COLUMN_FIELD = "field";
    private static final String COLUMN_VALUE = "value";

    /**
     * Delete all entries of the data collection cache table
     */
    public static void deleteDataCollectionCacheTable() {
        DatabaseService db = DatabaseManager.getUserDatabase();
        try {
            db.lock();
            db.deleteAll(DB_DATACOLLECTION_TABLE);
        } finally {
            db.unlock();
        }
    }

    /**
     * Keeps the form's field names and values in place of any form kept before.
     */
    public static void insertValuesIntoDataCollectionTable(int formId, Map<String, String> fieldValues) {
        DatabaseService db = DatabaseManager.getUserDatabase();
        try {
            db.lock();
            db.deleteAll(DB_DATACOLLECTION_TABLE);
            for (Map.Entry<String, String> entry : fieldValues.entrySet()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_FORM_ID, formId);
                values.put(COLUMN_FIELD, entry.getKey());
                values.put(COLUMN_VALUE, entry.getValue());
                db.insert(DB_DATACOLLECTION_TABLE, values);
            }
        } finally {
            db.unlock();
        }
    }

    /**
     * @return the kept form, or null when none is kept
     */
    public static DataCollectionCache getValuesFromDataCollectionTable() {
        DataCollectionCache cache = null;
        DatabaseService database = DatabaseManager.getUserDatabase();

        try {
            database.lock();
            Cursor resultSet = database.rawQuery("SELECT * FROM Data_Collection ORDER BY _id");

            while (resultSet.moveToNext()) {
                if (cache == null) {
                    cache = new DataCollectionCache();
                    cache.formId = resultSet.getInt(resultSet.getColumnIndex(COLUMN_FORM_ID));
                }
                cache.fields.add(resultSet.getString(resultSet.getColumnIndex(COLUMN_FIELD)));
                cache.values.add(resultSet.getString(resultSet.getColumnIndex(COLUMN_VALUE)));
            }
            resultSet.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.unlock();
        }

        return cache;
    }

    /**
     * fields[i] holds the name of values[i].
     */
    public static class DataCollectionCache {
        public int formId;
        public List<String> fields = new ArrayList<String>();
        public List<String> values = new ArrayList<String>();
    }
}
