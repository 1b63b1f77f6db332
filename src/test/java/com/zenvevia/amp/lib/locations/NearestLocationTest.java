/*
 * Seeds three locations under map 7960, all on one longitude, and a device fix south of them. It
 * then opens the nearest-location screen for finder item 7950 and reads each list row's name and
 * distance text. The fix comes through the LocationManager shadow while the fused location is
 * cleared. location writes one place's item, its link to the map, a mappinpath property and its
 * Location row.
 */
package com.zenvevia.amp.lib.locations;

import static com.zenvevia.amp.lib.ContentRows.item;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearest locations: the map's locations listed nearest first.
 */
@RunWith(RobolectricTestRunner.class)
public class NearestLocationTest {

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// Granting fine location lets the screen read a position without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 7950, "nearestlocationfinder", "Near me");
			location(db, 7951, "Gate", 38.9075);
			location(db, 7952, "Cafe", 38.8905);
			location(db, 7953, "Pond", 38.8945);
		} finally {
			db.unlock();
		}
		// the device's last known fix, before the location services have connected
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.8895);
		here.setLongitude(-77.0353);
		here.setTime(System.currentTimeMillis());
		// Clearing the fused location leaves the simulated GPS fix below as the position the
		// screen has to work from.
		FusedLocationProviderApi.setLocation(null);
		// simulateLocation records this as the LocationManager's last known GPS position.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	private static void location(DatabaseService db, int id, String name, double latitude) {
		item(db, id, "location", name);
		ContentValues child = new ContentValues();
		child.put("ChildId", id);
		// Parent 7960 matches the mapid extra, not the finder item 7950, so the locations are
		// reached through the linked map.
		child.put("ParentId", 7960);
		child.put("Path", "/7960/");
		db.insert("ItemSubItem", child);
		ContentValues property = new ContentValues();
		property.put("ItemId", id);
		property.put("PropertyName", "mappinpath");
		property.put("Value", "pin.png");
		db.insert("ItemExtraProperties", property);
		ContentValues location = new ContentValues();
		location.put("ItemId", id);
		location.put("Name", name);
		location.put("Latitude", latitude);
		// Every location shares the fix's longitude, so distance depends on latitude alone.
		location.put("Longitude", -77.0353);
		db.insert("Location", location);
	}

	@Test
	public void theMapsLocationsAreListedNearestFirst() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearestLocationActivity.class)
				.putExtra("Id", 7950).putExtra("Name", "Near me").putExtra("mapid", "7960");
		NearestLocationActivity activity = Robolectric.buildActivity(NearestLocationActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			TextView distance = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.distance);
			rows.add(name.getText() + " " + distance.getText());
		}
		// Latitude differences from 38.8895 are 0.001, 0.005 and 0.018 degrees, about 111, 555 and
		// 2000 meters. These print as .07, .34 and 1.24 miles, nearest first and with no leading
		// zero.
		assertEquals("[Cafe .07 miles, Pond .34 miles, Gate 1.24 miles]", rows.toString());
	}
}
