/*
 * Talks to the scoring server for one contest: the static checkWindow fetches the contest's
 * scoring status, and an instance validates typed scores against its bounds and sends them.
 * submitScore runs SubmitScoreTask, which checks the window again in the background and posts the
 * score to the round the status names. Back on the UI thread it either notifies the listener or
 * shows the closed-window dialog. Both network paths hold the main database lock from reading the
 * scoringserverurl setting until the request ends, and release it in finally.
 */
package com.zenvevia.amp.lib.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.net.HttpURLConnection;

public class ScoringManager {

    private final static String TAG = "ScoringManager";
    /**
     * Called on the UI thread after the score has been posted, with the score that was sent.
     */
    public interface ScoreSubmitListener {
        public void onScoreSubmitted(Double score);
    }

    private Activity activity;
    private int contestId;
    private float minScore, maxScore;
    /**
     * Replaced by each submitScore call and read when the task finishes.
     */
    private ScoreSubmitListener listener;

    public ScoringManager(Activity activity, int contestId, float minScore, float maxScore) {

        this.activity = activity;
        this.contestId = contestId;

        this.minScore = minScore;
        this.maxScore = maxScore;
    }

    public void submitScore(double score, ScoreSubmitListener listener) {
        this.listener = listener;

        new SubmitScoreTask().execute(score);
    }

    /**
     * In this order.
     * 1. scorecardbuttonimage
     *
     * 2. scorecardprompt
     * 3. scorecardrangemin
     * 4. scorecardrangemax
     * 5. scorecardbuttontext
     * 6. scorecardbuttonpressedimage
     * 7. scorecardhistorybuttontext
     * 8. scorecardregistrationoptions
     * 9. scorecardbuttontextcolor
     *10. scorecardbuttontextpressedcolor
     *11. scoringprecision
     */
    public static String[] scoreExtras = {
            "scorecardbuttonimage",
            "scorecardprompt",
            "scorecardrangemin",
            "scorecardrangemax",
            "scorecardbuttontext",
            "scorecardbuttonpressedimage",
            "scorecardhistorybuttontext",
            "scorecardregistrationoptions",
            "scorecardbuttontextcolor",
            "scorecardbuttontextpressedcolor",
            "scoringprecision",
            "scorecardbackgroundimage",
            "scorecardbackgroundcolor",
            "displayscorecarduserdataprompt",
            "userdataprompttext",
    };

    /**
     * Returns true when the window was open and sendScore returned, false for a closed window or a
     * failed check.
     */
    private class SubmitScoreTask extends AsyncTask<Double, Void, Boolean> {

        Dialog progressDialog;
        Double score;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(activity, "", LibraryApplication.context.getString(R.string.checking_score_window));
        }

        @Override
        protected Boolean doInBackground(Double... scores) {

            // The window is checked again right before sending, so a window that closed after the
            // screen loaded leads to the closed dialog instead of a post.
            ScoreStatusTO status = checkWindow(contestId);

            // Kept in a field because onPostExecute receives only the Boolean.
            score = scores[0];

            if(status != null && status.isOpen()) {
                sendScore(score, status.getRoundId());
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean submitted) {
            super.onPostExecute(submitted);

            progressDialog.dismiss();

            if(submitted) {
                if(listener != null)
                    listener.onScoreSubmitted(score);
            }
            else
                showWindowClosedDialog(activity);
        }
    }

    /**
     * Posts to the setting's base URL plus the contest and round path, e.g. contest 7 and round id
     * r1 give /api/scorecard/7/round/r1/scores; a blank setting sends nothing.
     */
    private void sendScore(double score, String roundId) {
        DatabaseService db = DatabaseManager.getMainDatabase();

        try {
            db.lock();

            String baseUrl = db.getAppDomainSetting("scoringserverurl");

            if(baseUrl != null && baseUrl.trim().length() > 0) {

                SendScoreTO scoreTO = new SendScoreTO(score, RegisterUser.getRegistrationId());
                String url = baseUrl + "/api/scorecard/" + contestId + "/round/" + roundId +"/scores";
                HttpAmpService service = new HttpAmpService(url);
                service.sendRequestOnly(scoreTO);
            }
        }
        finally {
            db.unlock();
        }
    }

    /**
     * A score must parse as a double and lie in range, and a max of 0 or less means no upper
     * bound. With min 0 and max 10, "12" fails, but with max 0 it passes; non-numeric text fails
     * through the caught NumberFormatException.
     */
    public boolean validateScore(String scoreString) {
        try {
            double score = Double.parseDouble(scoreString);

            if(score < minScore)
                return false;

            if(score > maxScore && maxScore > 0)
                return false;

            return true;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when maxScore is positive, the same rule validateScore uses for the upper bound.
     */
    public boolean restrictMax() {
        return maxScore > 0;
    }

    /**
     * Returns the parsed status, or null when there is no connection or reader, the JSON is
     * malformed, or any other exception occurs.
     */
    public static ScoreStatusTO checkWindow(int contestId) {
        ScoreStatusTO status = null;

        DatabaseService db = DatabaseManager.getMainDatabase();

        try {
            db.lock();

            // E.g. contest 7 gives the setting's value plus /api/scorecard/7.
            String urlStr = db.getAppDomainSetting("scoringserverurl")
                    + "/api/scorecard/" + contestId;

            HttpAmpService http = new HttpAmpService(urlStr);

            HttpURLConnection connection = http.getConnection();
            if (connection != null) {
                connection.disconnect();
                JsonReader reader = http.getReader();

                if (reader != null) {
                    try {
                        GsonBuilder builder = new GsonBuilder();

                        // UPPER_CAMEL_CASE maps a Java field such as roundId to the JSON key
                        // RoundId.
                        builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
                        Gson gson = builder.create();

                        status = gson.fromJson(reader, ScoreStatusTO.class);

                    } catch (JsonSyntaxException jse) {
                        jse.printStackTrace();
                    } finally {
                        reader.close();
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.unlock();
        }

        return status;
    }

    /**
     * Static, so callers without a ScoringManager, such as the fragment's failed first check, can
     * show it.
     */
    public static void showWindowClosedDialog(Activity activity) {

        AlertDialog.Builder b = new AlertDialog.Builder(activity);

        b.setTitle(R.string.scoring_unavailable_title);
        b.setMessage(R.string.scoring_unavailable);
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        b.show();
    }
}
