package com.zenvevia.amp.lib.schedule;

public interface EventService {
}
