/*
 * Prompts the user to register for scoring and sends the registration to the scoring service,
 * keeping all its state in the private ScoringPrefs preferences. showRegistrationDialog is the
 * entry point. A stored counter lets the prompt through on every fifth call, and then the stored
 * email, the registered flag and the options string choose a data-entry dialog, a silent
 * re-registration or skipping. The activity and listener fields are set there or in
 * handleDontRegister and read later by dialog callbacks, so one of those must run first.
 * RegisterTask posts the name, the email and a lazily created UUID registration id off the main
 * thread.
 */
package com.zenvevia.amp.lib.score;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.util.EmailValidator;

import java.util.UUID;

import javax.inject.Inject;

public class RegisterUser
{
	private static final String TAG = "RegisterUser";
	/**
	 * Keys inside the ScoringPrefs file. RegisterTask writes the name and email whether or not the
	 * server call succeeds, but sets the registered flag only on success.
	 */
	private static final String SCORING_PREFS = "ScoringPrefs";
	private static final String IS_REG_PREF = "IsRegistered";
	private static final String NAME_PREF = "Name";
	private static final String EMAIL_PREF = "Email";
	private static final String REG_ID_PREF = "RegistrationId";
    private static final String REG_SHOW_COUNT = "RegistrationPromptCounter";
	private static final int COUNT_BETWEEN_REGISTRATION_PROMPT = 5;


	@Inject
	HostProvider hostProvider;

