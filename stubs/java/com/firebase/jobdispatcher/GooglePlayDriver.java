// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver, which hands jobs to
// Google Play services' scheduler. Here the driver is the scheduler: it keeps the pending jobs by tag and,
// when a job's window opens, creates its JobService on the main thread and runs it; a recurring job, or one
// that asks for it, is scheduled again when it finishes.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver {
	private static final String TAG = "GooglePlayDriver";
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Map<String, Runnable> pending = new HashMap<>();
	private final Context context;

	public GooglePlayDriver(Context context) {
		this.context = context.getApplicationContext();
	}

	int schedule(final Job job) {
		synchronized (pending) {
			Runnable old = pending.get(job.tag);
			if (old != null) {
				if (!job.replaceCurrent) {
					return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
				}
				handler.removeCallbacks(old);
			}
			Runnable run = new Runnable() {
				@Override
				public void run() {
					synchronized (pending) {
						if (pending.get(job.tag) != this) {
							return;
						}
						pending.remove(job.tag);
					}
					execute(job);
				}
			};
			pending.put(job.tag, run);
			handler.postDelayed(run, job.trigger.windowStart * 1000L);
		}
		return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
	}

	int cancel(String tag) {
		synchronized (pending) {
			Runnable old = pending.remove(tag);
			if (old != null) {
				handler.removeCallbacks(old);
			}
		}
		return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
	}

	private void execute(Job job) {
		JobService service;
		try {
			service = job.service.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			Log.e(TAG, "cannot create " + job.service, e);
			return;
		}
		service.start(context, this, job);
	}

	void jobFinished(Job job, boolean needsReschedule) {
		if (job.recurring || needsReschedule) {
			synchronized (pending) {
				if (pending.containsKey(job.tag)) {
					return;
				}
			}
			schedule(job);
		}
	}
}
