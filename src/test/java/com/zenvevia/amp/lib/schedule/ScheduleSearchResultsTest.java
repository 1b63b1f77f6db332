/*
 * Tests that schedule search results with a distance filter keep only matching events near the
 * device. The @Before step runs tasks directly, grants fine location permission, stores schedule
 * 7700 with three events, each at its own location, and simulates a device fix near two of those
 * locations. Each test starts the results activity for the query jazz with a five-mile filter,
 * settles the main looper and reads the listed names. The second test first removes every
 * last-known fix so the search runs without a position, then delivers the fix and expects the list
 * to update.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Search results with a distance filter keep only the events held within that many miles of the device. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSearchResultsTest {

	/**
	 * Pairs alternate a column name and a value, and every value is stored as String.valueOf text,
	 * so numbers become strings; an odd-length array throws at pairs[i + 1].
	 */
	private static void insert(DatabaseService db, String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		db.insert(table, cv);
	}

	/**
	 * Each event gets an item row, a link under 7700 with path /7700/id/, an event row id + 100
	 * starting at this time tomorrow with a one-element LocationIds list, and a location row whose
	 * _id and ItemId are both the location id, named after the event plus " stage".
	 */
	private static void event(DatabaseService db, int id, String name, int locationItemId, double latitude) {
		insert(db, "Item", "_id", id, "ItemType", "event", "Name", name);
		insert(db, "ItemSubItem", "_id", id, "ChildId", id, "ParentId", 7700, "Rank", id, "Path", "/7700/" + id + "/");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 1);
		insert(db, "Event", "_id", id + 100, "ItemId", id, "LocationIds", "[" + locationItemId + "]",
				"StartTimeWithOffsetDateTime", "/Date(" + start.getTimeInMillis() + "+0000)/", "StartTimeWithOffsetOffsetMinutes", 0);
		insert(db, "Location", "_id", locationItemId, "ItemId", locationItemId, "Name", name + " stage", "Latitude", latitude, "Longitude", -77.0353);
	}

	@Before
	public void content() {
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			insert(db, "Item", "_id", 7700, "ItemType", "Schedule", "Name", "Festival");
			// With the device at latitude 38.8895, 38.8905 is 0.001 degrees north (about 0.07
			// miles at roughly 69 miles per degree), while 40.0 is about 1.11 degrees north (about
			// 77 miles), so only this event and the Poetry one lie within five miles.
			event(db, 7701, "Jazz by the pond", 7711, 38.8905);
			event(db, 7702, "Jazz upstate", 7712, 40.0);
			event(db, 7703, "Poetry by the pond", 7713, 38.8905);
		} finally {
			db.unlock();
		}
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.8895);
		here.setLongitude(-77.0353);
		here.setTime(System.currentTimeMillis());
		// The fused provider's location is set to null, so the position comes only from the
		// LocationManager fix simulated next.
		FusedLocationProviderApi.setLocation(null);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/**
	 * Always makes 100 passes of idle plus a 20 ms sleep (about 2 s), with no early exit tied to
	 * the list's contents; an interrupt ends it early.
	 */
	private static void settle() {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private static List<String> listedNames(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static Activity searchJazzWithinFiveMiles() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleSearchResultsActivity.class)
				.putExtra("Name", "Search").putExtra("SearchQuery", "jazz").putExtra("DistanceFilter", 5);
		return Robolectric.buildActivity(ScheduleSearchResultsActivity.class, intent).setup().get();
	}

	@Test
	public void onlyMatchingEventsWithinTheDistanceAreListed() {
		Activity activity = searchJazzWithinFiveMiles();
		settle();
		assertEquals(Arrays.asList("Jazz by the pond"), listedNames(activity));
	}

	@Test
	public void aFixThatComesAfterTheSearchListsTheEventsWithinTheDistance() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The @Before fix is kept aside before every provider's last-known location is cleared, so
		// it can be delivered later.
		Location here = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			shadowOf(manager).setLastKnownLocation(provider, null);
		}
		Activity activity = searchJazzWithinFiveMiles();
		settle();
		// With no position when the search runs, the nearby match is not listed yet.
		assertFalse(listedNames(activity).contains("Jazz by the pond"));

		// The same fix is delivered through both the LocationManager and the fused provider, so
		// the results come back to Jazz by the pond alone.
		shadowOf(manager).simulateLocation(here);
		FusedLocationProviderApi.setLocation(here);
		settle();
		assertEquals(Arrays.asList("Jazz by the pond"), listedNames(activity));
	}
}
