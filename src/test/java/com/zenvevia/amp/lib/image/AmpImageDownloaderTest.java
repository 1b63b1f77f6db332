/*
 * Tests that AmpImageDownloader stores a downloaded image under the folder of the current app
 * domain. The test switches to app domain 559, downloads through the stub server and checks that
 * the MD5-based file name built by ImageFinder exists under filesDir/559. Teardown stops the
 * server and clears the domain id.
 */
package com.zenvevia.amp.lib.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

/** A downloaded image is kept where the app domain's files go and read back from there. */
@RunWith(RobolectricTestRunner.class)
public class AmpImageDownloaderTest {

	private static final String IMAGE = "https://media.venue.example/images/stage.png";

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
	}

	@After
	public void stop() {
		server.stop();
		// Back to the parent app.
		AppDomain.setAppDomainID(null);
	}

	@Test
	public void anImageDownloadedInAChildAppIsReadFromThatAppsFolder() throws Exception {
		// From here on, files for this domain go under its own folder, named "559".
		AppDomain.setAppDomainID("559");

		InputStream image = new AmpImageDownloader().getStream(IMAGE, new ImageParams(120, -1, false));

		assertNotNull(image);
		image.close();
		// The file name is built from the same size and flags passed to the download, 120, -1 and
		// false, so it matches the name used when the file was stored.
		String name = ImageFinder.getMd5FileName(ImageFinder.getExtendedUrl(RuntimeEnvironment.getApplication(), 120, -1, false, IMAGE), "stage.png");
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "559/" + name).isFile());
	}
}
