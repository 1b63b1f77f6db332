// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher: builds jobs and
// passes them to its driver, which runs them.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
	public static final int SCHEDULE_RESULT_SUCCESS = 0;
	public static final int CANCEL_RESULT_SUCCESS = 0;
	private final GooglePlayDriver driver;

	public FirebaseJobDispatcher(GooglePlayDriver driver) {
		this.driver = driver;
	}

	public Job.Builder newJobBuilder() {
		return new Job.Builder();
	}

	public int schedule(Job job) {
		// Hands the job straight to the driver; FirebaseJobDispatcher first returns
		// SCHEDULE_RESULT_NO_DRIVER_AVAILABLE when its driver is not available.
		return driver.schedule(job);
	}

	public void mustSchedule(Job job) {
		int result = schedule(job);
		if (result != SCHEDULE_RESULT_SUCCESS) {
			throw new ScheduleFailedException("schedule failed with code " + result);
		}
	}

	public int cancel(String tag) {
		return driver.cancel(tag);
	}

	public static final class ScheduleFailedException extends RuntimeException {
		public ScheduleFailedException(String message) {
			super(message);
		}
	}
}
