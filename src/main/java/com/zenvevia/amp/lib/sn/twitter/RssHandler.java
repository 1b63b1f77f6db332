package com.zenvevia.amp.lib.sn.twitter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the title text of each item element as one tweet; titles outside an item are dropped.
 */
public class RssHandler extends DefaultHandler implements TweetHandler 
{
	private String currentTweet;
	private List<String> tweets;
	private StringBuilder builder;
	private boolean inItem = false;
	
	/* (non-Javadoc)
	 * @see com.zenvevia.amp.lib.sn.twitter.TweetHandler#getTweets()
	 */
	@Override
	public List<String> getTweets() {
		// Null until startDocument has run.
		return this.tweets;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException 
	{
		super.characters(ch, start, length);
		// Text for one element can arrive in several chunks, so it is appended here and read at
		// the end tag.
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException 
	{
		super.endElement(uri, localName, qName);
		
		// Stays null until the first item starts, so channel-level elements before it are skipped.
		if (currentTweet == null)
			return;
		
		if (localName.equalsIgnoreCase("TITLE")) {
			// because we assign and reset the title outside of this if, we're able to assign the title to the actual entry inside the item and make sure it doesn't get overridden by a later title element outside of the entry item element
			if (inItem)
				currentTweet = builder.toString();
		}
		else if (localName.equalsIgnoreCase("ITEM")) {
			inItem = false;
			// An item with no title adds the empty string set when it started.
			tweets.add(currentTweet);
		}
	}

	@Override
	public void startDocument() throws SAXException 
	{
		super.startDocument();
		tweets = new ArrayList<String>();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("ITEM")) {
			inItem = true;
			currentTweet = "";
		}
		else if (localName.equalsIgnoreCase("TITLE")) {
			// A fresh builder per title keeps earlier text out of this title.
			builder = new StringBuilder();
		}
	}
	
}
