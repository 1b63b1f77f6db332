/*
 * Collects the text of each TITLE element inside an ENTRY element as a list of strings while a SAX
 * parser walks the XML. characters appends all text to one buffer, which is reset when a TITLE
 * opens, so a title's text is whatever has built up since its start tag. The end of each ENTRY
 * adds the last title seen to tweets. startDocument creates the list, so getTweets returns null
 * before parsing begins.
 */
package com.zenvevia.amp.lib.sn.twitter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler implements TweetHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean inItem = false;
	/**
	 * One string per ENTRY, filled only after startDocument.
	 */
	private List<String> tweets;
	private StringBuilder Sbuilder;
	private String currentTweet;

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public List<String> getTweets() {
		return this.tweets;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.tweets = new ArrayList<String>();
		Sbuilder = new StringBuilder();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);

		if (localName.equalsIgnoreCase("ENTRY")) {
			this.inItem = true;
			currentTweet = "";
		}
		else if (localName.equalsIgnoreCase("TITLE"))
		{
			Sbuilder = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// End tags are ignored until the first ENTRY opens, so a feed-level TITLE that comes
		// before any entry is not taken.
		if(this.currentTweet == null)
			return;

		/** The title of an entry is the tweet text */
		if (localName.equalsIgnoreCase("TITLE")) {
			if(this.inItem)
				currentTweet = Sbuilder.toString();
		}else if(localName.equalsIgnoreCase("ENTRY")) {
			/** Check if the End of Item has been reached */
			this.inItem = false;
			// An entry with no TITLE adds an empty string.
			this.tweets.add(currentTweet);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		Sbuilder.append(ch, start, length);
	}
}
