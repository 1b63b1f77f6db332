/*
 * Reads and writes two challenge tables in the user database. One table has a row per challenge
 * recording whether its instructions were shown; the other has a row per objective holding its
 * status and answer values. Every method takes the database from
 * DatabaseManager.getUserDatabase(), locks it, runs its statement and unlocks in a finally block,
 * so callers do no locking of their own. Booleans are written through ContentValues and read back
 * as text, where "1" means true. deleteChallengeTables clears both tables for one challenge.
 */
package com.zenvevia.amp.lib.challenge;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

public class ChallengeObjectiveDBManager {


    /**
     * When written, column names are wrapped in square brackets, SQLite's quoted-identifier form;
     * in the raw queries they are used bare.
     */
    private static final String Column_Instruction_Show = "instruction_show";
    private static final String Column_Challenge_ID = "challengeId";

    private static final String Column_Objective_ID = "objectiveId";
    private static final String Column_Objective_Status = "objective_status";
    private static final String Column_Objective_Selected_Answer = "objective_selected_answer";
    private static final String Column_Objective_Correct_Answer = "objective_correct_answer";
    private static final String Column_Objective_Check_Answer = "objective_check_answer";


    public static final int Instruction_Show=0;
    public static final int Instruction_NotShow=1;

    private static final String DB_INSTRUCTIONS_SHOW_TABLE = "Challenge_Instructions_Show";
    private static final String DB_OBJECTIVES_TABLE = "ChallengeObjectives";
    /**
     * These status strings go into the objective_status column and are returned exactly as stored.
     */
    public static final String OBJECTIVE_STATUS_LOCKED = "LOCKED";
    public static final String OBJECTIVE_STATUS_UNLOCKED = "UNLOCKED";
    public static final String OBJECTIVE_STATUS_FAILED = "FAILED";
    public static final String OBJECTIVE_STATUS_PASSED = "PASSED";
    private static final String TAG = "ChallengeObjectiveDBManager";

    /**
     * insert value in Challenge_Instructions_Show table
     *
     * @param challengeId
     * @param instruction_show
     */

    public static void insertIntoInstructionsTable(int challengeId, boolean instruction_show) {
        ContentValues insertValues = new ContentValues();
        // A challengeId of 0 leaves insertValues empty, and it is still passed to insertOrUpdate
        // below.
        if (challengeId != 0) {
            insertValues.put("[" + Column_Challenge_ID + "]", challengeId);
            insertValues.put("[" + Column_Instruction_Show + "]", instruction_show);

        }
        Log.i(TAG, "challengeId=" + challengeId + "," + Column_Instruction_Show + "=" + instruction_show);
        DatabaseService db = DatabaseManager.getUserDatabase();
        try {
            db.lock();
            // The third argument names challengeId as the key column for this insert-or-update.
            long val = db.insertOrUpdate(DB_INSTRUCTIONS_SHOW_TABLE, insertValues, Column_Challenge_ID);
            Log.i(TAG, "val=" + val);
        } finally {
            // The finally block releases the lock even when the insert throws.
            if (db != null) db.unlock();
        }
    }

    /**
     * Logs the values of the instructions show table; always returns null.
     */

    public static Item getValuesFromInstructionsTable() {
        Item item = null;
        DatabaseService db = DatabaseManager.getUserDatabase();
        try {
            db.lock();
            String query = "SELECT * FROM " + DB_INSTRUCTIONS_SHOW_TABLE;
            Cursor c = db.rawQuery(query);
            // Each row's challengeId and instruction_show are written to the error log.
            while (c.moveToNext()) {
                int index = 0;
                //Column_Challenge_ID
                index = c.getColumnIndex(Column_Challenge_ID);
                int challengeId = c.getInt(index);

                index = c.getColumnIndex(Column_Instruction_Show);
                String instruction_show = c.getString(index);
                Log.e(TAG, "" + challengeId);
                Log.e(TAG, "" + instruction_show);

            }
            c.close();

        } finally {
            if (db != null) db.unlock();
        }
        return item;
    }

    /**
     * get the value for instruction Show from table
     *
     * @param challengeId
     */

