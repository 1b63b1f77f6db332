package com.zenvevia.amp.lib.subscriptions;

import com.zenvevia.amp.lib.item.Item;

/**
 * The RSS feed item of a topic, shown as one checkable row of the news filters. It is the feed
 * item itself (id, image), together with the topic it belongs to; the row shows the topic name.
 */
public class TopicRSS extends Item {

	public Topic topic;
	private boolean checked = false;

	public TopicRSS(Topic topic, Item feed) {
		super(feed);
		this.topic = topic;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return topic.getName();
	}
}
