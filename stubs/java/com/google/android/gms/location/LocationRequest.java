// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: how often and for how
// long location updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private long interval = 3600000;
	private long fastestInterval = 600000;
	private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	private long expirationDuration = Long.MAX_VALUE;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * The interval is stored unchecked here, while the real class throws IllegalArgumentException
	 * for a negative interval.
	 */
	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setExpirationDuration(long millis) {
		expirationDuration = millis;
		return this;
	}

	public long getExpirationDuration() {
		return expirationDuration;
	}
}
