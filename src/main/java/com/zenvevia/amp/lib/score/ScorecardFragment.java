/*
 * Shows a scorecard screen where a registered user types a score for a contest and sends it. When
 * the view is created, a SetupScoringTask asks the scoring server whether the window is open. Its
 * result fills the score bounds, prompt and decimal places, and only then is the ScoringManager
 * built that validates and submits. A submit tapped while no manager exists reruns that check with
 * the typed score pending, so the score goes out once the check succeeds, or the closed-window
 * dialog appears. Success comes back through onScoreSubmitted, which shows a confirmation that
 * finishes the activity.
 */
package com.zenvevia.amp.lib.score;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.DecimalDigitsInputFilter;
import com.zenvevia.amp.lib.web.UrlActivity;

import java.text.DecimalFormat;

import javax.inject.Inject;

public class ScorecardFragment extends AmpFragment implements ScoringManager.ScoreSubmitListener {

    /**
     * Filled by ScorecardFragment_MembersInjector, which writes these fields directly, so they
     * must stay non-private.
     */
    @Inject HostProvider hostProvider;
    @Inject RegisterUser registerUser;

    /**
     * Set from the server status in SetupScoringTask and passed to the ScoringManager; they stay 0
     * until a window check succeeds.
     */
    private float minScore, maxScore;
    private int maxDecimals;
    private String registrationOptions, prompt;
    /**
     * Formats scores for the alerts; the "#" pattern shows no fraction digits until
     * setupRoundElements raises the maximum to maxDecimals, e.g. with 2 decimals 7.456 is shown as
     * 7.46.
     */
    private DecimalFormat format = new DecimalFormat("#");
    private static final String TAG = "ScorecardFragment";

    public static final String PROMPT_ARG = "ScorePrompt";
    public static final String LOWER_SCORE_BOUND_ARG = "LowerScoreBound";
    public static final String UPPER_SCORE_BOUND_ARG = "UpperScoreBound";
    public static final String ROUND_ID_ARG = "RoundId";
    public static final String PRECISION_ARG = "DecimalPlaces";
    public static final String FLOATING_BUTTON_ITEM_ARG_NAME = "ItemId";

