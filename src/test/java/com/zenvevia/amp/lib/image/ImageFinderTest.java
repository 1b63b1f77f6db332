/*
 * Checks three static helpers of ImageFinder: the image name taken from a URL, the MD5-based file
 * name, which must equal the name WebViewManager gives the same URL, and the extended URL that
 * appends size and mode query parameters.
 */
package com.zenvevia.amp.lib.image;

import static org.junit.Assert.assertEquals;

import com.zenvevia.amp.lib.web.WebViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFinderTest {

	@Test
	public void imageNameIsTheLastPathSegmentWithoutQuery() {
		// The query after '?' is dropped and only the text after the last slash is kept, while a
		// bare name comes back unchanged.
		assertEquals("logo.png", ImageFinder.getImageName("https://host/img/logo.png?v=2"));
		assertEquals("logo.png", ImageFinder.getImageName("logo.png"));
	}

	@Test
	public void md5FileNameIsTheOneThePagesAndImageManagerStoreUnder() {
		String url = "https://host/img/Logo.PNG?v=2";
		String name = ImageFinder.getMd5FileName(url, "Logo.PNG");

		assertEquals(WebViewManager.getMD5ImagePath(url), name);
		// The stored name is all lower case, starts with 'i' and keeps the extension, so
		// 'Logo.PNG' yields a name ending in '.png'.
		assertEquals(name.toLowerCase(), name);
		assertEquals('i', name.charAt(0));
		assertEquals(".png", name.substring(name.lastIndexOf('.')));
	}

	@Test
	public void extendedUrlAsksForTheSizeAndMode() {
		// A height of -1 adds no maxheight and false chooses mode=max. An existing query gets '&'
		// instead of '?'. With both sizes 0, only the mode is appended.
		assertEquals("https://host/a.png?maxwidth=120&mode=max",
				ImageFinder.getExtendedUrl(RuntimeEnvironment.getApplication(), 120, -1, false, "https://host/a.png"));
		assertEquals("https://host/a.png?v=2&maxwidth=40&maxheight=30&mode=crop",
				ImageFinder.getExtendedUrl(RuntimeEnvironment.getApplication(), 40, 30, true, "https://host/a.png?v=2"));
		assertEquals("https://host/a.png?mode=max",
				ImageFinder.getExtendedUrl(RuntimeEnvironment.getApplication(), 0, 0, false, "https://host/a.png"));
	}
}
