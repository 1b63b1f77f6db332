/*
 * Reacts to an InstanceID token refresh by removing the stored GCM registration id and starting a
 * new registration through Messaging.registerGCM, using the resource sender id only. Any exception
 * from either step is caught and printed, so a failed refresh does not crash the service.
 */
package com.zenvevia.amp.lib.messaging;

import android.content.SharedPreferences;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDListenerService";

    /**
     * Called if the InstanceID token is updated; clears the stored registration id
     * and registers with GCM again.
     */
    @Override
    public void onTokenRefresh() {
         Log.d(TAG, " getRegistrationId onTokenRefresh called");
        try {
            clearRegistrationId();
            Messaging.registerGCM(LibraryApplication.context);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    public void clearRegistrationId(){
        SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(Messaging.MESSAGING_PREFERENCE, 0);

        SharedPreferences.Editor editor = prefs.edit();

        // A null value removes the key, so getRegistrationId returns an empty string until a new
        // id is stored.
        editor.putString(Messaging.REGISTRATION_ID, null);
        editor.commit();
    }
}
