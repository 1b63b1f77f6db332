// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Trigger: when a job may run, as a window
// of seconds after it is scheduled.
package com.firebase.jobdispatcher;

public final class Trigger {
	final int windowStart;
	final int windowEnd;

	private Trigger(int windowStart, int windowEnd) {
		this.windowStart = windowStart;
		this.windowEnd = windowEnd;
	}

	public static Trigger executionWindow(int windowStart, int windowEnd) {
		return new Trigger(windowStart, windowEnd);
	}
}
