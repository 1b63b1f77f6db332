/*
 * Starts the tutorial screen with image pages passed as extras and checks three things: the button
 * text follows the current page, a location prompt tied to the first page is requested on open,
 * and destroying the screen while its image load is held back ends without an error. The third
 * test starts a StubServer for the image address and pauses Glide so the load cannot finish before
 * the screen is gone.
 */
package com.zenvevia.amp.lib.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	@Test
	public void imagePagesSkipUntilTheLastOneStarts() {
		// Item settings reach the screen as extras under lowercased keys.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
				.putExtra(TutorialActivity.TUTORIAL_MEDIA_TYPE.toLowerCase(), "images")
				.putExtra(TutorialActivity.TUTORIAL_IMAGE_SETTING.toLowerCase(), "https://venue.example/t1.png,https://venue.example/t2.png")
				.putExtra(TutorialActivity.START_TEXT_SETTING.toLowerCase(), "Go")
				.putExtra(TutorialActivity.SKIP_TEXT_SETTING.toLowerCase(), "Skip it");
		// setup runs create, start and resume, so the pager and button are ready to read.
		TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TextView button = (TextView) activity.findViewById(R.id.tutorialButton);
		// Two comma-separated addresses give two pages.
		assertEquals(2, pager.getAdapter().getCount());
		// On the first page the button shows the skip text.
		assertEquals("Skip it", button.getText().toString());

		// Page 1 is the last of two, so the button switches to the start text.
		pager.setCurrentItem(1);
		assertEquals("Go", button.getText().toString());
	}

	@Test
	public void aLocationPromptSetForTheFirstPageAsksWhenTheTutorialOpens() {
		// As the test name states, this app setting ties the location prompt to the first tutorial
		// page, so the request happens during setup.
		LibraryApplication.getAppDomainSettings().put("locationpermissionrequesttime", "TutorialScreen-1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
				.putExtra("Id", 60)
				.putExtra(TutorialActivity.TUTORIAL_MEDIA_TYPE.toLowerCase(), "images")
				.putExtra(TutorialActivity.TUTORIAL_IMAGE_SETTING.toLowerCase(), "https://venue.example/t1.png,https://venue.example/t2.png");
		TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();

		// Checks only that some permission was requested, not which one.
		assertNotNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void leavingTheTutorialBeforeItsImageLoadsEndsQuietly() throws Exception {
		// Starts a StubServer over the folder named by the stubs.data property, stubs/data by
		// default; the finally stops it.
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		RequestManager glide = Glide.with(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
				.putExtra(TutorialActivity.TUTORIAL_MEDIA_TYPE.toLowerCase(), "images")
				.putExtra(TutorialActivity.TUTORIAL_IMAGE_SETTING.toLowerCase(), "https://media.venue.example/images/home.png");
		try {
			// the image load waits until the user has left
			glide.pauseRequests();
			// The whole lifecycle up to destroy runs while Glide holds its requests, so the image
			// cannot arrive before the screen is gone.
			Robolectric.buildActivity(TutorialActivity.class, intent).setup().pause().stop().destroy();
			// Releasing the requests lets the held load finish after the screen was destroyed.
			glide.resumeRequests();
			// Fifty rounds of 20 ms, about one second, give the load time to finish and post back;
			// the test passes if nothing throws.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Repeated here so Glide is not left paused for later tests when the body throws
			// before resuming.
			glide.resumeRequests();
			server.stop();
		}
	}
}
