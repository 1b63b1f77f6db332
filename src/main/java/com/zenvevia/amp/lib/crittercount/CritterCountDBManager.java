/*
 * Persists one set of critter tallies in the Critter_Count table of the user database and reads it
 * back. Every access takes the database lock and releases it in a finally block, so a failing
 * statement still unlocks. Writes go through insertOrUpdate with the butterfly column name as its
 * last argument. Reads keep only the last row the cursor returns, and the delete clears every row,
 * so the next read yields null.
 */
package com.zenvevia.amp.lib.crittercount;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

/**
 * CritterCount Database Manager
 * 
 */

public class CritterCountDBManager {
    private static final String TAG = "CritterCountDBManager";

    /**
     * The same table name is also written literally in the delete and select statements, so a
     * rename must change all three places.
     */
    private static final String DB_CRITTERCOUNT_TABLE = "Critter_Count";

    /**
     * Written in square brackets when inserting, but looked up unbracketed on the cursor, where
     * getColumnIndex matches the plain name.
     */
    private static final String COLUMN_BUTTERFLY = "butterfly";
    private static final String COLUMN_BIRD = "bird";
    private static final String COLUMN_RABBIT = "rabbit";
    private static final String COLUMN_FROG = "frog";
    private static final String COLUMN_FOX = "fox";
    private static final String COLUMN_TOTAL_COUNT = "total_count";

    /**
     * Delete all entries of critter count table data
     */
    public static void deleteCritterCountTable() {
        DatabaseService db = DatabaseManager.getUserDatabase();
        try {
            db.lock();
            // Removes every row but keeps the table, so getValuesFromCritterCountTable afterwards
            // returns null.
            db.execSQL("DELETE from Critter_Count");

        } finally {
            db.unlock();
        }
    }

    /**
     * Insert or update critter count data
     *
     * @param butterflyCount
     * @param birdCount
     * @param rabbitCount
     * @param frogCount
     * @param foxCount
     * @param totalCount
     */
    public static void insertValuesIntoCritterCountTable(int butterflyCount, int birdCount,
                                                         int rabbitCount, int frogCount, int foxCount, int totalCount) {
        ContentValues values = new ContentValues();
        // Square brackets quote an identifier in SQLite, so each key names the plain column.
        values.put("[" + COLUMN_BUTTERFLY + "]", (butterflyCount));
        values.put("[" + COLUMN_BIRD + "]", (birdCount));
        values.put("[" + COLUMN_RABBIT + "]", (rabbitCount));
        values.put("[" + COLUMN_FROG + "]", (frogCount));
        values.put("[" + COLUMN_FOX + "]", (foxCount));
        values.put("[" + COLUMN_TOTAL_COUNT + "]", (totalCount));

        Log.i(TAG, "totalCount=" + totalCount);
        DatabaseService db = DatabaseManager.getUserDatabase();
        try {
            db.lock();
            // The result of insertOrUpdate is only logged; nothing here checks whether the write
            // succeeded.
            Log.i(TAG, "val=" + db.insertOrUpdate(DB_CRITTERCOUNT_TABLE, values, COLUMN_BUTTERFLY));
        } finally {
            db.unlock();
        }
    }

    /**
     * Retrieve counts using critter count
     *
     * @return critter count
     */
    public static CritterCount getValuesFromCritterCountTable() {
        CritterCount critterCount = null;
        DatabaseService database = DatabaseManager.getUserDatabase();

        try {
            database.lock();
            Cursor resultSet = database.rawQuery("SELECT * FROM Critter_Count");

            // Each row builds a fresh object that replaces the previous one, so the last row wins;
            // with no rows the method returns null.
            while (resultSet.moveToNext()) {
                // getColumnIndex returns -1 for a missing column, and reading that index throws,
                // which the catch below absorbs.
                int butterflyCount = resultSet.getInt(resultSet.getColumnIndex(COLUMN_BUTTERFLY));
                int birdCount = resultSet.getInt(resultSet.getColumnIndex(COLUMN_BIRD));
                int rabbitCount = resultSet.getInt(resultSet.getColumnIndex(COLUMN_RABBIT));
                int frogCount = resultSet.getInt(resultSet.getColumnIndex(COLUMN_FROG));
                int foxCount = resultSet.getInt(resultSet.getColumnIndex(COLUMN_FOX));
                int totalCount = resultSet.getInt(resultSet.getColumnIndex(COLUMN_TOTAL_COUNT));
                critterCount = new CritterCount();
                critterCount.setButterflyCount(butterflyCount);
                critterCount.setBirdCount(birdCount);
                critterCount.setRabbitCount(rabbitCount);
                critterCount.setFrogCount(frogCount);
                critterCount.setFoxCount(foxCount);
                critterCount.setTotalCount(totalCount);
            }
            resultSet.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.unlock();
        }

        return critterCount;
    }

    /**
     * Plain holder for the six stored values; the fragment recomputes its total from the five
     * counts instead of reading totalCount.
     */
    public static class CritterCount {
        /**
         * The explicit 0 matches the default the other int fields get anyway.
         */
        private int butterflyCount = 0;
        private int birdCount;
        private int rabbitCount;
        private int frogCount;
        private int foxCount;
        private int totalCount;

        public int getButterflyCount() {
            return butterflyCount;
        }

        public void setButterflyCount(int count) {
            butterflyCount = count;
        }

        public int getBirdCount() {
            return birdCount;
        }

        public void setBirdCount(int count) {
            birdCount = count;
        }

        public int getRabbitCount() {
            return rabbitCount;
        }

        public void setRabbitCount(int count) {
            rabbitCount = count;
        }

        public int getFrogCount() {
            return frogCount;
        }

        public void setFrogCount(int count) {
            frogCount = count;
        }

        public int getFoxCount() {
            return foxCount;
        }

        public void setFoxCount(int count) {
            foxCount = count;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int count) {
            totalCount = count;
        }
    }
}
