/*
 * Builds a Topic from a bare Item with id 40 and checks how Topic and TopicUtils.getTopicSyncUrl
 * read the item's subscriptiontype and messagingtopicid-gcm extra properties.
 */
package com.zenvevia.amp.lib.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvevia.amp.lib.item.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	/**
	 * A null argument leaves that property off the item, which is how the tests reach the unset
	 * cases.
	 */
	private static Topic topic(String name, String subscriptionType, String messagingTopicId) {
		Item item = new Item();
		item.setId(40);
		item.setName(name);
		if (subscriptionType != null) {
			item.putItemExtraProperty("subscriptiontype", subscriptionType);
		}
		if (messagingTopicId != null) {
			item.putItemExtraProperty("messagingtopicid-gcm", messagingTopicId);
		}
		return new Topic(item);
	}

	@Test
	public void subscriptionTypeDecidesRequiredOrOptional() {
		// The type is given once as Required and once as optional; with no type set, the topic is
		// neither.
		Topic required = topic("Team News", "Required", null);
		assertTrue(required.isRequired());
		assertFalse(required.isOptional());

		Topic optional = topic("Team News", "optional", null);
		assertFalse(optional.isRequired());
		assertTrue(optional.isOptional());

		Topic neither = topic("Team News", null, null);
		assertFalse(neither.isRequired());
		assertFalse(neither.isOptional());
	}

	@Test
	public void messageHistoryOfATopicIsItsCustomTopicPath() {
		// The name and the id both end in team-news, so this case does not show which one the path
		// comes from; with no messaging topic id, the result is null.
		assertEquals("customtopic/team-news", TopicUtils.getTopicSyncUrl(
				topic("Team News", "optional", "arn:aws:sns:us-east-1:1:amp-messaging-558-customtopics-team-news")));
		assertNull(TopicUtils.getTopicSyncUrl(topic("Team News", "optional", null)));
	}
}
