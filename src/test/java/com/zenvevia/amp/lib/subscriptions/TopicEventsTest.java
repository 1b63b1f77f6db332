/*
 * Runs against the sample content synced by SampleContent.sync, which also starts the server that
 * @After stops. The test switches Venue News on in the Notifications screen (908). It then reads
 * the event names that Topic Events (912) lists for today through topicEvents, and reads them
 * again after turning off the event filter for item 909. @After also clears the static
 * IS_TOPIC_APP flag.
 */
package com.zenvevia.amp.lib.subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SampleContent;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.schedule.CalendarActivity;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A topic subscribed on the sample's Notifications screen: Topic Events shows today's event of its schedule while its event filter row is on, and not once the row is off. */
@RunWith(RobolectricTestRunner.class)
public class TopicEventsTest {

	private StubServer server;

	@Before
	public void syncSample() throws Exception {
		server = SampleContent.sync();
	}

	@After
	public void stop() {
		server.stop();
		// Reset because it is a static field, and a value left set would carry into later tests in
		// the same process.
		LibraryApplication.IS_TOPIC_APP = false;
	}

	/** The names of the events that Topic Events (912) lists for today. */
	private static List<String> topicEvents() throws InterruptedException {
		// Builds a new CalendarActivity on each call, so the second call sees the filter change
		// made between the two calls.
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(912));
		Activity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
		List<String> names = new ArrayList<String>();
		// Polls at most 100 times at 20 ms, about 2 s, until any name appears; if none does, the
		// list comes back empty.
		for (int i = 0; i < 100 && names.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			// Looked up inside R.id.ll_sched on each pass and skipped while the list or its
			// adapter is still null; rows without a TextView name add nothing.
			ListView list = (ListView) activity.findViewById(R.id.ll_sched).findViewById(android.R.id.list);
			if (list != null && list.getAdapter() != null) {
				shadowOf(list).populateItems();
				for (int r = 0; r < list.getChildCount(); r++) {
					View name = list.getChildAt(r).findViewById(R.id.name);
					if (name instanceof TextView) {
						names.add(((TextView) name).getText().toString());
					}
				}
			}
		}
		return names;
	}

	@Test
	public void aTopicSubscribedOnTheNotificationsScreenShowsItsEventUntilItsFilterRowIsOff() throws Exception {
		// the Notifications screen (908), its search in the menu, and Venue News's switch
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(908));
		Activity notifications = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
		ListView topics = (ListView) notifications.findViewById(android.R.id.list);
		// Waits for at most about 3 s (150 × 20 ms), until the topic list holds two rows.
		for (int i = 0; i < 150 && (topics.getAdapter() == null || topics.getAdapter().getCount() < 2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(topics).populateItems();
		for (int r = 0; r < topics.getChildCount(); r++) {
			TextView name = (TextView) topics.getChildAt(r).findViewById(R.id.tv_name);
			if (name != null && "Venue News".equals(name.getText().toString())) {
				// Clicking the switch on the row named Venue News subscribes that topic.
				topics.getChildAt(r).findViewById(R.id.sw).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = topicEvents();
		// The shown list serves as the failure message, so a miss reports what was listed instead.
		assertTrue(shown.toString(), shown.contains("Venue News Briefing"));

		// as its row of the event filter is turned off
		TopicUtils.setFilteredEvents(ItemManager.getItemForId(909), false);
		// With the filter row for 909 off, a fresh Topic Events screen must drop the briefing.
		assertFalse(topicEvents().contains("Venue News Briefing"));
	}
}
