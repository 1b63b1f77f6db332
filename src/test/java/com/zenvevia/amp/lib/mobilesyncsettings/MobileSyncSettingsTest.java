package com.zenvevia.amp.lib.mobilesyncsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sync interval picked on Mobile Sync Settings is what the next launch reads. */
@RunWith(RobolectricTestRunner.class)
public class MobileSyncSettingsTest {

	@Test
	public void theIntervalPickedIsKept() {
		MobileSyncSettingsActivity activity = Robolectric.buildActivity(MobileSyncSettingsActivity.class).setup().get();
		Spinner interval = (Spinner) activity.findViewById(R.id.mobilesync_app_update_settings_spinner);
		assertEquals(MobileSyncSettingsFragment.SYNC_INTERVAL_SETTINGS_EVERYHOUR, interval.getItemAtPosition(2));

		interval.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(MobileSyncSettingsFragment.SYNC_INTERVAL_SETTINGS_EVERYHOUR,
				activity.getSharedPreferences("MobileSyncIntervalSettings", Context.MODE_PRIVATE).getString("MobileSyncInterval", null));
	}
}
