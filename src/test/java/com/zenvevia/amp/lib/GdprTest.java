/*
 * Shows the consent prompt over a bare activity and clicks one of its dialog buttons. It then
 * checks both the listener callback that fired and the answer stored under gdprConsent in the
 * "gdpr" preferences.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GdprTest {

	/**
	 * Slot 0 records a yes callback and slot 1 a no callback. JUnit makes a new test instance for
	 * each method, so both start false.
	 */
	private final boolean[] answered = new boolean[2];

	private Activity promptAndAnswer(int button) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Gdpr.showPrompt(activity, new Gdpr.OnClickListener() {
			@Override
			public void onYesClicked() {
				answered[0] = true;
			}

			@Override
			public void onNoClicked() {
				answered[1] = true;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Drains the main looper so anything the click posted has run before the flags and the
		// preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void yesIsStoredAsConsent() {
		Activity activity = promptAndAnswer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(answered[0]);
		assertTrue(activity.getSharedPreferences("gdpr", 0).getBoolean("gdprConsent", false));
	}

	@Test
	public void noIsStoredAsRefusal() {
		Activity activity = promptAndAnswer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(answered[1]);
		// The default of true makes this pass only when false was actually written, not when the
		// key is missing.
		assertFalse(activity.getSharedPreferences("gdpr", 0).getBoolean("gdprConsent", true));
	}
}
