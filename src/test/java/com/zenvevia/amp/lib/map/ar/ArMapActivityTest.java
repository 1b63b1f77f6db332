package com.zenvevia.amp.lib.map.ar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Augmented reality view of the linked map's locations: the "no fix", "too far" and "no sensors"
 * panels.
 */
@RunWith(RobolectricTestRunner.class)
public class ArMapActivityTest {

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// no fix until the test gives one
		FusedLocationProviderApi.setLocation(null);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentValues item = new ContentValues();
			item.put("_id", 7802);
			item.put("ItemType", "location");
			item.put("Name", "Ferris wheel");
			db.insert("Item", item);
			ContentValues child = new ContentValues();
			child.put("ChildId", 7802);
			child.put("ParentId", 7801);
			child.put("Path", "/7801/");
			db.insert("ItemSubItem", child);
			ContentValues location = new ContentValues();
			location.put("ItemId", 7802);
			location.put("Name", "Ferris wheel");
			location.put("Latitude", 38.8895);
			location.put("Longitude", -77.0353);
			db.insert("Location", location);
		} finally {
			db.unlock();
		}
	}

	private static void beAt(double latitude, double longitude) {
		Location here = new Location("fused");
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		FusedLocationProviderApi.setLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theArViewTellsWhatItLacks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArMapActivity.class)
				.putExtra("Name", "Look around").putExtra(ArMapFragment.IEP_AR_LINK_MAP_ID, "7801")
				.putExtra(ArMapFragment.IEP_AR_MAXIMUM_DISTANCE_METERS, "1000");
		ArMapActivity activity = Robolectric.buildActivity(ArMapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView error = (TextView) activity.findViewById(R.id.error_message);
		assertEquals("Determining your location...", error.getText().toString());

		// about 5.5 km from the only location
		beAt(38.9395, -77.0353);
		assertEquals(activity.getString(R.string.augmented_reality_location_warning), error.getText().toString());

		// within range, but the device has no compass
		beAt(38.8905, -77.0353);
		assertEquals(activity.getString(R.string.augmented_reality_hardware_warning), error.getText().toString());
	}
}
