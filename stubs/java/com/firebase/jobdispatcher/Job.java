// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job and its Builder: a job the
// dispatcher runs through its JobService.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
	final Class<? extends JobService> service;
	final String tag;
	final Bundle extras;
	final Trigger trigger;
	final boolean recurring;
	final boolean replaceCurrent;
	final int lifetime;
	final int[] constraints;

	private Job(Builder b) {
		service = b.service;
		tag = b.tag;
		extras = b.extras;
		trigger = b.trigger;
		recurring = b.recurring;
		replaceCurrent = b.replaceCurrent;
		lifetime = b.lifetime;
		constraints = b.constraints;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public Bundle getExtras() {
		return extras;
	}

	public static final class Builder {
		private Class<? extends JobService> service;
		private String tag;
		private Bundle extras;
		private Trigger trigger = Trigger.executionWindow(0, 0);
		private boolean recurring;
		private boolean replaceCurrent;
		private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
		private int[] constraints = new int[0];

		Builder() {
		}

		public Builder setService(Class<? extends JobService> service) {
			this.service = service;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder setExtras(Bundle extras) {
			this.extras = extras;
			return this;
		}

		public Builder setTrigger(Trigger trigger) {
			this.trigger = trigger;
			return this;
		}

		public Builder setRecurring(boolean recurring) {
			this.recurring = recurring;
			return this;
		}

		public Builder setReplaceCurrent(boolean replaceCurrent) {
			this.replaceCurrent = replaceCurrent;
			return this;
		}

		public Builder setLifetime(int lifetime) {
			this.lifetime = lifetime;
			return this;
		}

		public Builder setConstraints(int... constraints) {
			this.constraints = constraints;
			return this;
		}

		/**
		 * Builds with no checks here, while FirebaseJobDispatcher's builder validates first and
		 * throws a ValidationException, for example when the service or tag is missing.
		 */
		public Job build() {
			return new Job(this);
		}
	}
}
