/*
 * Syncs the sample content from a StubServer before each test, then opens two Twitter items and
 * reads the tweet texts each screen lists. The tweets helper builds whichever TwitterActivity
 * subclass the navigation intent names, runs the main looper so the list fills, and returns each
 * row's status text. The test first checks that item 13's timeline holds its account's tweets but
 * not the food court's. It then adds an item whose twittertype is hashtag and checks that it opens
 * TwitterHashTagActivity and lists the two tweets carrying the tag.
 */
package com.zenvevia.amp.lib.sn.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.SampleContent;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Tweets item shows its account's timeline; a hashtag item searches the tweets (twitter4j against the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TwitterTimelineTest {

	private StubServer server;

	@Before
	public void syncSample() throws Exception {
		server = SampleContent.sync();
	}

	@After
	public void stop() {
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static List<String> tweets(Intent intent) throws Exception {
		// Loads the class the intent names, so the timeline intent and the hashtag intent share
		// this helper; the cast to TwitterActivity fails if the intent names some other activity.
		TwitterActivity activity = (TwitterActivity) Robolectric.buildActivity(
				(Class<? extends TwitterActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		// Runs queued main-thread work so the list is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter's items are twitter4j Status objects, and only their text is kept.
			texts.add(((twitter4j.Status) list.getAdapter().getItem(i)).getText());
		}
		return texts;
	}

	@Test
	public void theTimelineShowsTheAccountsTweetsAndAHashtagItemSearches() throws Exception {
		// item 13 of the sample: Tweets of venuehq
		Intent timeline = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(13));
		assertEquals(TwitterActivity.class.getName(), timeline.getComponent().getClassName());
		// the account's own tweets (with any the share test posted as @venuehq), not the food court's
		List<String> own = tweets(timeline);
		assertTrue(own.contains("Doors open at 6 pm for the #OpeningConcert!"));
		assertTrue(own.contains("Fireworks on Thursday night #SampleVenue"));
		assertFalse(own.contains("Street food tasting tomorrow at noon #SampleVenue"));

		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		// Item 7501 is of type Twitter, with the tag as its Content and a twittertype property of
		// hashtag; the lock is released in finally.
		try {
			ContentValues item = new ContentValues();
			item.put("_id", 7501);
			item.put("ItemType", "Twitter");
			item.put("Name", "#SampleVenue");
			item.put("Content", "#SampleVenue");
			db.insert("Item", item);
			ContentValues type = new ContentValues();
			type.put("ItemId", 7501);
			type.put("PropertyName", "twittertype");
			type.put("Value", "hashtag");
			db.insert("ItemExtraProperties", type);
		} finally {
			db.unlock();
		}
		Intent search = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7501));
		// The hashtag property makes navigation choose TwitterHashTagActivity instead of
		// TwitterActivity.
		assertEquals(TwitterHashTagActivity.class.getName(), search.getComponent().getClassName());
		List<String> found = tweets(search);
		// Exactly two tweets carry the tag, one of them from the food court that the timeline left
		// out.
		assertEquals(2, found.size());
		assertTrue(found.contains("Street food tasting tomorrow at noon #SampleVenue"));
	}
}
