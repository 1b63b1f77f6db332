package com.zenvevia.amp.lib.sn.twitter;

import java.util.List;

/**
 * A parser handler that collects the tweets of a feed as text.
 */
public interface TweetHandler {
	List<String> getTweets();
}
