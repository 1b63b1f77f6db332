/*
 * Before each test, this starts a StubServer from the directory named by the stubs.data property
 * (default stubs/data) and stops it after the test. It also inserts page 7801 with the interaction
 * bar into the main database, sets share options plus Twitter consumer key and secret, and runs
 * AsyncTasks inline. share() opens the bar's share dialog and picks an entry by index. The first
 * test shares by email, then to Twitter: sign-in through UrlActivity, the approval redirect read
 * from the server, the callback handed back as an activity result, and the tweet checked against
 * the timeline. It then drops TwitterHelper's cached instance and shares again. The second test
 * uses a separate page that has an email button.
 */
package com.zenvevia.amp.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.common.io.ByteStreams;
import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sn.twitter.TwitterHelper;
import com.zenvevia.amp.lib.uielements.PageInteractionBar;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sharing a page from its interaction bar: by email with the page's title and the share link, and to Twitter through TwitterHelper: sign-in, then the tweet; and by its email button. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private StubServer server;

	@Before
	public void content() throws Exception {
		// Tests can point at another data directory through the stubs.data system property;
		// otherwise the relative stubs/data is used.
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentValues page = new ContentValues();
			page.put("_id", 7801);
			page.put("ItemType", "page");
			page.put("Name", "Night market");
			page.put("Content", "<p>Fridays from 6 pm.</p>");
			db.insert("Item", page);
			ContentValues bar = new ContentValues();
			bar.put("ItemId", 7801);
			bar.put("PropertyName", "displayinteractionbar");
			bar.put("Value", "true");
			db.insert("ItemExtraProperties", bar);
		} finally {
			db.unlock();
		}
		// The order here fixes the dialog indices that share() uses: 0 is Email, 1 is Twitter.
		LibraryApplication.getAppDomainSettings().put("shareoptions", "Email,Twitter");
		LibraryApplication.getAppDomainSettings().put("twitterconsumerkey", "sample-consumer-key");
		LibraryApplication.getAppDomainSettings().put("twitterconsumersecret", "sample-consumer-secret");
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * option is the index of the dialog entry. Child 2 of the bar is the share button, and the
	 * looper is idled so that the work the chosen option posts runs before the caller checks
	 * results.
	 */
	private static void share(Activity activity, int option) {
		PageInteractionBar bar = (PageInteractionBar) activity.findViewById(R.id.interaction_bar);
		bar.getChildAt(2).findViewById(R.id.ib_button).performClick();
		// The latest dialog is the one the click just above opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void byEmailWithTheLinkAndToTwitterAfterSigningIn() throws Exception {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7801));
		PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		share(activity, 0);
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Night market", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String link = email.getStringExtra(Intent.EXTRA_TEXT);
		// Only the "i/" part of the share link is checked; the link itself is the failure message.
		assertTrue(link, link.contains("i/"));

		// Twitter: not signed in yet, so the sign-in page opens in the web view
		share(activity, 1);
		// Without a sign-in, the Twitter option starts UrlActivity with the sign-in address in
		// "Content" instead of posting.
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(UrlActivity.class.getName(), signIn.getComponent().getClassName());
		// the member approves as @venuehq; the page sends the browser back to amp://twitter
		HttpURLConnection approve = (HttpURLConnection) new URL(signIn.getStringExtra("Content") + "&screen_name=venuehq").openConnection();
		// Redirects are turned off so the Location header can be read rather than followed.
		approve.setInstanceFollowRedirects(false);
		String back = approve.getHeaderField("Location");
		assertTrue(back, back.startsWith("amp://twitter"));

		// the web view hands the callback back; the token is exchanged and the link tweeted
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("Url", back));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("venuehq", TwitterHelper.sharedHelper(activity).getUsername());
		HttpURLConnection timeline = (HttpURLConnection) new URL(
				"https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name=venuehq&count=1").openConnection();
		String newest = new String(ByteStreams.toByteArray(timeline.getInputStream()), StandardCharsets.UTF_8);
		// The newest tweet's text must equal the emailed link exactly.
		assertEquals(link, new JSONArray(newest).getJSONObject(0).getString("text"));
		assertEquals(activity.getString(R.string.twitter_share_success), ShadowToast.getTextOfLatestToast());

		// after a restart the sign-in holds: the next share tweets without the sign-in page
		ReflectionHelpers.setStaticField(TwitterHelper.class, "ref", null);
		// Resetting the toasts makes sure the success toast checked next comes from this share.
		ShadowToast.reset();
		share(activity, 1);
		// Null means no sign-in page was opened: the saved sign-in was reused.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.twitter_share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theEmailButtonShowsAWordAndSendsThePage() throws Exception {
		// a page without the interaction bar, with an email button
		DatabaseService db = DatabaseManager.getMainDatabase();
		// This page gets an emailbutton property and no displayinteractionbar row.
		db.lock();
		try {
			ContentValues page = new ContentValues();
			page.put("_id", 7802);
			page.put("ItemType", "page");
			page.put("Name", "Craft fair");
			page.put("Content", "<p>Sundays at noon.</p>");
			db.insert("Item", page);
			ContentValues button = new ContentValues();
			button.put("ItemId", 7802);
			button.put("PropertyName", "emailbutton");
			button.put("Value", "true");
			db.insert("ItemExtraProperties", button);
		} finally {
			db.unlock();
		}
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7802));
		PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Button email = (Button) activity.findViewById(R.id.email_button);
		// isShown is true only when the button and all its ancestors are visible.
		assertTrue(email.isShown());
		// The label must hold more than whitespace.
		assertFalse(email.getText().toString().trim().isEmpty());
		email.performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The email sent from this button carries the page's share link, checked by its "i/" part.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("i/"));
	}
}
