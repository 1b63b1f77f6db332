package com.zenvevia.amp.lib.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.SampleContent;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The sample's primary user data form (PrimaryUserDataFormId, the Feedback form) is asked for when the home has launched, until it is submitted. */
@RunWith(RobolectricTestRunner.class)
public class PrimaryFormTest {

	private StubServer server;

	@Before
	public void syncSample() throws Exception {
		server = SampleContent.sync();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The form that the home asked for (request 3676) once its post-launch work was done, or null. */
	private static ShadowActivity.IntentForResult formAskedBy(MainActivity home) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(home).getNextStartedActivityForResult()) != null) {
			if (started.requestCode == DataCollectionFragment.FORM_REQUEST_CODE) {
				return started;
			}
		}
		return null;
	}

	@Test
	public void theHomeAsksForTheFormUntilItIsSubmitted() {
		Intent intent = ((LibraryApplication) RuntimeEnvironment.getApplication()).getHomeActivity();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult form = formAskedBy(home);
		assertEquals(DataCollectionActivity.class.getName(), form.intent.getComponent().getClassName());
		assertEquals(10, form.intent.getIntExtra("Id", 0));
		// a form closed with "cancelled" closes the home too
		shadowOf(home).receiveResult(form.intent, DataCollectionFragment.FORM_RESULT_CANCELLED, null);
		assertTrue(home.isFinishing());

		RuntimeEnvironment.getApplication().getSharedPreferences("DataCollectionSubmitted", 0).edit().putBoolean("10", true).commit();
		MainActivity next = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(null, formAskedBy(next));
	}
}
