/*
 * Runs one background content sync as a Firebase JobDispatcher job. startWork copies "action" and
 * "includeEvents" from an Intent into job extras and schedules an immediate one-off job that
 * replaces any pending job with the same tag. onStartJob goes on only in connected mode. doLaunch
 * may show a stale-launch alert, and then the action decides whether a LoadingTask runs the
 * LoadingService web services off the main thread. finishedLoading ends the job; it is called
 * directly for some actions, on task failure, from the alert's Local Mode button and from
 * backgroundSyncComplete.
 */
package com.zenvevia.amp.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Trigger;

import java.util.Date;

/**
 * A one-off job started through startWork. Its extras carry the Intent's "action" and
 * "includeEvents" values.
 */
public class BackgroundSyncService extends JobService implements LoadingDelegate
{
	private static final String TAG = BackgroundSyncService.class.getName();

	/**
	 * Made fresh in onStartJob, and every sync path uses it, so backgroundSyncComplete and the
	 * task need onStartJob to have run first.
	 */
	public LoadingService loadingService;
	public SubmitStartupValues submitValues;
	private LoadingTask loadingTask;
	private boolean includeEvents;
	/**
	 * Kept so finishedLoading can tell the dispatcher which job ended.
	 */
	private JobParameters jobParams;

	@Override
	public void onCreate(){
		Log.d(TAG, "onCreate() called");
	}

