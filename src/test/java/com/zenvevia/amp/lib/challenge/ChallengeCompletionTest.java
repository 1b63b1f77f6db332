/*
 * Checks the challenge completion screen under Robolectric. Setup runs AsyncTasks on the calling
 * thread and stores challenge 8200 with objectives 8201 to 8203, recorded as passed, passed and
 * failed. It also registers those objectives with the objective manager. complete() opens the
 * completion screen with a given pass percentage and idles the looper; the tests then read the
 * summary text views and the state the done button leaves.
 */
package com.zenvevia.amp.lib.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.ContentRows;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Challenge completion: the score against the pass percentage, and a retake that clears the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeCompletionTest {

	@Before
	public void setUp() {
		// A direct executor runs AsyncTasks at once on the calling thread, so their results are in
		// place when the call returns.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			ContentRows.item(db, 8200, "challenge", "Garden hunt");
		} finally {
			db.unlock();
		}
		List<Item> objectives = new ArrayList<Item>();
		// Two of three pass, about 66.7%, which meets a 60% requirement and falls short of 70%.
		String[] results = { "PASSED", "PASSED", "FAILED" };
		for (int i = 0; i < results.length; i++) {
			Item objective = new Item();
			objective.setId(8201 + i);
			objectives.add(objective);
			// Stores each objective's result in the objectives table under challenge 8200, with
			// ids 8201, 8202 and 8203.
			ChallengeObjectiveDBManager.insertIntoObjectivesTable(8201 + i, 8200, results[i], 0, 0, true);
		}
		// Registers the same three objective items with the manager under challenge 8200.
		ChallengeObjectiveManager.setObjectivesItemArray(8200, objectives);
	}

	private ChallengeCompletionActivity complete(String passPercent) {
		Item challenge = new Item();
		challenge.setId(8200);
		challenge.setName("Garden hunt");
		challenge.setItemType("challenge");
		// The pass threshold is given as a percentage string, and the Summary setting asks for the
		// summary results that the tests read.
		challenge.putItemExtraProperty("CompletionPercentageRequirement", passPercent);
		challenge.putItemExtraProperty("DisplayResultsInformation", "Summary");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeCompletionActivity.class)
				.putExtra("Id", 8200).putExtra("Name", "Garden hunt").putExtra("Item", challenge);
		ChallengeCompletionActivity activity = Robolectric.buildActivity(ChallengeCompletionActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(ChallengeCompletionActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void twoOfThreePassAtSixtyPercentAndFailAtSeventy() {
		ChallengeCompletionActivity passed = complete("60");
		// The count line reads the passed count, the out-of string, then the total: 2 and 3 here.
		assertEquals("2 " + passed.getString(R.string.completion_summary_out_of) + " 3", text(passed, R.id.challenge_status_summary_count_tv));
		assertEquals(passed.getString(R.string.completion_summary_title_good), text(passed, R.id.challenge_status_summary_title_tv));

		// Same stored results with a higher threshold: 66.7% is below 70, so the failed title
		// shows.
		ChallengeCompletionActivity failed = complete("70");
		assertEquals(failed.getString(R.string.completion_summary_title_failed), text(failed, R.id.challenge_status_summary_title_tv));
	}

	@Test
	public void retakeClearsTheAnswersAndStartsTheChallengeAgain() {
		ChallengeCompletionActivity activity = complete("60");
		// The done button clears the stored results, resets the objective position to 0, finishes
		// this screen and starts the challenge again with its id.
		activity.findViewById(R.id.challenge_status_done_btn).performClick();
		// A null status means the row for 8201 no longer holds an answer.
		assertNull(ChallengeObjectiveDBManager.getObjectiveStatusValue(8201));
		assertEquals(0, ChallengeObjectiveManager.getCurrentPosition(8200));
		assertTrue(activity.isFinishing());
		assertEquals(8200, shadowOf(activity).getNextStartedActivity().getIntExtra("Id", 0));
	}
}
