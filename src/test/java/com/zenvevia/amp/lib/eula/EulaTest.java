/*
 * Tests the licence prompt that Eula.show raises and the callback it makes. The counter in agreed
 * shows how many times the callback ran. press clicks a button on the latest dialog and idles the
 * looper so its handler runs. Accepting is stored and skips the prompt later; declining finishes
 * the activity and stores nothing.
 */
package com.zenvevia.amp.lib.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
public class EulaTest {

	/**
	 * Counts calls to the callback. A fresh test instance starts it at zero.
	 */
	private int agreed;

	private final Eula.OnEulaAgreedTo callback = new Eula.OnEulaAgreedTo() {
		@Override
		public void onEulaAgreedTo() {
			agreed++;
		}
	};

	/**
	 * Clicks the given button of the most recent dialog, then idles the main looper so the click's
	 * handlers and any finish request complete.
	 */
	private void press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void acceptGoesOnAndIsNotAskedAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Eula.show(activity, callback);
		assertEquals(0, agreed);
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, agreed);

		// Accepted once, the next start goes straight on without asking.
		Eula.show(activity, callback);
		assertEquals(2, agreed);
		// The latest dialog is still the first one, which proves that the second show raised no
		// new prompt.
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void declineStopsThere() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Eula.show(activity, callback);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, agreed);
		assertTrue(activity.isFinishing());

		// Declining stores nothing, so the next start asks again.
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		Eula.show(next, callback);
		assertEquals(0, agreed);
		// No button was pressed on the new prompt, so this activity keeps running.
		assertFalse(next.isFinishing());
	}
}
