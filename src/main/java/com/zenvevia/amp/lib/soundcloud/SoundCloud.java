/*
 * Builds one Retrofit client for the SoundCloud endpoint on first use and hands the same instance
 * to every later caller; track lookups run asynchronously and report through the Callback.
 */
package com.zenvevia.amp.lib.soundcloud;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Access to the SoundCloud API.
 */
public class SoundCloud {

	private static final String API_URL = "https://api.soundcloud.com";

	private static Service service;

	public interface Service {
		@GET("/tracks/{id}")
		void getTrack(@Path("id") int id, @Query("client_id") String clientId, Callback<Track> callback);
	}

	/**
	 * synchronized, so two threads calling first at the same time cannot both build a service.
	 */
	public static synchronized Service getService() {
		if (service == null) {
			service = new RestAdapter.Builder().setEndpoint(API_URL).build().create(Service.class);
		}
		return service;
	}
}
