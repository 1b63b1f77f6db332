/*
 * Runs WeatherAlertService against a StubServer over a copy of the sample data in which the first
 * alert's times are moved to span the present, then checks the broadcast it sends and the alert
 * screen's text. The second test opens the Weather screen twice, with the display setting off and
 * then on, and watches for a shown Weather Alert dialog. Settings fix the alert location so no
 * device location is needed; each test gets a new copy folder from the TemporaryFolder rule, and
 * the server is stopped after each test.
 */
package com.zenvevia.amp.lib.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.TextView;

import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The alert service polls weather.gov for the alert location and broadcasts an alert in force; the alert screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Started in setup over the copy and stopped in the After method.
	 */
	private StubServer server;

	@Before
	public void alertInForce() throws Exception {
		// the sample data, with its alert moved to the next hours
		File data = new File(System.getProperty("stubs.data", "stubs/data"));
		File copy = folder.newFolder("data");
		// Only plain files are copied; subfolders are skipped.
		for (File f : data.listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
			}
		}
		// The JSON is read from the original and written over the copied file, so the source data
		// stays unchanged.
		JSONObject weather = new JSONObject(new String(Files.readAllBytes(new File(data, "weather.json").toPath()), StandardCharsets.UTF_8));
		JSONArray alerts = weather.getJSONArray("alerts");
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Starts one hour before now and ends six hours after, in UTC, so the alert is in force
		// whenever the test runs; at 12:00 UTC it spans 11:00 to 18:00.
		alerts.getJSONObject(0).put("Starts", iso.format(new Date(System.currentTimeMillis() - 3600000L)));
		alerts.getJSONObject(0).put("Ends", iso.format(new Date(System.currentTimeMillis() + 6 * 3600000L)));
		Files.write(new File(copy, "weather.json").toPath(), weather.toString().getBytes(StandardCharsets.UTF_8));
		server = StubServer.start(copy);

		// Alerts use the fixed latitude and longitude below instead of the device's location.
		LibraryApplication.getAppDomainSettings().put("usecurrentlocationforweatheralerts", "false");
		LibraryApplication.getAppDomainSettings().put("weatheralertlatitude", "39.95");
		LibraryApplication.getAppDomainSettings().put("weatheralertlongitude", "-75.17");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void anAlertInForceIsBroadcastAndShownOnTheAlertScreen() throws Exception {
		// Only created; the test then waits for what the service broadcasts on its own.
		ServiceController<WeatherAlertService> service = Robolectric.buildService(WeatherAlertService.class).create();

		Intent alert = null;
		// Up to 250 rounds of 20 ms, about 5 seconds; each round drains the main looper and scans
		// every broadcast sent so far, keeping the last weather alert found.
		for (int i = 0; i < 250 && alert == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			for (Intent intent : sent) {
				if (WeatherHelper.ACTION_WEATHER_ALERT.equals(intent.getAction())) {
					alert = intent;
				}
			}
			Thread.sleep(20);
		}
		// Destroyed before the checks, so the service is stopped whether or not they pass.
		service.destroy();

		assertNotNull(alert);
		// The data URI is the alert scheme, a colon and the significance, here Watch.
		assertEquals("alert:Watch", alert.getData().toString());
		assertEquals("Winter Storm", alert.getStringExtra(WeatherHelper.EXTRA_PHENOMENA));
		String details = alert.getStringExtra(WeatherHelper.EXTRA_DETAILS);
		assertTrue(details.contains("winter storm watch"));

		Intent open = new Intent(RuntimeEnvironment.getApplication(), SevereWeatherActivity.class);
		open.putExtra(WeatherHelper.EXTRA_DETAILS, details);
		// The screen gets only the details extra and must show it unchanged in its main text view.
		Activity screen = Robolectric.buildActivity(SevereWeatherActivity.class, open).setup().get();
		assertEquals(details, ((TextView) screen.findViewById(R.id.alerts_calc_main)).getText().toString());
	}

	/** Opens the Weather item with the app setting as given; binding starts the service, as on a device. */
	private boolean alertShown(String displayAlerts) throws Exception {
		LibraryApplication.getAppDomainSettings().put("displayweatheralertprompts", displayAlerts);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ServiceController<WeatherAlertService> service = Robolectric.buildService(WeatherAlertService.class);
		// Registers the service's binder for bindService calls on this component, so a bind from
		// the screen connects to this not yet created service.
		app.setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), WeatherAlertService.class), service.get().onBind(null));

		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7301));
		Robolectric.buildActivity(WeatherActivity.class, intent).setup();
		boolean bound = false;
		for (ServiceConnection connection : app.getBoundServiceConnections()) {
			// True only if a connection whose class name starts with BaseActivityHelper's, nested
			// classes included, was bound.
			bound |= connection.getClass().getName().startsWith(BaseActivityHelper.class.getName());
		}
		// With nothing bound the service is never created, and the method waits out the full poll
		// and returns false.
		if (bound) {
			service.create();
		}
		// About 2 seconds of polling; any shown dialog titled Weather Alert ends the wait with
		// true.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && "Weather Alert".equals(shadowOf(dialog).getTitle().toString())) {
					service.destroy();
					return true;
				}
			}
			Thread.sleep(20);
		}
		if (bound) {
			service.destroy();
		}
		return false;
	}

	@Test
	public void aScreenShowsAlertsOnlyWhenTheAppSettingSwitchesThemOn() throws Exception {
		// Item 7301 is added only in this test; both calls to alertShown open it.
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7301, "Weather", "Weather");
		} finally {
			db.unlock();
		}
		// The key and forecast location serve the Weather screen; the alert location comes from
		// setup.
		LibraryApplication.getAppDomainSettings().put("openweatherapikey", "sample-weather-key");
		LibraryApplication.getAppDomainSettings().put("weatherlocationlatitude", "38.89");
		LibraryApplication.getAppDomainSettings().put("weatherlocationlongitude", "-77.03");

		// The setting is written before each run, so the two runs differ only in its value.
		assertFalse(alertShown("false"));
		assertTrue(alertShown("true"));
	}
}
