package com.zenvevia.amp.lib.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.messaging.NotificationLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A Pinpoint push is notified and opens the landing screen; with the standard push type it is ignored. */
@RunWith(RobolectricTestRunner.class)
public class PinpointPushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theNotificationOpensTheLandingScreenWhoseButtonOpensTheLink() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushListenerService service = Robolectric.buildService(PushListenerService.class).create().get();
		// the device's part: the app's own task is on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, NotificationLandingActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		Bundle data = new Bundle();
		data.putString("pinpoint.notification.body", "Fireworks at 9");
		service.onMessageReceived("sender", data);
		assertEquals(0, shadowOf(notifications).size());

		service.sendNotification(data, "12/15/26 9:00 PM", "", "p-1", "Fireworks at 9", "Tonight", null, null, "https://venue.example/fireworks", false, false);
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Fireworks at 9", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationLandingActivity.class.getName(), open.getComponent().getClassName());

		NotificationLandingActivity landing = Robolectric.buildActivity(NotificationLandingActivity.class, open).setup().get();
		assertEquals("Tonight", landing.getTitle().toString());
		assertEquals("Fireworks at 9", ((TextView) landing.findViewById(R.id.notification_message)).getText().toString());
		landing.findViewById(R.id.notification_action_button).performClick();
		Intent link = shadowOf(landing).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://venue.example/fireworks", link.getDataString());
	}
}