    public static boolean getInstructionShowValue(int challengeId) {
        DatabaseService db = DatabaseManager.getUserDatabase();
        boolean instruction_show = false;
        try {
            db.lock();
            // challengeId is an int, so it goes straight into the WHERE clause as a number.
            String query = "SELECT " + Column_Instruction_Show + " FROM " + DB_INSTRUCTIONS_SHOW_TABLE + " WHERE (" + Column_Challenge_ID + "=" + challengeId + ")";
            Cursor c = db.rawQuery(query);
            // With no matching row the result stays false; with several rows, the last one read
            // decides.
            while (c.moveToNext()) {
                int index = 0;
                //instruction_show
                index = c.getColumnIndex(Column_Instruction_Show);
                String inst = c.getString(index);
                // A true Boolean put through ContentValues is stored as 1, so getString yields
                // "1". Any other text, "0" included, reads as false.
                if (inst.equalsIgnoreCase("1")) {
                    instruction_show = true;
                } else {
                    instruction_show = false;
                }
                Log.e(TAG, "" + instruction_show);
            }
            c.close();
        } finally {
            if (db != null) db.unlock();
        }
        return instruction_show;
    }

    /**
     * insert values in challenge objective table
     *
     * @param objectiveId
     * @param challengeId
     * @param objective_status
     * @param objective_selected_answer
     * @param objective_correct_answer
     * @param objective_check_answer
     */
    public static void insertIntoObjectivesTable(int objectiveId, int challengeId, String objective_status, int objective_selected_answer, int objective_correct_answer, boolean objective_check_answer) {
        ContentValues insertValues = new ContentValues();
        // An objectiveId of 0 leaves the values empty, just as a challengeId of 0 does for the
        // instructions table.
        if (objectiveId != 0) {
            insertValues.put("[" + Column_Objective_ID + "]", objectiveId);
            insertValues.put("[" + Column_Challenge_ID + "]", challengeId);
            insertValues.put("[" + Column_Objective_Status + "]", objective_status);
            insertValues.put("[" + Column_Objective_Correct_Answer + "]", objective_correct_answer);
            insertValues.put("[" + Column_Objective_Selected_Answer + "]", objective_selected_answer);
            insertValues.put("[" + Column_Objective_Check_Answer + "]", objective_check_answer);

        }
        Log.i(TAG, Column_Objective_ID + "=" + objectiveId + "," + Column_Objective_Status + "=" + objective_status + "," + Column_Objective_Correct_Answer + " =" + objective_correct_answer + "," + Column_Objective_Selected_Answer + "=" + objective_selected_answer + "," + Column_Objective_Check_Answer + "=" + objective_check_answer);
        DatabaseService db = DatabaseManager.getUserDatabase();
        try {
            db.lock();
            // Objective rows use objectiveId, not challengeId, as the key column.
            long val = db.insertOrUpdate(DB_OBJECTIVES_TABLE, insertValues, Column_Objective_ID);
            Log.i(TAG, "val=" + val);
        } finally {
            if (db != null) db.unlock();
        }
    }

    /**
     * get the list of objective status for all stored objectives
     */
    public static List<String> getObjectiveStatusArray() {
        DatabaseService db = DatabaseManager.getUserDatabase();
        // Holds one entry per objective row across all challenges, in cursor order. An empty table
        // gives an empty list, not null.
        ArrayList<String> status = new ArrayList<String>();
        try {
            db.lock();
            String query = "SELECT * FROM " + DB_OBJECTIVES_TABLE;
            Cursor c = db.rawQuery(query);
            while (c.moveToNext()) {
                int index = 0;
                index = c.getColumnIndex(Column_Objective_Status);
                status.add(c.getString(index));
            }
            c.close();
        } finally {
            if (db != null) db.unlock();
        }

        return status;
    }

    public static String getObjectiveStatusValue(int objId) {
        DatabaseService db = DatabaseManager.getUserDatabase();
        // Stays null when no row matches objId; otherwise it holds the status of the last matching
        // row.
        String status = null;
        try {
            db.lock();
            String query = "SELECT * FROM " + DB_OBJECTIVES_TABLE + " WHERE (" + Column_Objective_ID + "=" + objId + ")";
            Log.e(TAG + "-getObjectiveStatusValue", "query::" + query);
            Cursor c = db.rawQuery(query);
            while (c.moveToNext()) {
                int index = 0;
                index = c.getColumnIndex(Column_Objective_Status);
                status = c.getString(index);
            }
            c.close();
        } finally {
            if (db != null) db.unlock();
        }
        return status;
    }