	@Override
	public boolean onStartJob(JobParameters params){
		Log.d(TAG, "BackgroundSyncService$$onStartJob");

		jobParams = params;
		Bundle extras = params.getExtras();

		if(extras != null && extras.containsKey("action")){
			int action = extras.getInt("action", 0);
			// A missing includeEvents defaults to true, matching the default in startWork.
			includeEvents = extras.getBoolean("includeEvents", true);
			Log.d(TAG, "onStartCommand() called action=" + action);
			loadingService = new LoadingService();

			int currentMode = ConnectionModeService.getCurrentMode();

			if(currentMode == ConnectionModeService.CONNECTED_MODE){
				doLaunch(action);
				// Returning true keeps the job open until jobFinished is called. With no action
				// extra, or when not connected, false ends the job at once without any sync.
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params){
		Log.d(TAG, "BackgroundSyncService$$onStopJob");
		// Returning false asks the dispatcher not to retry a stopped job.
		return false;
	}

	public static void startWork(Context context, Intent data){
		Log.d(TAG, "BackgroundSyncService$$startWork");
		Bundle bundle = new Bundle();
		if(data != null){
			// With a null Intent the bundle stays empty, so onStartJob finds no "action" key and
			// ends the job.
			bundle.putInt("action", data.getIntExtra("action", 0));
			bundle.putBoolean("includeEvents", data.getBooleanExtra("includeEvents", true));
		}

		FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
		Job myJob = dispatcher.newJobBuilder()
				.setService(BackgroundSyncService.class)
				.setTag(TAG)
				.setExtras(bundle)
				.setTrigger(Trigger.executionWindow(0, 0))
				.setRecurring(false)
				.setReplaceCurrent(true)
				.build();

		// mustSchedule throws if scheduling fails instead of returning a result code.
		dispatcher.mustSchedule(myJob);
	}

	private void doLaunch(int action){
		Resources resources = getResources();
		boolean alertShown = false;
		boolean shouldShowSyncMessage = resources.getBoolean(R.bool.show_time_since_last_launch_message);

		if(shouldShowSyncMessage){
			// A true result means the dialog now owns the decision, and its buttons either end the
			// job or start the download.
			alertShown = handleLaunchMessage();
		}

		useSyncSettingsAndUpdate(action, alertShown);
	}

	private void useSyncSettingsAndUpdate(int action, boolean alertShown){
		Log.d(TAG, "-backgroundSyncComplete useSyncSettingsAndUpdate called action=" + action + "--isOfflineCheckForSyncInterval=" + LoadingActivity.isOfflineCheckForSyncInterval);

		// Actions 1, 2 and 4 sync unless the alert was shown, and 3 and 5 end the job. Any other value does neither.
		switch(action){
			case 1:
				if(!alertShown){
					resetServiceAndLaunchThread();
				}
				break;

			case 2:
				LoadingActivity.isOfflineCheckForSyncInterval = false;
				if(!alertShown){
					resetServiceAndLaunchThread();
				}
				break;

			case 3:
				finishedLoading();
				break;

			case 4:
				if(!alertShown){
					resetServiceAndLaunchThread();
				}
				break;

			case 5:
				finishedLoading();
				break;
		}
	}

	private void resetServiceAndLaunchThread(){
		loadingService.reset();
		launchLoadingThread();
	}

	private void launchLoadingThread() {
		loadingTask = new LoadingTask(false);
		loadingTask.execute();
	}

	private boolean handleLaunchMessage() {
		boolean alertShown = false;
		SharedPreferences prefs = getSharedPreferences("LaunchPrefs", 0);
		long lastLaunch = prefs.getLong("LastLaunch", 0);
		Log.d(TAG, "last launch:"+lastLaunch);
		long now = new Date().getTime();
		Log.d(TAG, "now:"+now);
		// A stored 0 means no earlier launch was recorded, and then no alert shows and no time is
		// saved here.
		if(lastLaunch != 0){
			// Integer division by a day, so 36 hours gives 1. A count at or above
			// max_num_days_since_last_launch shows the alert.
			long daysSinceLastLaunch = (now - lastLaunch)/ DateUtils.DAY_IN_MILLIS;
			Log.d(TAG, "days since last launch:"+daysSinceLastLaunch);

			if(daysSinceLastLaunch >= getResources().getInteger(R.integer.max_num_days_since_last_launch)){
				showLocalModeAlert();
				alertShown = true;
			}
			// The timestamp moves forward only when no alert shows. Otherwise the Download button
			// records it.
			if(!alertShown){
				setLastLaunch(now);
			}
		}
		return alertShown;
	}

	private void setLastLaunch(long millis) {
		SharedPreferences prefs = getSharedPreferences("LaunchPrefs", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("LastLaunch", millis);
		editor.commit();

	}

	private void showLocalModeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.time_since_last_launch_title);
		builder.setMessage(R.string.time_since_last_launch_message);
		// Local Mode closes the dialog and ends the job; no sync starts.
		builder.setNegativeButton("Local Mode", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishedLoading();
			}
		});
		builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Download records now as the last launch and starts a LoadingTask at once.
				setLastLaunch(new Date().getTime());
				launchLoadingThread();
			}
		});
		builder.show();
	}

	public void finishedLoading(){
		Log.d(TAG, "finishedLoading() called");
		// false tells the dispatcher not to reschedule this job.
		jobFinished(jobParams, false);
	}

	/**
	 * On a stored ContentSyncFail it restarts the activity. Otherwise it loads data for modes 3 or
	 * 1, refreshes domain settings, then broadcasts completion. Either way the job then ends.
	 */
	public void backgroundSyncComplete(){
		Log.d(TAG, "backgroundSyncComplete() called");

		SharedPreferences prefs = getSharedPreferences("LaunchPrefs", 0);
		boolean contentSyncFail = prefs.getBoolean("ContentSyncFail", false);

		Log.d(TAG,"-backgroundSyncComplete getJsonForGetNew LoadingTask called contentSyncFail="+contentSyncFail);
		if(contentSyncFail){
			contentSyncFailed();
		}
		else{
			// Offline mode loads the existing database. Connected mode tries migrateData first and
			// loads only if it reports no copy. Any other mode skips both.
			if(ConnectionModeService.getCurrentMode() == ConnectionModeService.OFFLINE_MODE){
				loadingService.loadDatabase();
			}
			else if(ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE){
				boolean didCopyDatabase = loadingService.migrateData();

				if(!didCopyDatabase){
					loadingService.loadDatabase();
				}
			}

			LibraryApplication.populateAppDomainSettings();
			Intent finishedSyncIntent = new Intent();
			finishedSyncIntent.setAction("com.zenvevia.amp.BackgroundSyncComplete");
			LibraryApplication.context.sendBroadcast(finishedSyncIntent);
		}
		finishedLoading();
	}

	protected void contentSyncFailed(){
		Log.d(TAG, "showMainActivity called contentSyncFailed");
		LibraryApplication app = ((LibraryApplication)LibraryApplication.context);

		Intent intent = new Intent(this, app.getNewActivitySubClass());
		// NEW_TASK lets a service context start an activity. CLEAR_TOP drops activities stacked
		// above an existing instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("clearKeys", true);
		startActivity(intent);
	}

	public boolean hadError(){
		return false;
	}

	public void handleError(){
	}

	private class LoadingTask extends AsyncTask<Void, Void, Boolean>
	{

		/**
		 * Made in onPreExecute on the thread that runs execute, then passed to the web services so
		 * they can post back to it.
		 */
		Handler uiHandler;
		boolean forceSync;
		
		LoadingTask(boolean forceSync){
			this.forceSync = forceSync;
		}
		
		/** 
		 * This method runs on the UI thread. Here you can perform any
		 * pre-processing like showing a Progress Bar etc.
		 * 
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			uiHandler = new Handler();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean status = loadingService.launchWebServices(BackgroundSyncService.this, uiHandler, forceSync, includeEvents);

			SharedPreferences prefs = BackgroundSyncService.this.getSharedPreferences("LaunchPrefs", 0);
			SharedPreferences.Editor editor = prefs.edit();
			// LastSync is written whether launchWebServices succeeded or not.
			editor.putLong("LastSync", System.currentTimeMillis());
			editor.commit();

			return status;
		}

		protected void onPostExecute(Boolean result) {
			Log.d(TAG, "-backgroundSyncComplete LoadingTask called result="+result);
			// Only a failed run ends the job here. After success the job stays open until
			// finishedLoading is reached by another path.
			if(!result){
				Log.d(TAG, "Error launching app");
				finishedLoading();
			}
			super.onPostExecute(result);
		}
	}

	public void updateWebservice(int pMessageID, int percentDone) {}
}
