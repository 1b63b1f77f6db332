/*
 * Checks local RSS screens against a stub server. Before each test the database gets an rssfeed
 * item (7600) and a Menu item (7601) whose rsstype extra property is "local", each pointing at a
 * feed URL. The first test opens the feed item, reads its article rows, taps the first one and
 * opens the article page with its interaction bar. The second opens the menu item and checks each
 * article appears once with its own date. Waiting is done by settle, which idles the main looper
 * while the feed loads on another thread.
 */
package com.zenvevia.amp.lib.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.uielements.InteractionBar;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A local RSS feed item lists the feed's articles; a row opens the article page with its bar; a local RSS menu lists each article once. */
@RunWith(RobolectricTestRunner.class)
public class LocalRssTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// getDatabase(false) is used for inserts; the items must be found by ItemManager through
		// the same data.
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentValues feed = new ContentValues();
			feed.put("_id", 7600);
			feed.put("ItemType", "rssfeed");
			feed.put("Name", "News");
			feed.put("Content", "https://rss.venue.example/app/558/rss/feeds?feedIds=1");
			db.insert("Item", feed);
			ContentValues menu = new ContentValues();
			menu.put("_id", 7601);
			menu.put("ItemType", "Menu");
			menu.put("Name", "Parking");
			menu.put("Content", "https://rss.venue.example/app/558/rss/feeds/?&feedIds=2&$top=20&$skip=0");
			db.insert("Item", menu);
			ContentValues local = new ContentValues();
			local.put("ItemId", 7601);
			local.put("PropertyName", "rsstype");
			local.put("Value", "local");
			db.insert("ItemExtraProperties", local);
		} finally {
			db.unlock();
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs the main thread in rounds of 20 ms, at least the given rounds, until the list has the rows (at most three seconds). */
	private static void settle(ListView list, int rows, int rounds) {
		// Keeps going while fewer than rounds passes are done, the adapter is missing, or it has
		// fewer than rows entries, up to 150 passes of 20 ms (three seconds). For example,
		// settle(list, 1, 50) runs at least 50 passes, one second, even when the row arrives in
		// the first.
		for (int i = 0; i < 150 && (i < rounds || list.getAdapter() == null || list.getAdapter().getCount() < rows); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag rather than swallowing it; the loop itself carries
				// on.
				Thread.currentThread().interrupt();
			}
		}
	}

	private static List<String> rowNames(ListView list) {
		// populateItems lays out the list's children so getChildAt returns rows. Children without
		// a visible name view, such as headers, are skipped.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (name != null && name.getVisibility() == View.VISIBLE) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void theFeedsArticlesAreRowsAndARowOpensTheArticle() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7600));
		assertEquals(LocalRssMenuActivity.class.getName(), intent.getComponent().getClassName());
		LocalRssMenuActivity menu = Robolectric.buildActivity(LocalRssMenuActivity.class, intent).setup().get();
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		// The feed is read on a thread of the menu's own.
		settle(list, 2, 0);
		assertEquals(Arrays.asList("Season opens tonight", "New food stalls"), rowNames(list));

		// Adapter positions count header views, so the first article row is at the header count.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Intent article = shadowOf(menu).getNextStartedActivity();
		assertNotNull(article);
		assertEquals(LocalRssActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("Season opens tonight", article.getStringExtra("RssTitle"));

		LocalRssActivity page = Robolectric.buildActivity(LocalRssActivity.class, article).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Season opens tonight", ((TextView) page.findViewById(R.id.rss_title)).getText().toString());
		InteractionBar bar = (InteractionBar) page.findViewById(R.id.interaction_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The bar shown on the article page must hold exactly two child views.
		assertEquals(2, bar.getChildCount());
	}

	@Test
	public void aLocalRssMenuListsTheFilteredFeedsOnceEachBesideItsOwnDate() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7601));
		LocalRssMenuActivity menu = Robolectric.buildActivity(LocalRssMenuActivity.class, intent).setup().get();
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		// Waits a second at least, so that a second load of the menu would have landed too.
		settle(list, 1, 50);
		// a menu that is not a plain rssfeed reloads the topic-filtered feeds (no filter: all) on resume
		assertEquals(Arrays.asList("Season opens tonight", "Topic news item", "Lot B closed", "New food stalls"), rowNames(list));
		// Index 2 after the headers is the third row, "Lot B closed"; its details view must show
		// that article's own date text.
		TextView date = (TextView) list.getChildAt(list.getHeaderViewsCount() + 2).findViewById(R.id.details);
		assertEquals("Sun, 13 Dec 2026 07:00:00 +0000", date.getText().toString());
	}
}
