/*
 * Tests two parts of scoring: ScoringManager's check of a score against a window's lower and upper
 * bounds, and RegisterUser's registration dialog, which must call its listener once for each
 * completed registration. The listener only counts calls in the registered field, so each test
 * asserts on how many registrations have happened so far. JUnit makes a new instance for each test
 * method, so the count starts at zero in every test.
 */
package com.zenvevia.amp.lib.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

	/**
	 * Number of onRegistered calls so far in the current test.
	 */
	private int registered;

	private final RegisterUser.onRegisteredListener listener = new RegisterUser.onRegisteredListener() {
		@Override
		public void onRegistered() {
			registered++;
		}
	};

	@Test
	public void aScoreIsCheckedAgainstTheWindowsBounds() {
		// With the window 0 to 10, both ends pass, so the bounds are inclusive; a fraction, a
		// negative and a non-number all fail.
		ScoringManager bounded = new ScoringManager(null, 12, 0, 10);
		assertTrue(bounded.validateScore("10"));
		assertTrue(bounded.validateScore("0"));
		assertFalse(bounded.validateScore("10.5"));
		assertFalse(bounded.validateScore("-1"));
		assertFalse(bounded.validateScore("ten"));

		// An upper bound of 0 leaves the window open above, so 1000 passes and restrictMax reports
		// false, while the lower bound of 5 still rejects 4.9.
		ScoringManager open = new ScoringManager(null, 12, 5, 0);
		assertTrue(open.validateScore("1000"));
		assertFalse(open.validateScore("4.9"));
		assertFalse(open.restrictMax());
	}

	@Test
	public void registrationWithoutTheEmailOptionOrWithNoOptionsStillSendsTheScore() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

		new RegisterUser().showRegistrationDialog("none", activity, listener);
		assertEquals(1, registered);

		// Empties the scoring preferences again so the null-option call starts from the same
		// stored state as the first call.
		RuntimeEnvironment.getApplication().getSharedPreferences("ScoringPrefs", 0).edit().clear().commit();
		new RegisterUser().showRegistrationDialog(null, activity, listener);
		assertEquals(2, registered);
	}

	@Test
	public void theEmailOptionAsksForANameAndAValidEmail() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

		new RegisterUser().showRegistrationDialog("email", activity, listener);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("Pat Lee");
		((EditText) dialog.findViewById(R.id.email)).setText("pat.example.com");
		// A bad address gives the invalid_email toast and no registration; the test reuses the
		// same dialog for the corrected address, and only that second click brings the count to 1.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(activity.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
		assertEquals(0, registered);

		((EditText) dialog.findViewById(R.id.email)).setText("pat@example.com");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(1, registered);
	}
}
