/*
 * Drives the launcher screen through its two dialogs, consent and then licence. Accepting both
 * leads to the activity that getHomeActivity names. Declining the licence finishes the screen with
 * nothing started after it.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	private LoadingActivity launch() {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The title is read before the click, which dismisses the dialog; it tells which of the two
	 * prompts was answered.
	 */
	private String answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String title = shadowOf(dialog).getTitle().toString();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}

	/** The loading work runs on background threads that post back to the main looper. */
	private Intent waitForNextScreen(LoadingActivity activity, int tenthsOfASecond) throws InterruptedException {
		// Each round drains the looper, checks for a started activity, then sleeps 100 ms. It
		// returns null when nothing starts in that time, so 150 rounds wait about 15 seconds.
		for (int i = 0; i < tenthsOfASecond; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void theLauncherAsksConsentAndTheLicenceThenOpensTheHome() throws Exception {
		LoadingActivity activity = launch();
		assertEquals(activity.getString(R.string.gdpr_modal_dialog_title), answer(DialogInterface.BUTTON_POSITIVE));
		assertTrue(activity.getSharedPreferences("gdpr", 0).getBoolean("gdprConsent", false));
		assertEquals(activity.getString(R.string.eula_title), answer(DialogInterface.BUTTON_POSITIVE));

		Intent home = waitForNextScreen(activity, 150);
		assertEquals(((LibraryApplication) activity.getApplication()).getHomeActivity().getComponent(), home.getComponent());
	}

	@Test
	public void decliningTheLicenceGoesNoFurther() throws Exception {
		LoadingActivity activity = launch();
		// Declining consent does not stop the flow: the test expects the licence dialog to come
		// next all the same.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.eula_title), answer(DialogInterface.BUTTON_NEGATIVE));

		assertTrue(activity.isFinishing());
		// Twenty rounds, about two seconds, show that nothing is started later on either.
		assertNull(waitForNextScreen(activity, 20));
	}
}
