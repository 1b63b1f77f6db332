/*
 * Checks WeatherActivityWeatherHelper's rule for whether an alert intent counts as new, using
 * intents built like the service's broadcasts: the alert scheme, a colon and the significance as
 * data, with the details as an extra.
 */
package com.zenvevia.amp.lib.weather;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherAlertTest {

	private static Intent alert(String significance, String details) {
		Intent intent = new Intent(WeatherHelper.ACTION_WEATHER_ALERT, Uri.parse(WeatherHelper.WEATHER_ALERT_SCHEME + ":" + significance));
		intent.putExtra(WeatherHelper.EXTRA_DETAILS, details);
		return intent;
	}

	@Test
	public void anAlertIsShownOnceUntilItsDetailsChange() {
		WeatherFragment.WeatherActivityWeatherHelper helper = new WeatherFragment.WeatherActivityWeatherHelper();
		Intent watch = alert("Watch", "Heavy snow possible.");
		assertTrue(helper.isNewWeatherAlert(watch));

		// Records the URI, details and intent of the alert that was shown.
		helper.setLastAlert(watch.getData(), watch.getStringExtra(WeatherHelper.EXTRA_DETAILS), watch);
		assertFalse(helper.isNewWeatherAlert(alert("Watch", "Heavy snow possible.")));
		// the current alert is not shown again, even with new details
		assertFalse(helper.isNewWeatherAlert(alert("Watch", "Snow ending.")));

		// With the stored intent cleared to null, changed details or a different significance make
		// an alert new again.
		helper.setLastAlert(watch.getData(), watch.getStringExtra(WeatherHelper.EXTRA_DETAILS), null);
		assertTrue(helper.isNewWeatherAlert(alert("Watch", "Snow ending.")));
		assertTrue(helper.isNewWeatherAlert(alert("Warning", "Heavy snow possible.")));
	}
}
