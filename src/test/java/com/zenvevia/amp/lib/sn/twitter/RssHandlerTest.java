/*
 * Parses a small RSS string with a namespace-aware SAX parser, using the handler from
 * TwitterFragment, and checks the tweets it collects. Each of the three items gives one entry
 * taken from its title, and the one without a title gives "". The channel title outside the items
 * is not collected. The handler is cast to DefaultHandler because parse needs that type.
 */
package com.zenvevia.amp.lib.sn.twitter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class RssHandlerTest {

	@Test
	public void theFeedsItemTitlesAreTheTweetsAndTheChannelTitleIsNot() throws Exception {
		String rss = "<rss><channel><title>Venue feed</title>"
				+ "<item><title>Gates open at 9</title><link>https://example.com/1</link></item>"
				+ "<item><title>Parade at noon</title></item>"
				+ "<item><link>https://example.com/3</link></item>"
				+ "</channel></rss>";
		TweetHandler handler = new TwitterFragment().getHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(rss)), (DefaultHandler) handler);

		assertEquals(Arrays.asList("Gates open at 9", "Parade at noon", ""), handler.getTweets());
	}
}
