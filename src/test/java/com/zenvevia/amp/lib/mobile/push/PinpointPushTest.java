/*
 * Runs `PushListenerService` against campaign pushes, with `Resources` shadowed so the app's push
 * type reads as Pinpoint. `serviceInFront` fakes a foreground process and top task, makes
 * `AsyncTask` work synchronous and creates the service. `campaignPush` builds the data bundle a
 * campaign delivers. The tests follow a push to a posted notification, a stored message, and the
 * landing screen opened by its content intent. A final test checks that a second intent to the
 * Pinpoint web view loads the new URL in the same `WebView`.
 */
package com.zenvevia.amp.lib.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.NotificationLandingActivity;
import com.zenvevia.amp.lib.mobile.PinPointWebViewActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collections;

/**
 * In an app built for Pinpoint pushes, a campaign push that arrives while the app is in front is
 * notified by the app itself, kept as a message, and opens the landing screen; the web view a
 * push opens shows the url of the latest push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PinpointPushTest.PinpointBuild.class)
public class PinpointPushTest {

	/** The app's build settings: its push type is Pinpoint. */
	@Implements(Resources.class)
	public static class PinpointBuild extends ShadowResources {
		/**
		 * The real `Resources` instance behind this shadow, needed to reach the unshadowed
		 * `getText`.
		 */
		@RealObject
		private Resources resources;

		@Implementation
		protected CharSequence getText(int id) {
			// Only the push type string is swapped for the Pinpoint value; every other id is
			// served by the real implementation.
			if (id == R.string.push_message_type) {
				return RuntimeEnvironment.getApplication().getString(R.string.push_message_type_aws_pinpoint);
			}
			// Going through the reflector with `@Direct` calls the original `getText` and bypasses
			// this shadow, which would otherwise call itself without end.
			return reflector(ResourcesReflector.class, resources).getText(id);
		}
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		CharSequence getText(int id);
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The message id is built from the body, so pushes with different bodies get different ids.
	 * The sent time is the current time.
	 */
	private static Bundle campaignPush(String body) {
		Bundle data = new Bundle();
		data.putString("pinpoint.campaign.campaign_id", "campaign-1");
		data.putString("pinpoint.campaign.campaign_activity_id", "activity-1");
		data.putString("pinpoint.campaign.treatment_id", "0");
		data.putString("pinpoint.notification.title", "Tonight");
		data.putString("pinpoint.notification.body", body);
		data.putString("pinpoint.url", "https://venue.example/fireworks");
		data.putString("google.message_id", "p-" + body);
		data.putLong("google.sent_time", System.currentTimeMillis());
		return data;
	}

	@Test
	public void aCampaignPushInFrontIsNotifiedAndOpensTheLandingScreen() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushListenerService service = serviceInFront();

		service.onMessageReceived("sender", campaignPush("Fireworks at 9"));
		// Idling runs the work the service posted to the main thread before the notification is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Fireworks at 9", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The push is also stored as a message, the newest at index 0.
		assertEquals("Fireworks at 9", new MessageManager().getMessages().get(0).getMessage());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationLandingActivity.class.getName(), open.getComponent().getClassName());
		NotificationLandingActivity landing = Robolectric.buildActivity(NotificationLandingActivity.class, open).setup().get();
		// The title comes from pinpoint.notification.title and the text from
		// pinpoint.notification.body.
		assertEquals("Tonight", landing.getTitle().toString());
		assertEquals("Fireworks at 9", ((TextView) landing.findViewById(R.id.notification_message)).getText().toString());
		landing.findViewById(R.id.notification_action_button).performClick();
		Intent link = shadowOf(landing).getNextStartedActivity();
		// With a pinpoint.url, the landing button opens it in a VIEW intent.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://venue.example/fireworks", link.getDataString());
	}

	/** The service, with the app's process in the foreground as the device reports it. */
	private PushListenerService serviceInFront() {
		// The process is registered under the app's own package and pid with foreground
		// importance. Together with the task whose top activity belongs to the app, this makes the
		// device report the app as in front.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, NotificationLandingActivity.class);
		ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activities).setProcesses(Collections.singletonList(process));
		shadowOf(activities).setTasks(Collections.singletonList(task));
		// A direct executor makes any `AsyncTask` the service starts run on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		return Robolectric.buildService(PushListenerService.class).create().get();
	}

	@Test
	public void aCampaignPushInFrontWhosePictureFailsToLoadIsStillNotified() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushListenerService service = serviceInFront();

		// no server answers for the picture
		Bundle push = campaignPush("Fireworks at 9");
		// The image URL points at a host no stub answers, so the picture load fails.
		push.putString("pinpoint.notification.imageUrl", "https://media.venue.example/images/fireworks.png");
		service.onMessageReceived("sender", push);
		// The notification may appear only after the failed picture load, so this polls up to 100
		// times with 50 ms sleeps, about 5 s, idling the main looper each time.
		for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("Fireworks at 9", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aCampaignPushsDeepLinkIsTheButtonOfItsLandingScreen() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Item 7450, a Text item named "Fireworks" under parent 1, is the target of the deep
			// link below.
			ContentRows.item(db, 7450, "Text", "Fireworks", 1);
		} finally {
			db.unlock();
		}
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle push = campaignPush("Fireworks at 9");
		// Removing the URL leaves the deep link as the push's only link, so the button must come
		// from it.
		push.remove("pinpoint.url");
		// The deep link is a path ending in the item id 7450.
		push.putString("pinpoint.deeplink", "/1/7450/");
		serviceInFront().onMessageReceived("sender", push);
		shadowOf(Looper.getMainLooper()).idle();

		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		NotificationLandingActivity landing = Robolectric.buildActivity(NotificationLandingActivity.class, open).setup().get();
		TextView button = (TextView) landing.findViewById(R.id.notification_action_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		// The button shows the linked item's name rather than a URL.
		assertEquals("Fireworks", button.getText().toString());
		button.performClick();
		// Compared with the component the navigation manager resolves for 7450 directly, so the
		// check follows whatever screen that item type maps to.
		assertEquals(LibraryApplication.getNavigationManager().getIntentForItemId(7450).getComponent(), shadowOf(landing).getNextStartedActivity().getComponent());
	}

	@Test
	public void aSecondPushsUrlReplacesThePageOfTheOpenWebView() {
		Intent first = new Intent(app, PinPointWebViewActivity.class).putExtra("url", "https://venue.example/fireworks");
		ActivityController<PinPointWebViewActivity> controller = Robolectric.buildActivity(PinPointWebViewActivity.class, first).setup();
		WebView page = (WebView) controller.get().findViewById(R.id.pinpoint_deeplink_wv);
		assertEquals("https://venue.example/fireworks", shadowOf(page).getLastLoadedUrl());

		// `newIntent` delivers the second URL to the running activity; the same `WebView` instance
		// must load it.
		controller.newIntent(new Intent(app, PinPointWebViewActivity.class).putExtra("url", "https://venue.example/parade"));
		assertEquals("https://venue.example/parade", shadowOf(page).getLastLoadedUrl());
	}
}
