/*
 * Picks the small text size and turns the sound off on the settings screen. It then checks that
 * both choices are written to the SettingsFragment preferences file.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void theChosenTextSizeAndSoundAreKept() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("Name", "Settings");
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		SettingsActivity activity = controller.get();

		((RadioButton) activity.findViewById(R.id.small_text_radio)).performClick();
		((Switch) activity.findViewById(R.id.sound_switch)).setChecked(false);
		// The preferences are read only after pause, so the test expects both choices to be stored
		// by then at the latest.
		controller.pause();

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences prefs = activity.getSharedPreferences(SettingsFragment.TEXT_SIZE_SOUND_PREFS, 0);
		assertEquals(SettingsFragment.SMALL_TEXT, prefs.getString(SettingsFragment.TEXT_PREF_NAME, null));
		// The default of true makes the check fail unless false was actually stored.
		assertFalse(prefs.getBoolean(SettingsFragment.SOUND_PREF_NAME, true));
	}
}
