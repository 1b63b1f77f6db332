/*
 * Checks that MailTo.parse finds a mailto link even after a page URL prefix, and that it decodes
 * percent escapes such as %20 into a space. It reads a Subject header written with a capital S,
 * plus the cc and body headers. A to header is appended after the address with a comma and a
 * space, and absent headers come back null.
 */
package com.zenvevia.amp.lib.map.gps_map.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailToTest {

	@Test
	public void readsAddressAndHeadersOfALinkInsideAPageUrl() {
		MailTo mailTo = MailTo.parse("amp://page/mailto:info@example.com?Subject=Hello%20there&cc=boss@example.com&body=See%20you");

		assertEquals("info@example.com", mailTo.getTo());
		assertEquals("Hello there", mailTo.getSubject());
		assertEquals("boss@example.com", mailTo.getCc());
		assertEquals("See you", mailTo.getBody());
	}

	@Test
	public void toHeaderAddsToTheAddressesAndMissingHeadersAreNull() {
		MailTo mailTo = MailTo.parse("mailto:a@example.com?to=b@example.com");

		assertEquals("a@example.com, b@example.com", mailTo.getTo());
		assertNull(mailTo.getSubject());
		assertNull(mailTo.getCc());
	}
}
