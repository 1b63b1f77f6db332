package com.zenvevia.amp.lib.schedule;

public class Event extends com.zenvevia.amp.lib.item.Item {
}
