// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService: the Service that a scheduled
// job runs in. The driver creates it, starts the job on the main thread and ends it when the job is done.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
	private GooglePlayDriver driver;
	private Job job;

	public abstract boolean onStartJob(JobParameters job);

	public abstract boolean onStopJob(JobParameters job);

	/** Called by the job when work that outlived onStartJob is done. */
	public final void jobFinished(JobParameters params, boolean needsReschedule) {
		if (job == null) {
			return;
		}
		Job finished = job;
		job = null;
		onDestroy();
		driver.jobFinished(finished, needsReschedule);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final void start(Context base, GooglePlayDriver driver, Job job) {
		attachBaseContext(base);
		this.driver = driver;
		this.job = job;
		onCreate();
		if (!onStartJob(job)) {
			jobFinished(job, false);
		}
	}
}
