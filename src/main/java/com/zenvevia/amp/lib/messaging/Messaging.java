/*
 * Helpers for GCM push messaging. They build the registration request, read and write the push
 * preference file, and turn a received notification's fields into the Intent to open. All stored
 * state lives in the one SharedPreferences file named by MESSAGING_PREFERENCE: registration id,
 * device id, backoff, stored app version and the time of the last registration change. registerGCM
 * hands its request to MessageReceiver through BaseReceiver.runIntentInService.
 * getNotificationIntent either routes straight to content, when an app domain setting allows it,
 * or packs the fields into extras for NotificationLandingActivity, which reads them back under the
 * same key constants.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.mobile.PinPointWebViewActivity;
import com.zenvevia.amp.lib.util.Utils;

import java.util.UUID;

public class Messaging {
    public static final String REQUEST_REGISTRATION_C2DM_INTENT = "com.google.android.c2dm.intent.REGISTER";
    public static final String REQUEST_UNREGISTRATION_C2DM_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
    public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
    public static final String EXTRA_SENDER = "sender";

    /**
     * These extra keys are written by getNotificationIntent and read back by
     * NotificationLandingActivity, so both sides must keep using these constants.
     */
    public static final String EXTRA_TITLE = "NotificationTitle";
    public static final String EXTRA_TIMESTAMP = "NotificationTimestamp";
    public static final String EXTRA_MESSAGE = "NotificationMessage";
    public static final String EXTRA_TARGETPATH = "NotificationTargetPath";
    public static final String EXTRA_URL = "NotificationURL";
    public static final String EXTRA_IMAGE_URL = "NotificationImageURL";

    public static final String EXTRA_FORCE_SYNC = "NotificationForceSync";

    /**
     * Milliseconds, returned by getBackoff until setBackoff has stored a value.
     */
    private static final long DEFAULT_BACKOFF = 30000; // thirty seconds

    public static final String GSF_PACKAGE = "com.google.android.gsf";

    /**
     * The preference file every method here reads or writes; MyInstanceIDListenerService also
     * clears the registration id in it.
     */
    public static final String MESSAGING_PREFERENCE = "com.google.android.c2dm";

    public static final String BACKOFF = "backoff";

    /**
     * An older device id key: getGcmDeviceId reads it only when DeviceId is absent, and
     * clearRegistrationId blanks it.
     */
    public static final String REGISTRATION_ID_WITH_IMEI = "dm_registration";

    public static final String REGISTRATION_ID = "GcmRegistration";

    public static final String MESSAGING_DEVICE_ID = "DeviceId";

    /**
     * Written by clearRegistrationId as System.currentTimeMillis().
     */
    public static final String LAST_REGISTRATION_CHANGE = "last_registration_change";

    public static final String APP_VERSION_NUMBER = "AppVersionNumber";
    public static final String SENDER_ID_C2DM = "push-sender@mail.example";

    /**
     * Registers with the sender id from resources alone.
     */
    public static void registerGCM(Context context) {
        registerGCM(context, null);
    }
    /**
     * The resource sender id always comes first, and a non-null senderID is appended after a
     * comma. For example, "111" plus "222" gives "111,222". The request is run in MessageReceiver
     * as a job, the way MessagingBroadcastReceiver hands over what it receives.
     */
    public static void registerGCM(Context context, @Nullable String  senderID) {
        String registrationId;

        Intent intent = new Intent(REQUEST_REGISTRATION_C2DM_INTENT);

        intent.putExtra(Messaging.EXTRA_APPLICATION_PENDING_INTENT,
                PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.setAction("com.google.android.c2dm.intent.REGISTRATION");
        // Carries whatever id is stored, or an empty string before the first registration.
        registrationId = Messaging.getRegistrationId();
        intent.putExtra("registration_id", registrationId);

        // Read through the application context, not the context argument.
        String senderId = LibraryApplication.context.getString(R.string.gcm_sender_id);
        if(senderID != null){
            senderId += "," + senderID;
        }
        Log.d("C2DM", "sender id is:" + senderId);

        intent.putExtra(Messaging.EXTRA_SENDER, senderId);


        Log.d("C2DM", "Starting registration intent gcm");
        // The component names MessageReceiver by class, so the request goes to that receiver
        // rather than being resolved by its action.
        intent.setComponent(new ComponentName(context, MessageReceiver.class));
        BaseReceiver.runIntentInService(context, intent);
    }


    /**
     * Returns an empty string when nothing is stored, including after MyInstanceIDListenerService
     * removes the key.
     */
    public static String getRegistrationId() {
        SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(MESSAGING_PREFERENCE, 0);

        return prefs.getString(REGISTRATION_ID, "");
    }

    /**
     * Resolves a device id in this order: the DeviceId key, then the older
     * REGISTRATION_ID_WITH_IMEI key, then Settings.Secure.ANDROID_ID, then a random UUID. Only a
     * generated value is written back under DeviceId, so later calls take the first branch. A
     * value found under the older key is returned but not copied.
     */
    public static String getGcmDeviceId() {
        SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(MESSAGING_PREFERENCE,
                0);
        String deviceId = null;
        if (prefs.contains(MESSAGING_DEVICE_ID)) {
            Log.d("C2DM", "The device id is being set by shared prefs from MESSAGING_DEVICE_ID");
            deviceId = prefs.getString(MESSAGING_DEVICE_ID, null);
        } else if (prefs.contains(REGISTRATION_ID_WITH_IMEI)) {
            Log.d("C2DM", "The device id is being set by shared prefs from REGISTRATION_ID_WITH_IMEI");
            deviceId = prefs.getString(REGISTRATION_ID_WITH_IMEI, null);

        }

        if (deviceId == null) {
            Log.d("C2DM", "The device id was null from shared prefs so it is being generated from Settings.Secure.ANDROID_ID");
            // Use the Android ID instead
            String deviceToken = Settings.Secure.getString(LibraryApplication.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.d("C2DM", "The device id was null from shared prefs so it is being randomly generated.");
            // ANDROID_ID can come back null; the random UUID keeps the result non-null.
            if (deviceToken == null) {
                deviceToken = UUID.randomUUID().toString(); // Generated unique string
            }
            Log.d("C2DM", "The device id is being saved to shared prefs. deviceId=" + deviceToken);
            deviceId = deviceToken;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(MESSAGING_DEVICE_ID, deviceToken);
            // commit writes synchronously, so the id is on disk before the method returns it.
            editor.commit();
        }
        return deviceId;
    }

    /**
     * Reads the versionCode of the running package; a NameNotFoundException is rethrown unchecked,
     * so callers need no catch.
     */
    public static int getCurrentVersionNumber(Context context) {
        int versionNumber;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionNumber = pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return versionNumber;
    }

    /**
     * Gives 0 when no version has been stored.
     */
    public static int getStoredVersionNumber() {
        SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(MESSAGING_PREFERENCE, 0);
        return prefs.getInt(APP_VERSION_NUMBER, 0);
    }

    static long getBackoff(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MESSAGING_PREFERENCE, 0);

        return prefs.getLong(BACKOFF, DEFAULT_BACKOFF);
    }

    /**
     * Stores the backoff in milliseconds for getBackoff to return.
     */
    static void setBackoff(Context context, long backoff) {
        SharedPreferences prefs = context.getSharedPreferences(MESSAGING_PREFERENCE, 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(BACKOFF, backoff);
        editor.commit();
    }
    /**
     * Writes an empty string under REGISTRATION_ID_WITH_IMEI and records the change time in
     * milliseconds, in a single commit.
     */
    static void clearRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MESSAGING_PREFERENCE, 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(REGISTRATION_ID_WITH_IMEI, "");
        editor.putLong(LAST_REGISTRATION_CHANGE, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Direct routing needs both a non-null navManager and the DisableIntermediatePushScreen app
     * domain setting set to true. Otherwise every field is packed into extras for
     * NotificationLandingActivity. In direct routing a non-empty target wins over url, and any
     * case that yields no intent ends at the loading activity.
     */
    public static Intent getNotificationIntent(NavigationManager navManager, String timestamp, String messageTitle, String messageBody, String target, String url, String imageURL, boolean forceSync){


        if(navManager != null && LibraryApplication.getAppDomainSettingBoolean("DisableIntermediatePushScreen", false)){
            Intent newIntent = null;
            if(!Utils.isNullOrEmpty(target)){
                if(target.contains("settings://")){
                    newIntent = navManager.getSettingsLinkIntent(LibraryApplication.context, target);
                } else {
                    if (target.contains("://") && forceSync) {
                        int index = target.indexOf("://");
                        if (index != -1) {
                            target = target.substring(index + 3);
                        }
                        if (target.endsWith("/")) {
                            target = target.substring(0, target.length() - 1);
                        }
                        LibraryApplication api = ((LibraryApplication) LibraryApplication.context);
                        newIntent = new Intent(LibraryApplication.context, api.getLoadingActivityClass());
                        try {
                            newIntent.putExtra("ItemIdToLoad", ItemManager.getItemIdForItemSubItem(Integer.parseInt(target)));
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            newIntent.putExtra("ItemIdToLoad", 0);
                        }
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        newIntent.putExtra("ForceSync", true);
                        newIntent.putExtra("ForceVideo", true);
                        return newIntent;
                    }
                    // Reached only without forceSync. The mapped id goes to the application's
                    // navigation manager, not to the navManager argument, and a non-number leaves
                    // newIntent null.
                    if (target.contains("://")) {
                        int index = target.indexOf("://");
                        if (index != -1) {
                            target = target.substring(index + 3);
                        }
                        if (target.endsWith("/")) {
                            target = target.substring(0, target.length() - 1);
                        }
                        int numberToLoad = 0;
                        try {
                            numberToLoad = ItemManager.getItemIdForItemSubItem(Integer.parseInt(target));
                            newIntent = LibraryApplication.getNavigationManager().getIntentForItemId(numberToLoad);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            else if(!Utils.isNullOrEmpty(url)){
                // Used only when target is empty.
                newIntent = new Intent(LibraryApplication.context, PinPointWebViewActivity.class);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            if (newIntent == null) {
                Log.d("getMessageIntent", "intent = null");
                LibraryApplication api = ((LibraryApplication) LibraryApplication.context);
                newIntent = new Intent(LibraryApplication.context, api.getLoadingActivityClass());
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.putExtra("SHOW_VIDEO_EXTRA", false);
            }
            else{
                // Every resolved intent in this branch, except the forceSync one returned earlier,
                // gets NEW_TASK and CLEAR_TOP plus SHOW_VIDEO_EXTRA false.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.putExtra("SHOW_VIDEO_EXTRA", false);
            }
            return newIntent;
        }
        else {
            // The title goes under both "Name" and EXTRA_TITLE. Null arguments are stored as null,
            // and the landing screen's getString defaults read them back as "".
            Intent newIntent = new Intent(LibraryApplication.context, NotificationLandingActivity.class);
            newIntent.putExtra(EXTRA_TIMESTAMP, timestamp);
            newIntent.putExtra("Name", messageTitle);
            newIntent.putExtra(EXTRA_TITLE, messageTitle);
            newIntent.putExtra(EXTRA_MESSAGE, messageBody);
            newIntent.putExtra(EXTRA_TARGETPATH, target);
            newIntent.putExtra(EXTRA_URL, url);
            newIntent.putExtra(EXTRA_IMAGE_URL, imageURL);
            newIntent.putExtra(EXTRA_FORCE_SYNC, forceSync);
            return newIntent;
        }
    }

}
