// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi, the fused
// location provider. The device location is what setLocation was last given (by the start or a test);
// each listener with a live request gets it on the main thread when it is set, and at once when the
// request is made if a location is known. A request ends when its expiration duration has passed.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Location location;
	private static final Map<LocationListener, Request> requests = new LinkedHashMap<>();

	private static final class Request {
		final GoogleApiClient client;
		final long expiresAt;

		Request(GoogleApiClient client, LocationRequest request) {
			this.client = client;
			long duration = request.getExpirationDuration();
			expiresAt = duration >= Long.MAX_VALUE - SystemClock.elapsedRealtime() ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + duration;
		}
	}

	FusedLocationProviderApi() {
	}

	/** Sets the device location and passes it to the listeners of live requests. */
	public static void setLocation(Location newLocation) {
		synchronized (requests) {
			location = newLocation;
		}
		deliver(null);
	}

	public Location getLastLocation(GoogleApiClient client) {
		synchronized (requests) {
			return location == null ? null : new Location(location);
		}
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		synchronized (requests) {
			requests.put(listener, new Request(client, request));
		}
		deliver(listener);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		synchronized (requests) {
			requests.remove(listener);
		}
	}

	/** Posts the location to listener, or to every listener when it is null. */
	private static void deliver(final LocationListener only) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Location current;
				List<LocationListener> targets = new ArrayList<>();
				synchronized (requests) {
					current = location;
					long now = SystemClock.elapsedRealtime();
					for (Map.Entry<LocationListener, Request> e : new ArrayList<>(requests.entrySet())) {
						if (e.getValue().expiresAt <= now) {
							requests.remove(e.getKey());
						} else if ((only == null || only == e.getKey()) && e.getValue().client.isConnected()) {
							targets.add(e.getKey());
						}
					}
				}
				if (current == null) {
					return;
				}
				for (LocationListener listener : targets) {
					listener.onLocationChanged(new Location(current));
				}
			}
		});
	}
}
