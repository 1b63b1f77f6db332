/*
 * Tests scorecard submission against a stub server, covering the registration prompt, posting a
 * score and the range check. Before each test the server starts, tasks run directly, the
 * ScoringPrefs preferences are cleared, email registration is set in the app domain settings, and
 * scorecard item 11 is stored with a scoring server URL setting. submit opens the card through its
 * navigation intent, types a score and taps submit, and the dialogs that follow are read through
 * ShadowAlertDialog. After each test the server stops and the registration option is removed.
 */
package com.zenvevia.amp.lib.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The Golf Day scorecard of the sample: the first submission asks to register, the score is posted; a later out-of-range one is refused without asking. */
@RunWith(RobolectricTestRunner.class)
public class ScorecardFragmentTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// Clearing the scoring preferences lets each test's first submission count as a first use,
		// so the registration prompt does not depend on an earlier test.
		RuntimeEnvironment.getApplication().getSharedPreferences("ScoringPrefs", 0).edit().clear().commit();
		LibraryApplication.getAppDomainSettings().put("scorecardregistrationoptions", "email");
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 11, "ScoreCard", "Golf Day Scorecard");
			ContentValues url = new ContentValues();
			url.put("Name", "scoringserverurl");
			url.put("Value", "https://scoring.venue.example");
			db.insert("AppDomainSettings", url);
		} finally {
			db.unlock();
		}
	}

	@After
	public void stop() {
		server.stop();
		// The app domain settings are reached statically, so the option is removed to keep it from
		// reaching later tests.
		LibraryApplication.getAppDomainSettings().remove("scorecardregistrationoptions");
	}

	private static ScorecardActivity submit(String score) {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(11));
		ScorecardActivity activity = Robolectric.buildActivity(ScorecardActivity.class, intent).setup().get();
		// Idles before typing so that the card's setup, posted to the main looper, has run.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.score_text)).setText(score);
		activity.findViewById(R.id.submit_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void theFirstScoreAsksToRegisterAndIsPostedALaterOneIsCheckedWithoutAsking() {
		ScorecardActivity activity = submit("72");
		AlertDialog register = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) register.findViewById(R.id.name)).setText("Pat Lee");
		((EditText) register.findViewById(R.id.email)).setText("pat@example.com");
		// The positive button registers the member and posts the score, after which the latest
		// dialog must carry the score_submitted title.
		register.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.score_submitted), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Reads this member's score history for scorecard 11 back from the scoring server, using
		// the registration id just obtained, and expects a cell starting with 72.
		String history = new HttpAmpService("https://scoring.venue.example/scoring/userscores/scores/?scorecardId=11&userid="
				+ RegisterUser.getRegistrationId()).getString();
		assertTrue(history, history.contains("<td>72"));

		// the next use asks nothing; 200 is above the card's upper bound (150)
		ShadowAlertDialog.reset();
		ScorecardActivity again = submit("200");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(again.getString(R.string.invalid_range_title), shadowOf(refused).getTitle().toString());
	}

	@Test
	public void aMemberWhoDidNotRegisterIsAskedAgainOnTheSixthUse() {
		submit("72");
		AlertDialog register = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(register.findViewById(R.id.email));
		// Cancelling the prompt leaves the member unregistered.
		register.cancel();

		// uses two to five post the score without asking
		for (int use = 2; use <= 5; use++) {
			ShadowAlertDialog.reset();
			ScorecardActivity activity = submit("72");
			assertEquals(activity.getString(R.string.score_submitted), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}

		ShadowAlertDialog.reset();
		submit("72");
		// A dialog with an email field is the registration prompt, which appears again on this
		// sixth use.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.email));
	}
}
