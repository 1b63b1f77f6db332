/*
 * Robolectric tests of how the event manager adds an event to the device calendar. A choice stored
 * in the reminder-settings preferences decides what happens: either an insert intent starts at
 * once, or nothing starts, or a dialog asks first and stores the answer when its checkbox is
 * ticked. Each test builds a bare activity, calls handleExternalCalendarAdd with the same fixed
 * event, and reads the next started activity from the activity's shadow.
 */
package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.CheckBox;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceCalendarTest {

	/**
	 * Fixed event whose start and end fall on the same date, 7:00 PM to 9:30 PM, a span the first
	 * test checks against the intent's begin and end times.
	 */
	private static Event event() {
		Event event = new Event();
		event.setId(5001);
		event.setName("Opening Night");
		event.setStartDateString("December 20, 2026");
		event.setStartTimeString("7:00 PM");
		event.setEndDateString("December 20, 2026");
		event.setEndTimeString("9:30 PM");
		event.setLocationName("Main Stage");
		return event;
	}

	@Test
	public void theRememberedYesAddsTheEventWithoutAsking() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// commit writes the stored choice synchronously, so it is in place before
		// handleExternalCalendarAdd reads it.
		activity.getSharedPreferences(EventManager.REMINDER_SETTINGS_PREF, Context.MODE_PRIVATE).edit()
				.putInt(EventManager.ADD_TO_CALENDAR_SETTING, EventManager.REMEMBER_ADD).commit();

		new EventManager(activity).handleExternalCalendarAdd(activity, event());

		Intent insert = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Opening Night", insert.getStringExtra("title"));
		assertEquals("Main Stage", insert.getStringExtra("eventLocation"));
		// 9:30 PM minus 7:00 PM is 150 minutes, 150 × 60 × 1000 = 9,000,000 ms; checking the
		// difference keeps the test free of the absolute times.
		assertEquals(150L * 60 * 1000, insert.getLongExtra("endTime", 0) - insert.getLongExtra("beginTime", 0));
	}

	@Test
	public void theChoiceIsAskedAndRememberedWhenTicked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EventManager manager = new EventManager(activity);

		manager.handleExternalCalendarAdd(activity, event());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.remember_reminder_setting)).setChecked(true);
		// The negative button is the answer that adds nothing, and the checkbox ticked just before
		// makes that answer stored.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs what the click posted before the checks read the
		// preferences.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(EventManager.REMEMBER_NO_ADD, activity.getSharedPreferences(EventManager.REMINDER_SETTINGS_PREF,
				Context.MODE_PRIVATE).getInt(EventManager.ADD_TO_CALENDAR_SETTING, 0));

		// with "no" remembered, nothing is asked or added any more
		manager.handleExternalCalendarAdd(activity, event());
		// The same dialog object as before means the second call showed no new dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
