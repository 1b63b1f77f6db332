/*
 * Exercises FlickrHelper's response and URL helpers without any network. getJSONObject returns the
 * parsed object for a "stat":"ok" answer, and for a "fail" answer throws a FlickrException
 * carrying the answer's code and message. checkXmlResponse does the same for the XML rsp form,
 * reading code and msg from the err element. buildSignedURL is checked against the base URL, the
 * sorted parameters and the signature that buildApiSig computes for them.
 */
package com.zenvevia.amp.lib.photoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.SortedMap;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FlickrHelperTest {

	@Test
	public void aFailedFlickrAnswerBecomesAFlickrExceptionWithItsCode() throws Exception {
		assertEquals("ok", FlickrHelper.getJSONObject("{\"frob\":{\"_content\":\"72157-abc\"},\"stat\":\"ok\"}").getString("stat"));
		try {
			FlickrHelper.getJSONObject("{\"stat\":\"fail\",\"code\":98,\"message\":\"Invalid auth token\"}");
			fail();
		} catch (FlickrException e) {
			assertEquals(98, e.getCode());
			assertEquals("Invalid auth token", e.getMessage());
		}

		assertTrue(FlickrHelper.checkXmlResponse("<rsp stat=\"ok\"><photoid>1234</photoid></rsp>"));
		try {
			FlickrHelper.checkXmlResponse("<rsp stat=\"fail\"><err code=\"5\" msg=\"Filetype was not recognised\" /></rsp>");
			fail();
		} catch (FlickrException e) {
			assertEquals(5, e.getCode());
			assertEquals("Filetype was not recognised", e.getMessage());
		}

		// A TreeMap keeps its keys sorted, so api_key comes before frob in the expected query even
		// though frob was put first, and api_sig is appended last.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("frob", "f1");
		params.put("api_key", "k1");
		assertEquals("https://api.flickr.com/services/rest/?api_key=k1&frob=f1&api_sig=" + FlickrHelper.buildApiSig(params, "s"),
				FlickrHelper.buildSignedURL("https://api.flickr.com/services/rest/", params, "s"));
	}
}
