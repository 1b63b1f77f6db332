/*
 * Tests that open the Amazon map screen under Robolectric, through a test application that binds
 * the Amazon map controller. The first test checks the map view and the toolbar. It opens the
 * screen once without the mark-my-spot extra and once with it, then checks the toast for a missing
 * location fix. The second test syncs content from a stub server, migrates it, opens the screen
 * with a wildcard filter and counts the pins on the map. Both tests open the screen through the
 * shared open helper, which waits out the map's background load by pumping the main looper.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.Overlay;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ActivityModule;
import com.zenvevia.amp.lib.di.DaggerActivityComponent;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.model.KindleMapView;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = KindleMapActivityTest.DeviceWithoutGoogleMaps.class)
public class KindleMapActivityTest {

	/**
	 * The test classpath holds the Google Maps add-on stand-in, so the activity module would bind the
	 * Google controller; a device without the add-on binds the Amazon one, as here.
	 */
	public static class DeviceWithoutGoogleMaps extends LibraryApplication {
		/**
		 * Each activity gets a component built from the application component, with an anonymous
		 * ActivityModule whose only change is that getMapController returns a KindleMapController.
		 */
		@Override
		public ActivityComponent provideActivityComponent(Activity activity) {
			return DaggerActivityComponent.builder()
					.applicationComponent(getComponent())
					.activityModule(new ActivityModule(activity) {
						@Override
						protected MapController getMapController() {
							return new KindleMapController();
						}
					})
					.build();
		}
	}

	@Test
	public void gpsMapOpensOnTheAmazonMapWithItsPluginsLoaded() throws Exception {
		// Passing null leaves the canmarkmyspot extra out of the intent entirely.
		KindleMapActivity plain = open(null);
		// Confirms the overridden binding reached the activity's component.
		assertTrue(plain.getComponent().mapController() instanceof KindleMapController);
		ViewGroup container = (ViewGroup) plain.findViewById(R.id.map_container);
		// The map view is added as the first child of the map container.
		assertTrue(container.getChildAt(0) instanceof KindleMapView);
		// Without mark-my-spot and with show_toolbar off, the toolbar plugin hides the toolbar
		assertEquals(View.GONE, plain.findViewById(R.id.toolbar).getVisibility());

		// The flag is passed as the string "true", not as a boolean extra.
		KindleMapActivity withSpot = open("true");
		assertNotNull(withSpot.getMapLifecycleHelper());
		assertEquals(View.VISIBLE, withSpot.findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.VISIBLE, withSpot.findViewById(R.id.mms_parking).getVisibility());
		// with no fix of the device's place (an earlier test in this JVM may have left one), marking the car spot says so
		FusedLocationProviderApi.setLocation(null);
		withSpot.findViewById(R.id.mms_parking).performClick();
		assertEquals(withSpot.getString(R.string.gps_no_fix), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapShowsAPinForEachLocationOfTheMap() throws Exception {
		// The stubs.data system property picks the stub data folder, with stubs/data as the
		// default.
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			// Resets a static flag shared by the JVM before the sync starts.
			AbstractContentSyncer.newContentSyncStarted = false;
			((LibraryApplication) RuntimeEnvironment.getApplication()).getComponent().contentSyncer().syncNewWSWithoutRecursion();
			// The migration must report success. The server is stopped in the finally block even
			// if the sync or the migration fails.
			assertTrue(DatabaseManager.migrateData());
		} finally {
			server.stop();
		}

		// The filterkeywords extra is set to "*".
		KindleMapActivity activity = open(null, "*");
		KindleMapView map = (KindleMapView) ((ViewGroup) activity.findViewById(R.id.map_container)).getChildAt(0);
		int pins = 0;
		// Pins are summed across every ItemizedOverlay, and overlays of other types are skipped.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				pins += ((ItemizedOverlay<?>) overlay).size();
			}
		}
		// Main Stage and Food Court sit under the Venue Map item
		assertEquals(2, pins);
	}

	private static KindleMapActivity open(String canMarkMySpot) throws Exception {
		return open(canMarkMySpot, null);
	}

	private static KindleMapActivity open(String canMarkMySpot, String filterKeywords) throws Exception {
		// Both permissions are granted before every launch.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KindleMapActivity.class);
		intent.putExtra("mapid", "5");
		intent.putExtra("Name", "Venue Map");
		if (canMarkMySpot != null) {
			intent.putExtra("canmarkmyspot", canMarkMySpot);
		}
		if (filterKeywords != null) {
			intent.putExtra("filterkeywords", filterKeywords);
		}
		// setup() drives the activity through its start-up lifecycle before the wait.
		KindleMapActivity activity = Robolectric.buildActivity(KindleMapActivity.class, intent).setup().get();
		// The map loads on a background task and finishes on the main thread
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}
}
