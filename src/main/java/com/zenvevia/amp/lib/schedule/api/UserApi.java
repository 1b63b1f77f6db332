/*
 * Retrofit interface that adds an item to, or removes it from, a device's favorites under an app.
 * The three ids fill the relative path, and each call yields the raw response body.
 */
package com.zenvevia.amp.lib.schedule.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UserApi {
    @PUT("{app_id}/devices/{device_id}/favorites/{item_id}")
    Call<ResponseBody> putItemToMySchedule(@Path("app_id") String appId, @Path("device_id") String deviceId, @Path("item_id") int itemId);

    @DELETE("{app_id}/devices/{device_id}/favorites/{item_id}")
    Call<ResponseBody> deleteItemFromMySchedule(@Path("app_id") String appId, @Path("device_id") String deviceId, @Path("item_id") int itemId);
}
