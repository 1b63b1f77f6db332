package com.zenvevia.amp.lib.subscriptions;

import com.zenvevia.amp.lib.item.Item;

/**
 * A schedule item of a topic, shown as one checkable row of the event filters. It is the
 * schedule item itself (id, name, image), together with the topic it belongs to.
 */
public class TopicEvent extends Item {

	public Topic topic;
	private boolean checked = false;

	public TopicEvent(Topic topic, Item event) {
		super(event);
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
		return getName();
	}
}
