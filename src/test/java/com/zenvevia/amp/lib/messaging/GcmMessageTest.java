/*
 * Feeds push intents shaped like a device message to `MessagingBroadcastReceiver` and inspects
 * what the notification manager receives. `push` builds the RECEIVE intent and calls `onReceive`
 * directly. It then idles the main looper so the queued `MessageReceiver` work runs before the
 * asserts. The notification is looked up by `MessageReceiver.NOTIFICATION_ID`, and its content
 * intent is checked for the item id parsed from the path.
 */
package com.zenvevia.amp.lib.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A null message leaves the "message" extra out entirely, which is how a push without text is
	 * simulated.
	 */
	private void push(String message, String path) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		if (message != null) {
			intent.putExtra("message", message);
		}
		intent.putExtra("path", path);
		// The message id is derived from the path, so two pushes with the same path carry the same
		// id.
		intent.putExtra("message_id", "m-" + path.hashCode());
		new MessagingBroadcastReceiver().onReceive(app, intent);
		// the job stand-in runs MessageReceiver on the main looper
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPushIsNotifiedAndOpensItsItemWhileOneWithoutTextIsDropped() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The textless push comes first, so the count of 0 shows that it was dropped rather than
		// replaced later.
		push(null, "/items/42/");
		assertEquals(0, shadowOf(notifications).size());

		push("Gates open at 6", "/items/42/");
		Notification notification = shadowOf(notifications).getNotification(MessageReceiver.NOTIFICATION_ID);
		assertEquals("Gates open at 6", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		// The item id comes from the path: "/items/42/" yields 42.
		assertEquals(42, open.getIntExtra("ItemIdToLoad", 0));
		assertEquals("Gates open at 6", open.getStringExtra("NotificationMessage"));
	}

	@Test
	public void aPushWhosePathIsOnlyASlashIsStillNotified() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		push("Welcome to Sample Venue!", "/");
		Notification notification = shadowOf(notifications).getNotification(MessageReceiver.NOTIFICATION_ID);
		assertEquals("Welcome to Sample Venue!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The default of -1 is used so that the 0 read back is the value actually stored for the
		// path "/". It is not the fallback of a missing extra.
		assertEquals(0, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("ItemIdToLoad", -1));
	}
}
