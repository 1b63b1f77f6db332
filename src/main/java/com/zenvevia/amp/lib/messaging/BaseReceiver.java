package com.zenvevia.amp.lib.messaging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import org.jsoup.helper.StringUtil;

/**
 * Base class for GCM message handler.
 *
 * Incoming intents are scheduled as jobs through FirebaseJobDispatcher
 * and handled here once the job starts.
 */
public abstract class BaseReceiver extends JobService {

	public static final String ERR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	public static final String ERR_INVALID_PARAMETERS = "INVALID_PARAMETERS";
	public static final String ERR_TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";
	public static final String ERR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
	public static final String ERR_INVALID_SENDER = "INVALID_SENDER";
	public static final String ERR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
	public static final String ERR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";


	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	private static final String C2DM_RETRY = "com.google.android.c2dm.intent.RETRY";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String TAG = "C2DM";

	public BaseReceiver(String senderId) 
	{
	}
	
	/**
	 * Retargets the intent at the class named in gcm_receiver_class, wraps it in job extras and
	 * schedules a one-shot job on MessageReceiver.
	 */
	static void runIntentInService(Context context, Intent intent) 
	{
		Log.d(TAG, "BaseReceiver$$runIntentInService");

		String receiverClass = LibraryApplication.context.getString(R.string.gcm_receiver_class);
		Log.d(TAG, "receiver is "+receiverClass);
		intent.setClassName(context, receiverClass);

		Bundle extras = new Bundle();
		extras.putParcelable("intent", intent);

		FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

		// The job tag is the receiver class name and replaceCurrent is set, so a pending job with
		// that tag is replaced by this one.
		Job job = dispatcher.newJobBuilder()
				.setService(MessageReceiver.class)
				.setTag(receiverClass)
				.setExtras(extras)
				.setTrigger(Trigger.executionWindow(0, 0))
				.setRecurring(false)
				.setReplaceCurrent(true)
				.build();
		// mustSchedule throws instead of returning a failure code.
		dispatcher.mustSchedule(job);
	}

	@Override
	public boolean onStopJob(JobParameters job) {
		// False means a stopped job is not rescheduled.
		return false;
	}

	@Override
	public boolean onStartJob(JobParameters job) {
		Log.d(TAG, "BaseReceiver$$onStartJob");
		Intent intent = job.getExtras().getParcelable("intent");

		// Any exception, including one from an intent without an action, is only printed; the job
		// is still reported finished.
		try {
			Context context = getApplicationContext();
			if (intent.getAction().equals(REGISTRATION_CALLBACK_INTENT)) {
				handleRegistration(context, intent);

			}
			else if (intent.getAction().equals(C2DM_INTENT))
			{
				onMessage(context, intent);
			} 
			else if (intent.getAction().equals(C2DM_RETRY)) {
				Messaging.registerGCM(context);
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// All work is done before returning, so the job is reported finished at once.
		return false;
	}

	private void handleRegistration(final Context context, Intent intent) {
		Log.d(TAG, "handleRegistration");
		String registrationId = getRegistrationId(context, intent);
		String error = intent.getStringExtra(EXTRA_ERROR);
		String removed = intent.getStringExtra(EXTRA_UNREGISTERED);

		Log.d(TAG, "dmControl: registrationId = " + registrationId +
				", error = " + error + ", removed = " + removed);

		// Checked in this order: an intent carrying both "unregistered" and "error" takes the
		// unregistered path.
		if (removed != null) {
			// Remember we are unregistered
			Log.d(TAG, "unregistering");
			Messaging.clearRegistrationId(context);
			onUnregistered(context);
			return;
		} else if (error != null) {
			Messaging.clearRegistrationId(context);
			// we are not registered, can try again
			// Registration failed
			Log.e(TAG, "Registration error " + error);
			onError(context, error);
			// Only SERVICE_NOT_AVAILABLE schedules a retry; other errors clear the ID and stop.
			if (ERR_SERVICE_NOT_AVAILABLE.equals(error)) {
				long backoff = Messaging.getBackoff(context);

				Log.d(TAG, "Scheduling registration retry, backoff = " + backoff);
				Intent retryIntent = new Intent(C2DM_RETRY);
				PendingIntent retryPIntent = PendingIntent.getBroadcast(context,
						0 /*requestCode*/, retryIntent, 0 /*flags*/);

				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Backoff is in milliseconds. ELAPSED_REALTIME does not wake the device, so the
				// retry fires at the first wake after it. With a stored 3000, the retry comes 3 s
				// later and 6000 is stored.
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, retryPIntent);

				// Next retry should wait longer.
				backoff *= 2;
				Messaging.setBackoff(context, backoff);
			}
		} else {
			try {
				onRegistered(context, registrationId);
			} catch (IOException ex) {
				Log.e(TAG, "Registration error " + ex.getMessage());
			}
		}
	}

	/**
	 * Precedence: the intent extra, then the InstanceID token, then legacy register. An
	 * IOException from getToken skips the legacy path and returns the extra's value, which may be
	 * blank or null.
	 */
	private String getRegistrationId(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		if (StringUtil.isBlank(registrationId)) {
			/* No registration ID in the intent. Check to see if we can get the registration ID from the
			 * new gcm way. */
			try {
				registrationId = InstanceID.getInstance(getApplicationContext()).getToken(getString(R.string.gcm_sender_id),
						"GCM", null);
				Log.d(TAG, "Successfully retreived registration id from GCM registration. registrationId=" + registrationId);
				if (registrationId == null) {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					registrationId = gcm.register(LibraryApplication.context.getString(R.string.gcm_sender_id));
				}


				Log.d(TAG, "Successfully retreived registration id from GCM registration. registrationId=" + registrationId);
			} catch (IOException ex) {
				Log.d(TAG, "Cannot retrieve the registration id");
			}
		} else {
			Log.d(TAG, "Successfully retreived registration id from shared prefs.");
		}

		return registrationId;
	}

	private boolean doVersionNumbersMatch(int storedVersionCode, int currentVersionCode) 
	{
		Log.d(TAG, "storedVersionCode:"+storedVersionCode);
		Log.d(TAG, "currentVersionCode:"+currentVersionCode);

		if (storedVersionCode == currentVersionCode) 
		{
			Log.d(TAG, "The version numbers match");
			return true;
		}
		Log.d(TAG, "The version numbers do not match");
		return false;
	}

	/**
	 * Called when a registration token has been received.
	 *
	 * @param context application's context.
	 * @param registrationId the registration token as a String
	 * @throws java.io.IOException if handling the registration fails.
	 */
	public void onRegistered(Context context, String registrationId) throws IOException 
	{
		// nothing to do here.
	}

	/**
	 * Called when the device has been unregistered.
	 *
	 * @param context application's context.
	 */
	public void onUnregistered(Context context) 
	{
		// nothing to do here.
	}

	/**
	 * Called on registration error. Override to provide better
	 * error messages.
	 *
	 * This is called in the context of a Service - no dialog or UI.
	 *
	 * @param context
	 * @param errorId an error message, defined in this class.
	 */
	public abstract void onError(Context context, String errorId);

	/**
	 * Called when a cloud message has been received.
	 *
	 * @param context
	 * @param intent
	 */
	protected abstract void onMessage(Context context, Intent intent);
}
