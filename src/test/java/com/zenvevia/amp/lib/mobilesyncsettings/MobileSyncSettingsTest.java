/*
 * Checks the sync interval setting from picking in `MobileSyncSettingsActivity` to its use by
 * `Utils.syncSettingIntervals`. The first test selects a spinner entry and reads the stored value
 * back from the MobileSyncIntervalSettings preferences. The second test seeds a root menu with one
 * page, a last sync time, a finished previous sync and the six-hour choice. It then expects the
 * decision to sync now.
 */
package com.zenvevia.amp.lib.mobilesyncsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync interval picked on Mobile Sync Settings is what the next launch reads. */
@RunWith(RobolectricTestRunner.class)
public class MobileSyncSettingsTest {

	@Test
	public void theIntervalPickedIsKept() {
		MobileSyncSettingsActivity activity = Robolectric.buildActivity(MobileSyncSettingsActivity.class).setup().get();
		Spinner interval = (Spinner) activity.findViewById(R.id.mobilesync_app_update_settings_spinner);
		// The spinner's entry at position 2 is expected to be the every-hour value, which the
		// selection below relies on.
		assertEquals(MobileSyncSettingsFragment.SYNC_INTERVAL_SETTINGS_EVERYHOUR, interval.getItemAtPosition(2));

		interval.setSelection(2);
		// The selection listener runs through the main looper, so idling is needed before the
		// preference is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(MobileSyncSettingsFragment.SYNC_INTERVAL_SETTINGS_EVERYHOUR,
				activity.getSharedPreferences("MobileSyncIntervalSettings", Context.MODE_PRIVATE).getString("MobileSyncInterval", null));
	}

	@Test
	public void everySixHoursSyncsADayAndTwoHoursAfterTheLastSync() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 7501, "menu", "Home");
			ContentValues root = new ContentValues();
			// This ItemSubItem row makes item 7501 a top-level node, a child of itself under
			// parent 0 with path /7501/.
			root.put("_id", 7501);
			root.put("ChildId", 7501);
			root.put("ParentId", 0);
			root.put("Rank", 1);
			root.put("Path", "/7501/");
			db.insert("ItemSubItem", root);
			// Page 7502 is placed under menu 7501, so the app has content beyond the root.
			ContentRows.item(db, 7502, "page", "News", 7501);
		} finally {
			db.unlock();
		}
		Context app = RuntimeEnvironment.getApplication();
		// Marks the previous sync as complete with no more pages pending.
		app.getSharedPreferences("PREFS_SYNC_LAST_MOD", 0).edit().putBoolean("PREFS_SYNC_LAST_HAS_MORE", false).commit();
		// The last sync is 26 h ago: 26 * 3600000 = 93,600,000 ms. That is more than a day and
		// well past the six-hour interval.
		app.getSharedPreferences("LaunchPrefs", 0).edit().putLong("LastSync", System.currentTimeMillis() - 26 * 3600000L).commit();
		app.getSharedPreferences("MobileSyncIntervalSettings", Context.MODE_PRIVATE).edit()
				.putString("MobileSyncInterval", MobileSyncSettingsFragment.SYNC_INTERVAL_SETTINGS_EVERY6HOURS).commit();

		// 1: sync now
		assertEquals(1, Utils.syncSettingIntervals(new Intent(), false));
	}
}