    /**
     * Null until a window check succeeds; submitScore treats null as a closed window and checks
     * again.
     */
    private ScoringManager manager;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.scorecard);

        // The contest id comes from the "ItemId" argument and is 0 when absent. It is used for the
        // window check and the history URL.
        rootId = getArguments().getInt("ItemId", 0);

        setupBackground(rootView, "scorecardbackgroundimage", "scorecardbackgroundcolor");

        // A null score means this first check only sets up the round and stays silent if the
        // window is closed.
        new SetupScoringTask(rootId, rootView, null).execute();

        setupSubmitButton(rootView);
        setupHistoryButton(rootView);
        setupScoringInfoButton(rootView);

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        EditText scoreText = (EditText) rootView.findViewById(R.id.score_text);

        //Brings up keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The input method service can be null, in which case the keyboard request is skipped;
        // focusing the score field afterwards lets typing start at once.
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        scoreText.setFocusableInTouchMode(true);
        scoreText.requestFocus();
    }

    /**
     * Applies the bounds and precision from the latest window check to the score field and prompt,
     * then builds the ScoringManager, after which submitScore validates and sends directly.
     */
    private void setupRoundElements(View view) {

        EditText scoreText = (EditText) view.findViewById(R.id.score_text);
        setTextColor(scoreText);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        format.setMaximumFractionDigits(maxDecimals);
        // The input filter is built with maxDecimals; with 0 or fewer decimals the number-only
        // input type also leaves the decimal point off the keyboard.
        scoreText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(maxDecimals)  });

        if(maxDecimals <= 0)
            scoreText.setInputType(InputType.TYPE_CLASS_NUMBER);

        setupPrompt(view);

        // Built only here, with the bounds just read, so each successful check replaces it with
        // fresh bounds.
        manager = new ScoringManager(getActivity(), rootId, minScore, maxScore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read after the view exists; an absent or blank argument falls back to the app-wide
        // setting, and the result is what the submit button hands to the registration dialog.
        registrationOptions = getArguments().getString("scorecardregistrationoptions");

        if(registrationOptions == null || registrationOptions.trim().length() == 0)
            registrationOptions = LibraryApplication.getAppDomainSetting("scorecardregistrationoptions");
    }

    private void setupPrompt(View view) {

        // A prompt from the server wins; the PROMPT_ARG argument is used only when the server gave
        // none or an empty one, and a blank result leaves the layout's text unchanged.
        if(prompt == null || prompt.isEmpty())
            prompt = getArguments().getString(ScorecardFragment.PROMPT_ARG);

        TextView promptText = (TextView) view.findViewById(R.id.score_prompt);
        setTextColor(promptText);

        if(prompt != null && prompt.trim().length() > 0)
            promptText.setText(prompt);
    }

    private void setupSubmitButton(final View view) {
        final Button submitButton = (Button) view.findViewById(R.id.submit_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The score is read only in onRegistered, so whatever is in the field when
                // registration completes is what gets submitted.
                registerUser.showRegistrationDialog(registrationOptions, getActivity(), new RegisterUser.onRegisteredListener() {
                    @Override
                    public void onRegistered() {

                        EditText scoreText = (EditText) view.findViewById(R.id.score_text);
                        String scoreString = scoreText.getText().toString();

                        submitScore(scoreString);
                    }
                });
            }
        });
    }

    private void submitScore(String scoreString) {
        if(manager == null) { //Scoring window closed

            // Reruns the window check with this score pending; on success the task builds the
            // manager and calls back here, so the second pass takes the validation branch.
            new SetupScoringTask(rootId, rootView, scoreString).execute();
            return;
        }

        // validateScore rejects non-numeric text and out-of-range values, e.g. with min 0 and max
        // 10, "12" brings up the invalid alert while "7.5" is sent.
        if (manager.validateScore(scoreString)) {
            double score = Double.parseDouble(scoreString);

            manager.submitScore(score, this);
        } else {
            showInvalidScoreAlert();
        }
    }

    private void setupScoringInfoButton(View view) {
        Button instructionButton = (Button) view.findViewById(R.id.instruction_button);
        instructionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item id comes from the floatingbuttonitemid setting, 0 when unset; the
                // navigation manager's intent for that item keeps its extras but is retargeted to
                // ScorecardHowToActivity.
                int itemId = LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", 0);

                // Get the item.
                Item item = ItemManager.getItemForId(itemId);
                Log.i(TAG,"item="+item);

                // Display the item.
                Intent itemIntent = navManager.getIntentForItem(item);

                // Launch ScorecardHowTo activity.
                itemIntent.setClass(LibraryApplication.context, ScorecardHowToActivity.class);
                startActivity(itemIntent);
            }

        });
    }

    private void setupHistoryButton(View view) {
        Button historyButton = (Button) view.findViewById(R.id.history_button);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UrlActivity.class);

                // The page URL carries the contest id and registration id as query values, e.g.
                // contest 42 gives the scoring service URL plus
                // Scoring/UserScores/Scores/?scorecardId=42&userid= followed by the id;
                // UrlActivity gets it as Content with the history title as Name.
                intent.putExtra(
                        "Content",
                        hostProvider.getScoringServiceUrl()
                                + "Scoring/UserScores/Scores/" +
                                "?scorecardId=" + rootId
                                + "&userid=" + RegisterUser.getRegistrationId()
                );

                intent.putExtra("Name", getActivity().getString(R.string.score_history_title));
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Runs the window check off the UI thread under a Loading dialog. A non-null scoreString is a
     * score waiting on the check: on success it is submitted right after setup, and on failure the
     * closed-window dialog is shown.
     */
    private class SetupScoringTask extends AsyncTask<Void, Void, ScoreStatusTO> {

        private ProgressDialog dialog;
        private int contestId;
        private View view;
        private String scoreString;

        public SetupScoringTask(int contestId, View view, String scoreString) {
            this.contestId = contestId;
            this.view = view;
            this.scoreString = scoreString;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading");
            dialog.show();
        }


        @Override
        protected ScoreStatusTO doInBackground(Void... voids) {
            // Returns null when the check fails for any reason, which onPostExecute relies on.
            return ScoringManager.checkWindow(contestId);
        }

        @Override
        protected void onPostExecute(ScoreStatusTO status) {
            super.onPostExecute(status);

            // A null status throws on the first getter, so the catch is the failed-check path:
            // nothing is set up and manager stays null.
            try {
                minScore = status.getLowerBound();
                maxScore = status.getUpperBound();
                prompt = status.getScoringPrompt();
                // The cast drops any fraction of the decimal places value.
                maxDecimals = (int) status.getDecimalPlaces();
            }
            catch(NullPointerException e) {
                dialog.dismiss();

                if(scoreString != null)
                    ScoringManager.showWindowClosedDialog(getActivity());

                return;
            }

            setupRoundElements(view);

            // setupRoundElements has just set manager, so this call validates and sends rather
            // than starting another check.
            if(scoreString != null)
                submitScore(scoreString);

            dialog.dismiss();
        }
    }

    public void showSubmittedAlert(double score) {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        // Uses the same format as the invalid alert, so the score shows at most maxDecimals
        // digits, e.g. with 0 decimals 7.6 appears as 8.
        String message = String.format(getString(R.string.score_submitted_message), format.format(score));
        b.setTitle(R.string.score_submitted);
        b.setMessage(message);
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming closes the host activity.
                getActivity().finish();
            }
        });

        b.show();
    }

    public void showInvalidScoreAlert() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        String message;

        // Reached only from submitScore once manager exists; with no positive max the message
        // names no range.
        if(manager.restrictMax())
            message = String.format(getString(R.string.invalid_score_message), format.format(minScore), format.format(maxScore));
        else
            message = getString(R.string.invalid_score_no_max_message);

        b.setTitle(R.string.invalid_range_title);
        b.setMessage(message);
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        b.show();
    }

    @Override
    public void onScoreSubmitted(Double score) {
        showSubmittedAlert(score);
    }

    @Override
    public String getInfoContent() {
        String contestInfo = getArguments().getString("contestinfo");
        // The contestinfo argument is preferred, with Content as the fallback when it is absent.
        return contestInfo == null ? getArguments().getString("Content") : contestInfo;
    }

}
