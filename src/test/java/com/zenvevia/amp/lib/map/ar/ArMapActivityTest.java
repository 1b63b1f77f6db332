package com.zenvevia.amp.lib.map.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Augmented reality view of the linked map's locations: the "no fix", "too far" and "no sensors"
 * panels, and the label of the location the camera faces.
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
			ContentRows.item(db, 7802, "location", "Ferris wheel");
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

	/**
	 * Device held upright (gravity along its y axis), its camera facing the given bearing from true
	 * north, in a field of 22 uT north and 42 uT down.
	 */
	private static void face(Sensor compass, float bearing) {
		double magnetic = Math.toRadians(bearing
				- new GeomagneticField(38.8895f, -77.0403f, 0, System.currentTimeMillis()).getDeclination());
		float[] field = {(float) (-22 * Math.sin(magnetic)), -42, (float) (-22 * Math.cos(magnetic))};
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, field).build());
	}

	private static void tap(CustomCameraView camera, float x, float y) {
		long now = SystemClock.uptimeMillis();
		camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		camera.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void theLocationFacedHasALabelToTap() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(compass);
		Intent intent = new Intent(app, ArMapActivity.class)
				.putExtra("Name", "Look around").putExtra(ArMapFragment.IEP_AR_LINK_MAP_ID, "7801")
				.putExtra(ArMapFragment.IEP_AR_MAXIMUM_DISTANCE_METERS, "1000");
		ArMapActivity activity = Robolectric.buildActivity(ArMapActivity.class, intent).setup().get();
		ViewGroup arView = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.layout).getView();
		CustomCameraView camera = (CustomCameraView) arView.getChildAt(0);
		// Robolectric makes no surface; the camera opens with it (its view angle unknown, so 45 degrees)
		for (SurfaceHolder.Callback callback : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(camera.getHolder());
		}

		// about 430 m west of the wheel, facing east; more than ten readings after the fix settle the
		// heading. The label sits mid-screen, in the only slot between the status (20), tab (the
		// fragment passes 30) and edge (15) margins.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.81f, 0}).build());
		beAt(38.8895, -77.0403);
		for (int i = 0; i <= 10; i++) {
			face(compass, 90);
		}
		float x = LibraryApplication.getScreenWidth() / 2;
		float y = (LibraryApplication.getScreenHeight() - 20 - 30 - 2 * 15) / 2;
		tap(camera, x, y);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		Intent expected = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7802));
		assertEquals(expected.getComponent(), opened.getComponent());
		assertEquals(7802, opened.getIntExtra("Id", 0));

		// facing west, the wheel is behind: nothing there to tap
		face(compass, 270);
		tap(camera, x, y);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