	/**
	 * Injects itself through the application component, so LibraryApplication.context must
	 * implement HasApplicationComponent or the cast throws.
	 */
	@Inject
	public RegisterUser() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}

	// we are only going to prompt for registration every 5th contest
	private boolean shouldShowRegisterDialog() {
		// The prompt shows only when the stored counter is 0. A missing value reads as 0, so the
		// very first call shows. With the counter cycling 0,1,2,3,4,0, the first, sixth and
		// eleventh calls pass, and so on.
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
		
		int registrationPromptCounter = prefs.getInt(REG_SHOW_COUNT, 0);
		return registrationPromptCounter % COUNT_BETWEEN_REGISTRATION_PROMPT == 0;	
	}

    /**
     * The counter is stored already wrapped: 4 becomes (4+1)%5 = 0, so the value never grows past
     * 4 and the next call shows the prompt again.
     */
    private void incrementRegistrationPromptCount(){
        SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
        int registrationPromptCounter = prefs.getInt(REG_SHOW_COUNT, 0);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(REG_SHOW_COUNT, (registrationPromptCounter + 1) % COUNT_BETWEEN_REGISTRATION_PROMPT);
        editor.apply();
    }

	/**
	 * The counter is bumped on every call, shown or not.
	 */
	public void showRegistrationDialog(String registrationOptions, FragmentActivity activity, onRegisteredListener actionListener) {
		Log.d(TAG,"show registration dialog");
		if (this.shouldShowRegisterDialog()) {
			// These are stored only when the prompt may show; showRegisterPrompt and the dialog
			// callbacks rely on them, including the listener they notify.
			this.activity = activity;
			this.listener = actionListener;
			SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
			boolean isRegistered = prefs.getBoolean(IS_REG_PREF, false);
			String regCreepName = prefs.getString(NAME_PREF, null);
			String regCreepEmail = prefs.getString(EMAIL_PREF, null);
			// Only RegisterTask saves an email, so no saved email means the user is asked. A saved
			// email, even one from a failed attempt, triggers a silent retry instead.
			if (!isRegistered && regCreepEmail == null) {
				Log.d(TAG,"show registration prompt");
				showRegisterPrompt(registrationOptions);
			} else if (regCreepEmail != null) {
				Log.d(TAG,"already attempted to register, register silently");
				// The listener is notified right away; it does not wait for the background request
				// to finish.
				new RegisterTask(regCreepEmail, regCreepName).execute();
				actionListener.onRegistered();
			}
		} else {
			actionListener.onRegistered();
		}
        //every time registration is shown increment the counter
        incrementRegistrationPromptCount();
	}

	/**
	 * Makes sure a registration id exists before notifying, so the caller can go on without the
	 * user registering.
	 */
	public void handleDontRegister(FragmentActivity activity, onRegisteredListener actionListener){
		this.activity = activity;
		this.listener = actionListener;
		createRegistrationId();
		listener.onRegistered();
	}

	/**
	 * The name must have at least two characters and the email must pass EmailValidator. On
	 * failure only a toast shows, and the dialog stays open for correction.
	 */
	private void handleRegisterButton(View userFieldsView, Dialog dialog){
        EditText regCreepNameView = (EditText) userFieldsView.findViewById(R.id.name);
        EditText regCreepEmailView = (EditText) userFieldsView.findViewById(R.id.email);
        if (regCreepNameView.getText().toString().length() < 2) {
            Toast.makeText(activity, R.string.invalid_name, Toast.LENGTH_LONG).show();
        } else if (!EmailValidator.isValidEmailAddress(regCreepEmailView.getText().toString())) {
            Toast.makeText(activity, R.string.invalid_email, Toast.LENGTH_LONG).show();
        }
		else{
			this.handleRegister(regCreepEmailView.getText().toString(), regCreepNameView.getText().toString());
			dialog.dismiss();
		}
	}

	private void showRegisterPrompt(String scoringOption) {
		// Options are matched as lowercase substrings. Only an "email" option without "facebook"
		// or "none" opens the data dialog; otherwise (null options too) registration is skipped.
		scoringOption = scoringOption == null ? "" : scoringOption.toLowerCase();
        boolean registerWithFacebook = scoringOption.contains("facebook");
        boolean registerManually = scoringOption.contains("email");
        boolean doNotRegister = scoringOption.contains("none");

		// For example, "Email" opens the dialog, while "Email,Facebook" or "email none" skips it.
		if (registerManually && !registerWithFacebook && !doNotRegister) {
			showUserDataDialog();
		} else {
			handleDontRegister(activity, listener);
		}
	}

	/**
	 * Builds a chooser dialog whose prompt text comes from the scorecardregistrationprompttext app
	 * setting, falling back to a string resource. Each enabled button runs its action and then
	 * dismisses the chooser; disabled buttons are hidden.
	 */
	private void showManuallyRegistrationDialog(boolean showRegFacebookButton, boolean showManualRegButton, boolean showDontRegButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View view = activity.getLayoutInflater().inflate(R.layout.dialog_score_register, null);

        String scorecardRegistrationPromptText = LibraryApplication.getAppDomainSetting("scorecardregistrationprompttext", activity.getString(R.string.score_register_text));
        
        TextView promptTV = (TextView) view.findViewById(R.id.prompt);
        promptTV.setText(scorecardRegistrationPromptText);
		
		builder.setView(view);
		
		final AlertDialog dialog = builder.create();
		
		Button manualButton = (Button) view.findViewById(R.id.manual_button);
		if (showManualRegButton) {

			manualButton.setVisibility(View.VISIBLE);
			manualButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					showUserDataDialog();
					dialog.dismiss();
				}
			});
        } else {
            manualButton.setVisibility(View.GONE);
        }

        Button dontRegisterButton = (Button) view.findViewById(R.id.dont_reg_button);
        if (showDontRegButton) {
        	dontRegisterButton.setBackgroundColor(LibraryApplication.context.getResources().getColor(R.color.red));
            dontRegisterButton.setVisibility(View.VISIBLE);
            dontRegisterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                	handleDontRegister(activity, listener);
                    dialog.dismiss();
                }
            });
        } else {
            dontRegisterButton.setVisibility(View.GONE);
        }

		
		dialog.show();
	}

	private void showUserDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_score_user_data, null);

        builder.setView(view);

        // A listener is still passed here so that the dialog creates the positive button at all.
        builder.setPositiveButton(R.string.register_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // this method is going to be overridden down below to get access to the alertDialog
            }
        });
        
        final AlertDialog dialog = builder.show();

        // Handling the click of positive button to intercept auto dismiss
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The button exists only once the dialog is shown. Replacing its click listener stops the
        // default dismiss, so invalid input keeps the dialog up.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	handleRegisterButton(view, dialog);
            }
        });
    }

	private void registerWithFacebook() {
	}
	
	/**
	 * Starts the upload and notifies the listener without waiting, so the caller proceeds even if
	 * the request later fails.
	 */
	private void handleRegister(String email, String name) {
	    RegisterTask regTask = new RegisterTask(email, name);
	    regTask.execute();
	    listener.onRegistered();
	}
	
	/**
	 * Returns the stored id, or generates a UUID and saves it with commit, which writes to disk
	 * before returning.
	 */
	private static String createRegistrationId() {
        SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String regId = "";
        String currentRegId = prefs.getString(REG_ID_PREF, "");
        if (currentRegId.equals("")) {
            regId = UUID.randomUUID().toString();
            editor.putString(REG_ID_PREF, regId);
            editor.commit();
        }
        else {
            regId = prefs.getString(REG_ID_PREF, "");
        }
        
        return regId;    
	}
	
	/**
	 * An empty or missing stored id causes one to be created, so the result is never empty.
	 */
	public static String getRegistrationId() {
        SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
		String currentRegId = prefs.getString(REG_ID_PREF, "");
		if (currentRegId.equals("")) {
			currentRegId = createRegistrationId();
		}
		return currentRegId;
	}

	/**
	 * Shared between the entry points and the dialog callbacks, and overwritten on each shown
	 * prompt or skip.
	 */
	private FragmentActivity activity;
	private onRegisteredListener listener;
	
	public interface onRegisteredListener {
		public void onRegistered();
	}
	
	private class RegisterTask extends AsyncTask<Void, Void, Boolean> {

		private String email;
		private String name;

		public RegisterTask(String email, String name) {
			this.email = email;
			this.name = name;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The endpoint is the scoring base URL with "api/Register" appended directly, with no
			// separator added.
			String url = hostProvider.getScoringServiceUrl() + "api/Register";        
			HttpAmpService amps = new HttpAmpService(url);
			// If no id exists yet, getRegistrationId creates and commits one here.
			UserRegisterTO user = new UserRegisterTO(this.email, this.name, getRegistrationId());
			amps.sendRequestOnly(user);
			
	        SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
            // Name and email are kept even when the request fails, so the next
            // showRegistrationDialog retries silently instead of prompting.
            editor.putString(NAME_PREF, name);
            editor.putString(EMAIL_PREF, email);
            
            if (prefs.getString(REG_ID_PREF, "").equals("")) {
                editor.putString(REG_ID_PREF, UUID.randomUUID().toString());
            }

            boolean success = amps.isSuccess();
            if (success) {
                editor.putBoolean(IS_REG_PREF, true);
            }
            else {
                Log.d(TAG,"no success registering");
            }
            editor.commit();
            return success;
		}
	}
	
	/**
	 * Payload for the register endpoint, pairing the user's details with the app id, the scoring
	 * registration id and the push notification id.
	 */
	private class UserRegisterTO {
		public int appId;
		public String pushType;
		public String id;
		public String pushNotificationId;
		public String email;
		public String fullName;
			
		public UserRegisterTO(String email, String fullName, String registrationId) {
			this.email = email;
			this.fullName = fullName;
			// A non-numeric app domain id makes parseInt throw here, inside doInBackground.
			this.appId = Integer.parseInt(AppDomain.getAppDomainID());
			this.pushType = "GCM";
			this.id = registrationId;
			this.pushNotificationId = Messaging.getRegistrationId();
		}
	}

}
