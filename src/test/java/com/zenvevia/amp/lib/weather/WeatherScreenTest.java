/*
 * Opens Weather item 7300 through the navigation manager while a StubServer serves the sample
 * data, and checks the current conditions and forecast texts or, with a key the service refuses,
 * the connection dialog. Each test sets its own API key before open; the location and the direct
 * AsyncTask executor come from setup, and the server is stopped after each test.
 */
package com.zenvevia.amp.lib.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The Weather item shows the current weather and a 5-day forecast from the weather service. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {

	private StubServer server;

	@Before
	public void content() throws Exception {
		// The data folder comes from the stubs.data property, with stubs/data as the default.
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7300, "Weather", "Weather");
		} finally {
			db.unlock();
		}
		LibraryApplication.getAppDomainSettings().put("weatherlocationlatitude", "38.89");
		LibraryApplication.getAppDomainSettings().put("weatherlocationlongitude", "-77.03");
		// Loads run on the calling thread, so open() returns with the screen filled.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void stop() {
		server.stop();
	}

	private Activity open() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7300));
		// Confirms that a Weather item resolves to WeatherActivity before building it.
		assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
		// Drains main-looper work posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void currentWeatherAndFiveDaysAreShown() {
		LibraryApplication.getAppDomainSettings().put("openweatherapikey", "sample-weather-key");
		Activity activity = open();

		assertEquals("Sample City", text(activity, R.id.locationName));
		// Temperatures show with a degree sign and no unit letter.
		assertEquals("48\u00B0", text(activity, R.id.currentTemperature));
		assertEquals("Clouds", text(activity, R.id.currentWeather));
		// Each day's highLowTemps reads high, slash, low; the first and fifth day views are
		// checked.
		assertEquals("50\u00B0/38\u00B0", ((TextView) activity.findViewById(R.id.dayOneForecast).findViewById(R.id.highLowTemps)).getText().toString());
		assertEquals("45\u00B0/34\u00B0", ((TextView) activity.findViewById(R.id.dayFiveForecast).findViewById(R.id.highLowTemps)).getText().toString());
	}

	@Test
	public void aServiceThatDoesNotAnswerGivesTheConnectionDialog() {
		// the weather service refuses a wrong key
		LibraryApplication.getAppDomainSettings().put("openweatherapikey", "wrong-key");
		open();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The title is matched as literal English text, not a string resource.
		assertEquals("Could not reach weather services", shadowOf(dialog).getTitle().toString());
	}
}
