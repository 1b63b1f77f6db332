/*
 * Searches tweets for a term instead of loading a user timeline, and reuses the parent's download,
 * client and display path.
 */
package com.zenvevia.amp.lib.sn.twitter;

import java.util.List;

import twitter4j.Query;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterHashTagFragment extends TwitterFragment {
	@Override
	public List<twitter4j.Status> getResponse(String twitterHandle){
		// Every '#' is removed, so "#news" becomes the query "news".
		twitterHandle = twitterHandle.replace("#", "");
		List<twitter4j.Status> tweets=null;
		Twitter twitter=getTwitter();
		try 
		{
			tweets= twitter.search(new Query(twitterHandle)).getTweets();
		}
		catch (TwitterException te) 
		{
			te.printStackTrace();
		}
		return tweets;
	}
}
