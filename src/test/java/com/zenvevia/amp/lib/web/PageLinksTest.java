/*
 * Before each test, this inserts page 7401 with mailto and tel links, opens it through the
 * navigation manager with AsyncTasks inline, and keeps the activity and its WebView. follow()
 * hands a URL to the WebView's client as a tapped link would. It requires the client to claim the
 * URL, then returns the next intent the activity started, or null if there was none.
 */
package com.zenvevia.amp.lib.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Links on a page: mailto writes an email, tel dials, share:// shares the text and link. */
@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {

	private PageActivity activity;
	private WebView webView;

	@Before
	public void openPage() throws Exception {
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentValues page = new ContentValues();
			page.put("_id", 7401);
			page.put("ItemType", "page");
			page.put("Name", "Contact");
			page.put("Content", "<p><a href=\"mailto:info@venue.example?subject=Hello\">Write</a> <a href=\"tel:5550100\">Call</a></p>");
			db.insert("Item", page);
		} finally {
			db.unlock();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7401));
		activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		webView = (WebView) activity.findViewById(R.id.webview);
	}

	private Intent follow(String url) {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The client must return true, meaning it handled the URL itself, for every URL followed
		// here, the PDF link included.
		assertTrue(client.shouldOverrideUrlLoading(webView, url));
		// getNextStartedActivity consumes the intent, so each follow sees only what its own URL
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mailtoTelAndShareLinksStartTheirApps() {
		Intent email = follow("mailto:info@venue.example?subject=Hello");
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The mailto address becomes a one-element EXTRA_EMAIL array, and its subject query
		// parameter becomes EXTRA_SUBJECT.
		assertArrayEquals(new String[] { "info@venue.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));

		Intent dial = follow("tel:5550100");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		Intent share = follow("share://text=Season%20opens&url=https%3A%2F%2Fvenue.example%2Fnews");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Season opens\nhttps://venue.example/news", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPdfLinkOpensTheWholeAddressInTheViewer() {
		// A PDF link starts no activity. Instead the web view loads the viewer address with the
		// whole link encoded into its url parameter; "?v=2" becomes "%3Fv%3D2", so the query
		// survives.
		assertEquals(null, follow("https://venue.example/guide.pdf?v=2"));
		assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=https%3A%2F%2Fvenue.example%2Fguide.pdf%3Fv%3D2",
				shadowOf(webView).getLastLoadedUrl());
	}
}
