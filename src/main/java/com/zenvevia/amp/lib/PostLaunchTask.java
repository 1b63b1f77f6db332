/*
 * Runs post-launch work off the UI thread and reports back to a single listener. onPreExecute
 * picks the sponsor type from app domain settings on the UI thread, before doInBackground reads
 * it. The background step starts sponsor sync only for the AMP type, then queues the post-startup
 * syncs and follows static friends. The listener passed to execute is kept in a field, so both the
 * sponsor-loaded callback and onPostExecute can reach it.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import javax.inject.Inject;

public class PostLaunchTask  extends AsyncTask<PostLaunchTask.PostLaunchCompletedListener, Void, Void> implements SponsorLoadingService.SponsorsLoadedListener {

	@Inject
	FriendFinderManager ffManager;

	@Inject
	SponsorService sponsorService;

	@Inject
	SponsorLoadingService sponsorLoadingService;

	@Inject
	PostLoadingService postLoadingService;

	private PostLaunchCompletedListener listener;
	private static final String TAG = "DFP-PostLaunchTask";
	private Activity activity;

	@Inject
	public PostLaunchTask(Activity activity) {
		// Injection goes through the activity's component, so the activity must implement
		// HasActivityComponent, or the cast throws ClassCastException. The four @Inject fields are
		// filled before any AsyncTask callback runs.
		this.activity = activity;
		((HasActivityComponent)activity).getComponent().inject(this);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		String sponsorshipSystem = LibraryApplication.getAppDomainSetting("SponsorshipSystemSupport");
		Log.d("DFP-PostLaunchTask-onPreExecute():", "type="+sponsorshipSystem);
		// An explicit SponsorshipSystemSupport value wins. Otherwise, a Sponsorshipenabled flag
		// that is present and true gives AMP. If Sponsorshipenabled is absent, the type becomes
		// NONE. If Sponsorshipenabled is present but false, the service keeps whatever type it
		// already had.
		if(sponsorshipSystem != null) {
			SponsorService.SPONSOR_TYPE t = SponsorService.SPONSOR_TYPE.parse(sponsorshipSystem);
			sponsorService.setSponsorType(t);
			Log.d("DFP-PostLaunchTask-onPreExecute():", "sponsorService.getSponsorType()="+sponsorService.getSponsorType());
		} else {
			if(LibraryApplication.getAppDomainSetting("Sponsorshipenabled") != null) {
				boolean isEnabled = LibraryApplication.getAppDomainSettingBoolean("Sponsorshipenabled", false);
				if(isEnabled) {
					sponsorService.setSponsorType(SponsorService.SPONSOR_TYPE.AMP);
				}
			} else {
				sponsorService.setSponsorType(SponsorService.SPONSOR_TYPE.NONE);
			}
		}

	}
	
	@Override
	protected Void doInBackground(PostLaunchCompletedListener... params) {

		// Only the first listener is kept. If execute gets no argument, the listener stays null
		// and both callbacks are skipped.
		if(params.length > 0 )
			listener = params[0];
		
		// start sponsor sync
		if(sponsorService.getSponsorType() == SponsorService.SPONSOR_TYPE.AMP) {
			Log.d(TAG, "launching sponsor sync");
			sponsorLoadingService.launchSponsorshipSync(this);
		} else {
			Log.d(TAG, "not launching sponsor sync");
		}
		
		// launch the PostStartupMap() services
		postLoadingService.launchPostLoadingService();

		ffManager.followStaticFriends(activity);

		return null;
	}

	@Override
	public void onSponsorsLoaded() {
		// Posting to the UI thread keeps listener.onSponsorsLoaded on the main thread, whatever
		// thread the sync reports from.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(listener != null) 
					listener.onSponsorsLoaded();
			}
		});
	}
	
	@Override
    protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// This call depends only on doInBackground having returned, not on the sponsor callback
		// having fired.
		if(listener != null)
			listener.onPostLaunchCompleted();
	}
	
	public interface PostLaunchCompletedListener {
		void onSponsorsLoaded();
		void onPostLaunchCompleted();
	}

}
