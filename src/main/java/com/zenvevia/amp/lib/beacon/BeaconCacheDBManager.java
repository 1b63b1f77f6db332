/*
 * Caches beacon sightings in a local table and uploads them to a logging endpoint. Rows are
 * inserted, read back as BeaconAnalytics objects, or wiped, and each of these steps runs between
 * the user database's lock and unlock. UploadCachedBeaconAnalyticsTask posts each item of the list
 * it is given on a background thread, trying each one up to three times and removing it once sent.
 * Back on the main thread, a fresh upload that failed stores the leftover items in the table, and
 * a fully successful upload from the cache empties the table.
 */
package com.zenvevia.amp.lib.beacon;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconCacheDBManager {
    private static final String TAG = "BeaconCacheDBManager";
    private static final String DB_BEACONANALYTICSCACHE_TABLE = "BeaconAnalytics";

    private static final String COLUMN_UUID = "uuid";
    private static final String COLUMN_MAJOR = "major";
    private static final String COLUMN_MINOR = "minor";
    private static final String COLUMN_GUID = "GUID";
    private static final String COLUMN_TIMESTAMP = "timeStamp";
    private static final String COLUMN_PROX = "prox";
    private static final String SUBMIT_URL = "Beacon.svc/submit";
    private static final int MAX_POST_ATTEMPTS = 3;


    /**
     * Keys are wrapped in square brackets, which SQLite accepts as quoted identifiers, while the
     * read path looks columns up by their bare names. The insert runs between lock and unlock like
     * the other table methods here.
     */
    public static void insertValuesIntoBeaconAnalyticsTable(String UUID, int major, int minor, String GUID, String timeStamp, String prox) {
        ContentValues insertObject = new ContentValues();

        insertObject.put("[" + COLUMN_UUID + "]", UUID);
        insertObject.put("[" + COLUMN_MAJOR + "]", major);
        insertObject.put("[" + COLUMN_MINOR + "]", minor);
        insertObject.put("[" + COLUMN_GUID + "]", GUID);
        insertObject.put("[" + COLUMN_TIMESTAMP + "]", timeStamp);
        insertObject.put("[" + COLUMN_PROX + "]", prox);

        DatabaseService database = DatabaseManager.getUserDatabase();

        try {
            database.lock();
            long val = database.insert(DB_BEACONANALYTICSCACHE_TABLE, insertObject);
            Log.i(TAG, "val=" + val);
        } finally {
            database.unlock();
        }
    }

    /**
     * Reads every row into a new list in query order. Any exception is printed and the rows read
     * so far are returned, so a failure gives a partial or empty list instead of throwing, and
     * unlock still runs.
     */
    public static List<BeaconAnalytics> getValuesFromBeaconCacheTable() {
        DatabaseService database = DatabaseManager.getUserDatabase();
        List<BeaconAnalytics> analytics = new ArrayList<BeaconAnalytics>();
        try {
            database.lock();
            Cursor cursor = database.rawQuery("SELECT * FROM " + DB_BEACONANALYTICSCACHE_TABLE);
            while (cursor.moveToNext()) {
                String UUID = cursor.getString(cursor.getColumnIndex(COLUMN_UUID));
                int major = cursor.getInt(cursor.getColumnIndex(COLUMN_MAJOR));
                int minor = cursor.getInt(cursor.getColumnIndex(COLUMN_MINOR));
                String GUID = cursor.getString(cursor.getColumnIndex(COLUMN_GUID));
                String timeStamp = cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP));
                String prox = cursor.getString(cursor.getColumnIndex(COLUMN_PROX));
                analytics.add(new BeaconAnalytics(UUID, major, minor, GUID, timeStamp, prox));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.unlock();
        }
        return analytics;
    }

    public static void deleteBeaconAnalyticsTableContents() {
        DatabaseService database = DatabaseManager.getUserDatabase();
        try {
            database.lock();
            database.deleteAll(DB_BEACONANALYTICSCACHE_TABLE);
        } finally {
            database.unlock();
        }
    }

    private static String getISO8601StringForDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Holds one sighting. Its fields are package-visible so the task reads them directly for the
     * JSON body and for caching.
     */
    public static class BeaconAnalytics {
        String uuid, GUID, timeStamp, prox;
        int major, minor;

        public BeaconAnalytics(String UUID, int major, int minor, String GUID, String timeStamp, String prox) {
            this.uuid = UUID;
            this.major = major;
            this.minor = minor;
            this.GUID = GUID;
            this.timeStamp = timeStamp;
            this.prox = prox;
        }
    }

    /**
     * The first list passed to execute is the input, and items are removed from that same list as
     * they are sent.
     */
    public static class UploadCachedBeaconAnalyticsTask extends AsyncTask<List<BeaconAnalytics>, JSONObject, Boolean> {
        List<BeaconAnalytics> localList = new ArrayList<BeaconAnalytics>();
        /**
         * Set through init before execute. False means the items are fresh and get cached on
         * failure; true means they came from the table, which is cleared on full success.
         */
        private boolean fromCache = false;

        public void init(boolean fromCache) {
            this.fromCache = fromCache;
        }

        @Override
        protected Boolean doInBackground(List<BeaconAnalytics>... params) {

            Boolean success = false;

            // localList is the caller's own list, so the removals below change it as well.
            localList = params[0];
            for (Iterator<BeaconAnalytics> iterator = localList.iterator(); iterator.hasNext(); ) {
                BeaconAnalytics beacon = iterator.next();
                int attemptCount = 0;
                success = false;
                // Each item gets up to MAX_POST_ATTEMPTS tries. For example, fail, fail, succeed
                // sends it on the third try with attemptCount at 2, while three failures leave it
                // in the list and the loop moves on.
                while (success == false && attemptCount < BeaconCacheDBManager.MAX_POST_ATTEMPTS) {
                    success = sendAnalytic(beacon);
                    if (success == false) {
                        attemptCount++;
                    }
                    if (success == true) {
                        // sent entries are dropped so only unsent ones get cached
                        iterator.remove();
                    }
                }
            }

            Log.d("BeaconAnalytics", "from Cache: " + Boolean.toString(fromCache) + "success: " + Boolean.toString(success));

            // success holds only the last item's outcome, so the isEmpty check is what makes true
            // mean every item was sent. An empty input list returns false because success stays
            // false.
            return success && localList.isEmpty();
        }

        @Override
        protected void onProgressUpdate(JSONObject... progress) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A fresh upload that did not fully succeed writes its leftover items one insert at a
            // time. A cache upload that returned false leaves the table as it was.
            if (!fromCache) {
                if (!result) {
                    //save values to cache here
                    for (BeaconAnalytics beacon : localList) {
                        BeaconCacheDBManager.insertValuesIntoBeaconAnalyticsTable(beacon.uuid, beacon.major, beacon.minor, beacon.GUID, beacon.timeStamp, beacon.prox);
                    }
                }
            }
            // A true result for an upload from the cache clears the whole cache table.
            if (result && fromCache) {
                BeaconCacheDBManager.deleteBeaconAnalyticsTableContents();
            }
        }

        /**
         * Maps fields to the JSON keys the endpoint receives, with GUID sent as deviceid and prox
         * as proximity. A JSONException is printed and the object built so far is serialized.
         */
        private String getJsonBody(BeaconAnalytics beacon) {
            JSONObject json = new JSONObject();
            try {
                json.put("uuid", beacon.uuid);
                json.put("major", beacon.major);
                json.put("minor", beacon.minor);
                json.put("deviceid", beacon.GUID);
                json.put("proximity", beacon.prox);
                json.put("timestamp", beacon.timeStamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * Makes one POST per call with a new client, whose connection manager is shut down in
         * finally. Only status 200 counts as success; any other status or any exception returns
         * false, which the loop treats as a failed attempt.
         */
        private boolean sendAnalytic(BeaconAnalytics beacon) {
            String jsonBody = getJsonBody(beacon);
            String uri = "https://api.example/uat/app/262/beacons/logging";
            HttpPost request = new HttpPost(uri);
            request.addHeader("Content-Type", "application/json");
            // Turns off Expect: 100-continue so the body goes out with the headers without waiting
            // for an interim reply.
            request.getParams().setBooleanParameter("http.protocol.expect-continue", false);

            DefaultHttpClient client = new DefaultHttpClient();
            try {
                StringEntity entity = new StringEntity(jsonBody, "UTF-8");
                request.setEntity(entity);
                HttpResponse response = client.execute(request);
                response.getEntity().getContent();
                return response.getStatusLine().getStatusCode() == 200;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            return false;
        }
    }
}
