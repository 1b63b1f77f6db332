/*
 * Drives the objective detail screen for a question objective under Robolectric. Setup runs
 * AsyncTasks on the calling thread, grants fine location, stores challenge 8100 with objective
 * 8101 as its first child, and registers that objective with the manager. The test starts the
 * screen with the question and answers as extras and submits once without a choice. It then taps
 * the first answer, the wrong one, and submits again; the stored status of 8101 shows whether each
 * attempt was recorded.
 */
package com.zenvevia.amp.lib.challenge;

import static com.zenvevia.amp.lib.ContentRows.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

/**
 * A trivia objective: submitting without an answer is refused; the tapped answer shows apart from
 * the others; a wrong answer fails it.
 */
@RunWith(RobolectricTestRunner.class)
public class TriviaObjectiveTest {

	private Item objective;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			item(db, 8100, "challenge", "Park quiz");
			item(db, 8101, "challengeobjective", "Fountain colour");
			// Links the objective under the challenge with rank 1 and path /8100/, so it is stored
			// as the challenge's child.
			ContentValues child = new ContentValues();
			child.put("ChildId", 8101);
			child.put("ParentId", 8100);
			child.put("Rank", 1);
			child.put("Path", "/8100/");
			db.insert("ItemSubItem", child);
		} finally {
			db.unlock();
		}
		objective = new Item();
		objective.setId(8101);
		objective.setName("Fountain colour");
		objective.setItemType("challengeobjective");
		// Registers the single objective under 8100; Arrays.asList gives a fixed-size list.
		ChallengeObjectiveManager.setObjectivesItemArray(8100, Arrays.asList(objective));
	}

	@Test
	public void anUnansweredQuestionIsRefusedAndAWrongAnswerFails() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeObjectiveDetailActivity.class)
				.putExtra("Id", 8101).putExtra("Name", "Fountain colour").putExtra("Item", objective)
				.putExtra("ChallengeRootId", 8100).putExtra("objectivetype", "question").putExtra("providehint", "false")
				.putExtra("Content", "<p>What colour is the fountain?</p>")
				.putExtra("answers", "[{\"text\": \"Red\", \"correct\": false}, {\"text\": \"Blue\", \"correct\": true}]");
		ChallengeObjectiveDetailActivity activity = Robolectric.buildActivity(ChallengeObjectiveDetailActivity.class, intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Submitting with no answer tapped must show the select-answer alert.
		activity.findViewById(R.id.challenge_detail_submit_btn).performClick();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.challenge_select_answer_message), shadowOf(refusal).getMessage().toString());
		refusal.dismiss();
		// A null status proves the refused submit recorded nothing.
		assertEquals(null, ChallengeObjectiveDBManager.getObjectiveStatusValue(8101));

		ListView answers = (ListView) activity.findViewById(android.R.id.list);
		// The list rows follow the JSON order, so child 0 is Red.
		assertEquals("Red", ((TextView) answers.getChildAt(0).findViewById(R.id.objective_name)).getText().toString());
		answers.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0, once tapped, must have a background colour that differs from row 1's; both
		// backgrounds must be ColorDrawables or the casts throw.
		assertNotEquals(((ColorDrawable) answers.getChildAt(0).getBackground()).getColor(),
				((ColorDrawable) answers.getChildAt(1).getBackground()).getColor());
		activity.findViewById(R.id.challenge_detail_submit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Submitting the wrong answer stores FAILED for 8101.
		assertEquals("FAILED", ChallengeObjectiveDBManager.getObjectiveStatusValue(8101));
	}
}
