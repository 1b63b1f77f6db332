/*
 * Finds stored locations within a radius of the device's position and publishes them as map
 * markers. doInBackground chooses a marker bitmap, creates LocationMarkers and walks every
 * location row from the main database, grouping rows by ItemId into AmpLocation objects. Each
 * finished location goes to handleLastLocation, which publishes it if it qualifies.
 * onProgressUpdate then adds it to markers on the UI thread, and onPostExecute hands the filled
 * markers to the delegate. Rows for one item must be adjacent in the query result, because an item
 * is finished as soon as the ItemId changes.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearMeTask extends AsyncTask<Location, AmpLocation, Void> {
    public static final int NEAR_ME_DRAWABLE = R.drawable.near_me_pin;
    /**
     * Null until doInBackground creates it. It is filled in onProgressUpdate and read in
     * onPostExecute.
     */
    LocationMarkers markers;
    private final Activity activity;
    private final NearMeDelegate delegate;
    private static final String TAG = "NearMeTask";
    /**
     * Per-task cache of icon drawables keyed by full icon path, so repeated icons are loaded once
     * per run.
     */
    private HashMap<String, Drawable> pinDrawables = new HashMap<String, Drawable>();
    private int mapId;
    private String mapPinPath;
    private MapController mapController;

    public interface NearMeDelegate {
        public void finishedNearMeUpdate(LocationMarkers markers);

        public int getNearMeRadius();

        public int getMapPinWidth();
    }

    public NearMeTask(NearMeDelegate delegate, MapController mapController, int mapId, String mapPinPath, Activity activity) {
        this.activity = activity;
        this.delegate = delegate;
        this.mapId = mapId;
        this.mapPinPath = mapPinPath;
        this.mapController = mapController;
    }

    @Override
    protected Void doInBackground(Location... currentLocation) {
        // Per-map setting that falls back to the delegate's pin width when "mappinmaxdimension" is
        // not configured.
        int mapPinMaxDimension = SettingsManager.getIntegerSetting(mapId, "mappinmaxdimension", delegate.getMapPinWidth());

        Drawable mapPin = null;
        if (mapPinPath != null) {
            // The image name is the part after the last slash. For example, "pins/red.png" gives
            // "red.png", and a path without a slash is used whole.
            mapPin = ImageFinder.getDrawable(mapPinPath.substring(mapPinPath.lastIndexOf("/") + 1), mapPinPath, mapPinMaxDimension);
        }
        Bitmap markerBitmap;

        if (mapPin != null) {
            // The cast assumes ImageFinder returned a BitmapDrawable; any other Drawable type
            // throws ClassCastException here.
            markerBitmap = ((BitmapDrawable) mapPin).getBitmap();
        } 
        else {
            // With the is_pbn resource true, the spacer image is used as the marker bitmap instead
            // of the near-me pin.
            if (activity != null && activity.getResources().getBoolean(R.bool.is_pbn)) {
                markerBitmap = ((BitmapDrawable) LibraryApplication.context.getResources().getDrawable(R.drawable.spacer)).getBitmap();
            } 
            else {
                markerBitmap = ((BitmapDrawable) LibraryApplication.context.getResources().getDrawable(NEAR_ME_DRAWABLE)).getBitmap();
            }

        }
        markers = new LocationMarkers(mapController, markerBitmap);

        String query = LocationInfoManager.getAllLocationsQuery();

        List<AmpLocation> ampLocationsToPublish = new ArrayList<AmpLocation>();

        DatabaseService database = DatabaseManager.getMainDatabase();
        Cursor cursor = null;
        try {
            // The lock is released in the finally block, so it is freed even if the query or row
            // conversion throws.
            database.lock();
            cursor = database.rawQuery(query);

            // convert cursor rows into AmpLocation objects
            int itemId = 0;
            // 0 marks "no item started yet", which is why the previous-item checks test
            // currentItemId != 0.
            int currentItemId = 0;
            while (cursor.moveToNext()) {
                itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));

                // Trace: rows (5,"a"), (5,"b"), (7,null) create item 5 with keyword "a" and then
                // add "b". On reaching 7, item 5 is handled, and item 7 is handled after the loop.
                if (itemId != currentItemId) {
                    // handle the previous item
                    if (currentItemId != 0 && currentLocation.length > 0 && currentLocation[0] != null) {

                        // An item is handled only after all its keyword rows are read, so the
                        // "gis" check in handleLastLocation sees every keyword.
                        handleLastLocation(ampLocationsToPublish.get(ampLocationsToPublish.size() - 1), currentLocation[0]);
                    }

                    // start a new location for the next item
                    AmpLocation tempLocation = createNewLocation(cursor, itemId);
                    ampLocationsToPublish.add(tempLocation);

                    currentItemId = itemId;
                } else {

                    // Continuation rows add only their Keyword; name, coordinates and icon come
                    // from the item's first row.
                    AmpLocation tempLocation = ampLocationsToPublish.get(ampLocationsToPublish.size() - 1);

                    String tempKeyword = cursor.getString(cursor
                            .getColumnIndex("Keyword"));
                    if (tempKeyword != null) {
                        tempLocation.addKeyword(tempKeyword);
                    }

                }
            }
            // handle the final item
            if (currentItemId != 0 && currentLocation.length > 0 && currentLocation[0] != null) {
                handleLastLocation(ampLocationsToPublish.get(ampLocationsToPublish.size() - 1), currentLocation[0]);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.unlock();
        }
        return null;
    }

    /**
     * Converts the straight-line distance to miles, checks keywords for "gis" and resolves the
     * icon drawable through the cache. It publishes the location only when its icon path is
     * non-null, it has no "gis" keyword and it lies within the delegate's radius.
     */
    private void handleLastLocation(AmpLocation ampLocation, Location currentLocation) {
        Location dest_location = new Location("null");
        dest_location.setLatitude(ampLocation.getLatitude());
        dest_location.setLongitude(ampLocation.getLongitude());
        double distance = currentLocation.distanceTo(dest_location);

        // meters to miles
        double distanceMi = distance / 1609.344;

        boolean isGIS = false;
        // locations with a "gis" keyword are not placed
        for (String s : ampLocation.getKeywords()) {
            // Substring match, so a keyword such as "gisdata" also counts.
            if (s.contains("gis")) {
                isGIS = true;
                break;
            }
        }

        String pinPath = ampLocation.getIconPath();
        if (pinPath != null) {
            Drawable iconDrawable = null;
            String imageName = null;
            int lastSlash = pinPath.lastIndexOf("/") + 1;

            // Guards paths ending in a slash. For example, "icons/" gives lastSlash 6, which
            // equals the length, so imageName stays null.
            if ((lastSlash) < pinPath.length()) {
                imageName = pinPath.substring(lastSlash);
                Log.d(TAG, "filename:'" + imageName + "'");
            }
            // Images named "spacer.gif" are not loaded or cached under their own path.
            if (imageName != null && !imageName.equals("spacer.gif")) {
                Log.d(TAG, "loading marker " + imageName + " at " + pinPath);

                if (pinDrawables.containsKey(pinPath)) {
                    iconDrawable = pinDrawables.get(pinPath);
                } else {
                    iconDrawable = (BitmapDrawable) ImageFinder.getDrawable(
                            imageName, pinPath, delegate.getMapPinWidth());

                    pinDrawables.put(pinPath, iconDrawable);
                }
            }
            if (iconDrawable == null || imageName.equals("spacer.gif")) {
                Log.d(TAG, "loading default marker");
                if (pinDrawables.containsKey("default")) {
                    iconDrawable = pinDrawables.get("default");
                } else {
                    iconDrawable = (BitmapDrawable) ImageFinder.getDrawable(
                            imageName, pinPath,
                            delegate.getMapPinWidth());

                }

            }
            // getNearMeRadius is compared against miles. For example, with radius 5, a location
            // 4.2 mi away is published and one 5.1 mi away is not.
            if (!isGIS) {
                if (currentLocation != null
                        && distanceMi <= delegate.getNearMeRadius()) {
                    publishProgress(ampLocation);
                }

            }
        }
    }

    /**
     * Builds a location from the current row's Name, Latitude, Longitude and ImageUrl columns.
     * Coordinates are read as floats, and the row's Keyword is added when non-null.
     */
    private AmpLocation createNewLocation(Cursor cursor, int itemId) {
        String name = cursor.getString(cursor
                .getColumnIndex("Name"));
        float latitude = cursor.getFloat(cursor
                .getColumnIndex("Latitude"));
        float longitude = cursor.getFloat(cursor
                .getColumnIndex("Longitude"));

        AmpLocation location = new AmpLocation(name, latitude, longitude, itemId);

        String path = cursor.getString(cursor.getColumnIndex("ImageUrl"));
        location.setIconPath(path);
        Log.d("NearMeTask", "icon path for: " + name + " is " + path);
        String tempKeyword = cursor.getString(cursor
                .getColumnIndex("Keyword"));
        if (tempKeyword != null) {
            location.addKeyword(tempKeyword);
        }

        return location;

    }

    @Override
    protected void onProgressUpdate(AmpLocation... values) {
        super.onProgressUpdate(values);

        // Only values[0] is used, because doInBackground publishes one location per
        // publishProgress call.
        AmpLocation dest_location = values[0];
        LatLngPair latLng = new LatLngPair(dest_location.getLatitude(), dest_location.getLongitude());
        markers.addMarker(dest_location.getName(), dest_location.getItemId(), latLng);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Called on the UI thread after the scan. The markers are passed even when no location was
        // added.
        delegate.finishedNearMeUpdate(markers);
    }

}
