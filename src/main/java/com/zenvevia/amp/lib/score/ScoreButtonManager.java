/*
 * Wires a scoring button to the registration flow. init resolves the registration options and the
 * contest id, then attaches a click listener. With network available, the listener either runs
 * RegisterUser's prompt or skips registration; otherwise it shows a connectivity alert. The
 * manager passes itself as the registration listener, and its onRegistered does nothing.
 * populateScoreExtras copies scoring-related extras from one intent to another.
 */
package com.zenvevia.amp.lib.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectivityService;

import java.util.Map;

import javax.inject.Inject;

public class ScoreButtonManager implements RegisterUser.onRegisteredListener {
	private static final String TAG = "ScoreButtonManager";
	
	
	/**
	 * Set by ScoreButtonManager_MembersInjector, and must be injected before the button is
	 * clicked.
	 */
	@Inject RegisterUser user;
	
	public static void showConnectivityAlert(final Activity activity) {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle(R.string.no_network_connection);
	    String message = activity.getString(R.string.scoring_feature) + " " + activity.getString(R.string.activity_requires_network_connection);
	    builder.setMessage(message)
	           .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                   dialog.dismiss();
	               }
	           });
	    builder.show();
	}

	
	/**
	 * Kept across init calls: a failed parse leaves the previous value in place, and that value
	 * starts at 0.
	 */
	private int contestId;

	public void setScoreButtonUi(Button scoreButton, String imageUrl,
			String imageSelUrl, String colour, String pressedColour,
			String buttonText) {
		// Null or blank text keeps the button's existing label.
		if (buttonText != null && buttonText.trim().length() > 0) {
			scoreButton.setText(buttonText);
		}

	}

	private void setScoreButtonListener(View scoreButton, final FragmentActivity activity, int contestId, final String registrationOptions) {
		scoreButton.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
			    if(ConnectivityService.networkAvailable()){
                    // Null options bypass the prompt and its counter entirely; the call only makes
                    // sure a registration id exists.
                    if(registrationOptions != null) {
                      user.showRegistrationDialog(registrationOptions, activity, ScoreButtonManager.this);
                    }
                    else {
                      user.handleDontRegister(activity, ScoreButtonManager.this);
                    }
				}
			    else{
			        showConnectivityAlert(activity);
			    }
			}
		});
	}


    public static void populateScoreExtras(Intent scorecardIntent, Intent intent) {
        for(String scoreExtra : ScoringManager.scoreExtras) {
            String scorecardExtra = intent.getStringExtra(scoreExtra);
            if (scorecardExtra != null) {
                Log.d(TAG,"setting scorecardIntent:" + scoreExtra + ":" + scorecardExtra);
                scorecardIntent.putExtra(scoreExtra, scorecardExtra);
            }
        }
        // Contest id falls back to the "Id" extra. With no contestid and an Id of 42, the result
        // is 42; with neither present, 0 is still put.
        int currentContestId = intent.getIntExtra("contestid", 0);
        if (currentContestId > 0) {
            scorecardIntent.putExtra("contestid", currentContestId);
        }
        else {
            scorecardIntent.putExtra("contestid", intent.getIntExtra("Id", 0));
        }
        
        String currentContestInfo = intent.getStringExtra("contestinfo");
        // Contest info falls back to "Content" and is left out when both are missing.
        if (currentContestInfo == null) {
        	currentContestInfo = intent.getStringExtra("Content");
        }
        if (currentContestInfo != null) {
        	scorecardIntent.putExtra("contestinfo", currentContestInfo);
        }
    }

	/**
	 * initialize score button to properly initialize the contest for score
	 */
	public void init(final FragmentActivity activity, final View scoreButton, final Map<String, String> attributes, int contestId){
		final String registrationOptions;
		String newRegistrationOptions = attributes.get("scorecardregistrationoptions");
		// A null or blank attribute defers to the app-wide scorecardregistrationoptions setting,
		// whose value is used as is.
		if (newRegistrationOptions == null || newRegistrationOptions.trim().length() == 0) {
			newRegistrationOptions = LibraryApplication.getAppDomainSetting("scorecardregistrationoptions");
		}
		registrationOptions = newRegistrationOptions;
        try {
			// A missing attribute makes parseInt(null) throw NumberFormatException as well, and
			// that is swallowed here.
			String ccontestId = attributes.get("contestid");
			this.contestId = Integer.parseInt(ccontestId);
        }
        catch(NumberFormatException e) {
        }
        // Non-positive or unparsed ids fall back to the argument. For example, attribute "abc"
        // with argument 7 on a fresh manager gives 7.
        if(this.contestId<=0){
        	this.contestId = contestId;
        }
		setScoreButtonListener(scoreButton, activity, this.contestId, registrationOptions);
	}

	@Override
	public void onRegistered() {
	}

}