    /**
     * returns the stored values for the objective
     *
     * @param oId
     */
    public static Objectives getObjectiveValues(int oId) {
        DatabaseService db = DatabaseManager.getUserDatabase();
        // With no matching row, the returned object keeps its defaults: id and answers 0, status
        // null, and check answer null.
        Objectives objectives = new Objectives();
        try {
            db.lock();
            String query = "SELECT * FROM " + DB_OBJECTIVES_TABLE + " WHERE (" + Column_Objective_ID + "=" + oId + ")";
            Cursor c = db.rawQuery(query);
            boolean objective_check_answer = false;
            while (c.moveToNext()) {
                int index = 0;
                index = c.getColumnIndex(Column_Objective_Correct_Answer);
                int objective_correct_answer = c.getInt(index);
                index = c.getColumnIndex(Column_Objective_Selected_Answer);
                int objective_selected_answer = c.getInt(index);
                index = c.getColumnIndex(Column_Objective_Status);
                String objectiveStatus = c.getString(index);
                index = c.getColumnIndex(Column_Objective_Check_Answer);
                // The check answer is read as text, and "1" maps to true. The column must hold a
                // value, since equalsIgnoreCase is called on the result.
                String check = c.getString(index);
                if (check.equalsIgnoreCase("1")) {
                    objective_check_answer = true;
                } else {
                    objective_check_answer = false;
                }
                objectives.setObjective_check_answer(objective_check_answer);
                objectives.setObjective_correct_answer(objective_correct_answer);
                objectives.setObjective_selected_answer(objective_selected_answer);
                objectives.setObjective_status(objectiveStatus);
                objectives.setObjectiveId(oId);
            }
            c.close();
        } finally {
            if (db != null) db.unlock();
        }
        return objectives;
    }

    public static void deleteChallengeTables(int id){
        // Resets the challenge's completed-objective count to 0 through ChallengeObjectiveManager
        // before its rows are deleted.
        ChallengeObjectiveManager.setCompletedObjectives(id,0);
        DatabaseService db = DatabaseManager.getUserDatabase();
        try{
            db.lock();
            // Both deletes run under one lock, objectives first and then the instructions row, and
            // each matches the same challenge id.
            String deleteObjectivesQuery="DELETE from "+ DB_OBJECTIVES_TABLE +" WHERE "+Column_Challenge_ID+"="+id;
            String deleteInstructionsQuery="DELETE from "+DB_INSTRUCTIONS_SHOW_TABLE +" WHERE "+Column_Challenge_ID+"="+id;
            db.execSQL(deleteObjectivesQuery);
            db.execSQL(deleteInstructionsQuery);
        }finally {
            if(db != null)db.unlock();
        }

    }


    public static class Objectives {
        /**
         * A boxed Boolean, so it stays null until a row sets it, while the int fields default to
         * 0.
         */
        Boolean objective_check_answer;
        int objectiveId;
        String objective_status;
        int objective_correct_answer;
        int objective_selected_answer;

        public int getObjectiveId() {
            return objectiveId;
        }

        public void setObjectiveId(int objectiveId) {
            this.objectiveId = objectiveId;
        }

        public String getObjective_status() {
            return objective_status;
        }

        public void setObjective_status(String objective_status) {
            this.objective_status = objective_status;
        }

        public int getObjective_correct_answer() {
            return objective_correct_answer;
        }

        public void setObjective_correct_answer(int objective_correct_answer) {
            this.objective_correct_answer = objective_correct_answer;
        }

        public int getObjective_selected_answer() {
            return objective_selected_answer;
        }

        public void setObjective_selected_answer(int objective_selected_answer) {
            this.objective_selected_answer = objective_selected_answer;
        }

        public Boolean getObjective_check_answer() {
            return objective_check_answer;
        }

        public void setObjective_check_answer(Boolean objective_check_answer) {
            this.objective_check_answer = objective_check_answer;
        }
    }

}
