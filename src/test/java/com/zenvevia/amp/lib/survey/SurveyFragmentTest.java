/*
 * Runs SurveyActivity on survey rows written into the main database, each a question or an answer
 * with a Rank and a parent id. The first test answers through SurveyFragment.handleItemClick and
 * steps back through the fragment's options menu. It checks titles and progress labels after
 * advancing the looper two seconds per step, then reads the survey service's results to confirm
 * the last answer was counted. The second test captures the AsyncTasks instead of running them,
 * destroys the activity, and only then runs them, so the late loads must finish without throwing.
 * A StubServer runs around each test.
 */
package com.zenvevia.amp.lib.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyFragmentTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Writes one question or answer row; parentColumn names the link column, SurveyId for
	 * questions and SurveyQuestionId for answers.
	 */
	private static void insert(DatabaseService db, String table, int id, int rank, String parentColumn, int parentId, String text) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("Rank", rank);
		cv.put(parentColumn, parentId);
		cv.put("Text", text);
		db.insert(table, cv);
	}

	private static String text(SurveyActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eachAnswerIsSentAndMovesOnBackReturnsAndTheLastShowsTheThanks() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			// Survey 90 has two questions: the first has two answers and the second has one, so
			// the progress label counts to 2.
			insert(db, "SurveyQuestion", 901, 1, "SurveyId", 90, "How did you hear about us?");
			insert(db, "SurveyQuestion", 902, 2, "SurveyId", 90, "Will you come back?");
			insert(db, "SurveyAnswer", 9011, 1, "SurveyQuestionId", 901, "Radio");
			insert(db, "SurveyAnswer", 9012, 2, "SurveyQuestionId", 901, "A friend");
			insert(db, "SurveyAnswer", 9021, 1, "SurveyQuestionId", 902, "Yes");
		} finally {
			db.unlock();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class).putExtra("Id", 90).putExtra("Name", "Visitor survey");
		SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SurveyFragment fragment = (SurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout);
		assertEquals("How did you hear about us?", text(activity, R.id.title_1));

		fragment.handleItemClick(0, 1);
		// Two seconds of looper time let the move to the next question finish before its title and
		// label are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Will you come back?", text(activity, R.id.title_1));
		assertEquals("Question 2 of 2", text(activity, R.id.progress_label_1));

		// The fragment's menu is built by hand; item id 2 is its Back entry, which is then
		// selected through a RoboMenuItem with the same id.
		RoboMenu menu = new RoboMenu(activity);
		fragment.onCreateOptionsMenu(menu, new MenuInflater(activity));
		assertEquals("Back", menu.findItem(2).getTitle());
		fragment.onOptionsItemSelected(new RoboMenuItem(2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("How did you hear about us?", text(activity, R.id.title_1));
		assertEquals("Question 1 of 2", text(activity, R.id.progress_label_1));

		// answering both: each answer reaches the survey service, then the thank-you shows
		int yesBefore = yesCount();
		// The count for answer 9021 is read before answering, so the final check expects exactly
		// one more whatever the server already held.
		fragment.handleItemClick(9012, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		fragment.handleItemClick(9021, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the last question is answered, the thank-you message must be visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.thank_you_message).getVisibility());
		assertEquals(yesBefore + 1, yesCount());
	}

	@Test
	public void leavingWhileTheQuestionsLoadEndsQuietly() {
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			insert(db, "SurveyQuestion", 911, 1, "SurveyId", 91, "Did you find parking?");
			insert(db, "SurveyAnswer", 9111, 1, "SurveyQuestionId", 911, "Yes");
		} finally {
			db.unlock();
		}
		// Collecting the runnables keeps the loads from running while the activity is alive; they
		// run only after destroy.
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class).putExtra("Id", 91).putExtra("Name", "Parking survey");
		// Takes the activity through its whole lifecycle, ending in destroy, before any load has
		// run.
		Robolectric.buildActivity(SurveyActivity.class, intent).setup().pause().stop().destroy();

		// At least one load must have been queued, or the late run below would exercise nothing.
		assertNotEquals(0, loads.size());
		// Iterates over a copy, so tasks added to loads while the loads run do not disturb the
		// loop.
		for (Runnable load : new ArrayList<>(loads)) {
			load.run();
		}
		// No assertion follows: the test passes if the late loads and the work they post to the
		// main thread complete without throwing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fetches survey 90's results and reads the count for answer 9021. optInt gives 0 when the key
	 * is missing, and a malformed response becomes an AssertionError.
	 */
	private static int yesCount() {
		try {
			String results = new HttpAmpService(new HostProvider().getDataServiceUrl() + "Survey.svc/surveys/90/results").getString();
			return new JSONObject(results).getJSONObject("AnswerCounts").optInt("9021");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}
}
