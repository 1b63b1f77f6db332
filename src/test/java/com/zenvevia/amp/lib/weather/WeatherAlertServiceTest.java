package com.zenvevia.amp.lib.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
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
	private StubServer server;

	@Before
	public void alertInForce() throws Exception {
		// the sample data, with its alert moved to the next hours
		File data = new File(System.getProperty("stubs.data", "stubs/data"));
		File copy = folder.newFolder("data");
		for (File f : data.listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
			}
		}
		JSONObject weather = new JSONObject(new String(Files.readAllBytes(new File(data, "weather.json").toPath()), StandardCharsets.UTF_8));
		JSONArray alerts = weather.getJSONArray("alerts");
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		alerts.getJSONObject(0).put("Starts", iso.format(new Date(System.currentTimeMillis() - 3600000L)));
		alerts.getJSONObject(0).put("Ends", iso.format(new Date(System.currentTimeMillis() + 6 * 3600000L)));
		Files.write(new File(copy, "weather.json").toPath(), weather.toString().getBytes(StandardCharsets.UTF_8));
		server = StubServer.start(copy);

		LibraryApplication.getAppDomainSettings().put("usecurrentlocationforweatheralerts", "false");
		LibraryApplication.getAppDomainSettings().put("weatheralertlatitude", "38.89");
		LibraryApplication.getAppDomainSettings().put("weatheralertlongitude", "-77.03");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void anAlertInForceIsBroadcastAndShownOnTheAlertScreen() throws Exception {
		ServiceController<WeatherAlertService> service = Robolectric.buildService(WeatherAlertService.class).create();

		Intent alert = null;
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
		service.destroy();

		assertNotNull(alert);
		assertEquals("alert:Watch", alert.getData().toString());
		assertEquals("Winter Storm", alert.getStringExtra(WeatherHelper.EXTRA_PHENOMENA));
		String details = alert.getStringExtra(WeatherHelper.EXTRA_DETAILS);
		assertTrue(details.contains("winter storm watch"));

		Intent open = new Intent(RuntimeEnvironment.getApplication(), SevereWeatherActivity.class);
		open.putExtra(WeatherHelper.EXTRA_DETAILS, details);
		Activity screen = Robolectric.buildActivity(SevereWeatherActivity.class, open).setup().get();
		assertEquals(details, ((TextView) screen.findViewById(R.id.alerts_calc_main)).getText().toString());
	}
}
