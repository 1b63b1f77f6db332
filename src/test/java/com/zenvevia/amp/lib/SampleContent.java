package com.zenvevia.amp.lib;

import static org.junit.Assert.assertTrue;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.stubs.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The sample content, synced from the stand-in server as at a fresh launch. */
public final class SampleContent {

	private SampleContent() {
	}

	/** Starts the stand-in server on the sample, syncs it into the app and returns the server, still running for the test's own calls. */
	public static StubServer sync() throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// as at a fresh launch: an earlier test in this JVM may have left a child app domain on
		AppDomain.setAppDomainID(AppDomain.getParentAppDomainID());
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		AbstractContentSyncer.newContentSyncStarted = false;
		((LibraryApplication) RuntimeEnvironment.getApplication()).getComponent().contentSyncer().syncNewWSWithoutRecursion();
		assertTrue(DatabaseManager.migrateData());
		LibraryApplication.populateAppDomainSettings();
		return server;
	}
}
