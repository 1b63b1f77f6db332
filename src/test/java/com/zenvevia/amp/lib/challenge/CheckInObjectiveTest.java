/*
 * Checks the location test of a check-in objective under Robolectric. Setup grants fine location
 * and stores a Location row for item 8201 at the fountain's coordinates. It also builds an
 * objective that points at that item with a 330 ft unlock radius. beAt feeds a GPS fix through the
 * shadow LocationManager, after which checkGPSTracker returns PASSED, FAILED or null.
 */
package com.zenvevia.amp.lib.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A check-in objective passes only within the unlock radius (feet) of its location.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInObjectiveTest {

	private Activity activity;
	/**
	 * Carries only the two extra properties the check reads: the id of the location item and the
	 * radius in feet.
	 */
	private Item objective;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Grants fine location to the application so that the location calls are permitted.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentValues location = new ContentValues();
			location.put("_id", 8301);
			location.put("ItemId", 8201);
			location.put("Name", "Fountain");
			location.put("Latitude", 38.8895);
			location.put("Longitude", -77.0353);
			db.insert("Location", location);
		} finally {
			db.unlock();
		}
		objective = new Item();
		objective.putItemExtraProperty("RequiredLocationItemId", "8201");
		// 330 ft is about 100.6 m, so a fix 256 ft away passes and one about 1460 ft (445 m) away
		// fails.
		objective.putItemExtraProperty("LocationUnlockRadius", "330");
	}

	private void beAt(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		// simulateLocation sets the provider's last known location and notifies its listeners.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	@Test
	public void aCheckInPassesInsideTheRadiusAndFailsOutsideIt() {
		// about 78 m (256 ft) north of the fountain
		beAt(38.8902, -77.0353);
		// 256 ft is inside the 330 ft radius, so the objective passes.
		assertEquals("PASSED", ChallengeObjectiveManager.checkGPSTracker(activity, objective, "test"));

		// about 445 m away
		beAt(38.8935, -77.0353);
		// Moving 0.004 degrees north puts the fix far outside the 100.6 m radius.
		assertEquals("FAILED", ChallengeObjectiveManager.checkGPSTracker(activity, objective, "test"));
	}

	@Test
	public void withLocationOffNothingIsDecidedAndLocationSettingsAreOffered() {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both the GPS and network providers off there is no fix, so no result is returned
		// and an alert is shown instead.
		assertNull(ChallengeObjectiveManager.checkGPSTracker(activity, objective, "test"));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
