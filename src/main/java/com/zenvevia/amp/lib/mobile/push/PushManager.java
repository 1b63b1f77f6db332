package com.zenvevia.amp.lib.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.regions.Regions;
import com.zenvevia.amp.lib.mobile.AWSMobileClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers this device for push: the GCM token goes to the device's Pinpoint endpoint, whose
 * address under the platform application is kept as the endpoint ARN. The registration, the
 * push switch and the subscribed topics are kept in preferences.
 */
public class PushManager {

    /** Log tag. */
    private static final String LOG_TAG = PushManager.class.getSimpleName();

    private static final String SHARED_PREFS_FILE_NAME = PushManager.class.getName();
    private static final String SHARED_PREFS_KEY_ENDPOINT_ARN = "endpointArn";
    private static final String SHARED_PREFS_KEY_PUSH_ENABLED = "pushEnabled";
    private static final String SHARED_PREFS_KEY_TOPICS = "subscribedTopics";

    private final GCMTokenHelper gcmTokenHelper;
    private final String platformApplicationArn;
    private final String defaultTopicArn;
    private final SharedPreferences sharedPreferences;

    public PushManager(final Context context, final GCMTokenHelper gcmTokenHelper,
                       final AWSCredentialsProvider credentialsProvider, final String platformApplicationArn,
                       final ClientConfiguration clientConfiguration, final String defaultTopicArn,
                       final String[] topicArns, final Regions region) {
        this.gcmTokenHelper = gcmTokenHelper;
        this.platformApplicationArn = platformApplicationArn;
        this.defaultTopicArn = defaultTopicArn;
        this.sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Registers the device token with the Pinpoint endpoint. Without a token or a Pinpoint
     * manager the device stays unregistered.
     */
    public void registerDevice() {
        final String deviceToken = gcmTokenHelper.getGCMToken();
        if (deviceToken == null) {
            Log.w(LOG_TAG, "No GCM device token: the device is not registered.");
            return;
        }
        final AWSMobileClient mobileClient = AWSMobileClient.defaultMobileClient();
        final PinpointManager pinpointManager = mobileClient == null ? null : mobileClient.getPinpointManager();
        if (pinpointManager == null) {
            Log.w(LOG_TAG, "No Pinpoint manager: the device is not registered.");
            return;
        }
        pinpointManager.getNotificationClient().registerDeviceToken(deviceToken);
        final String endpointId = pinpointManager.getTargetingClient().currentEndpoint().getEndpointId();

        // arn:...:app/GCM/<name> gives arn:...:endpoint/GCM/<name>/<endpoint id>
        final String endpointArn = platformApplicationArn.replaceFirst(":app/", ":endpoint/") + "/" + endpointId;
        Log.d(LOG_TAG, "Registered endpoint " + endpointArn);
        sharedPreferences.edit().putString(SHARED_PREFS_KEY_ENDPOINT_ARN, endpointArn).apply();
    }

    public boolean isRegistered() {
        return getEndpointArn() != null;
    }

    public String getEndpointArn() {
        return sharedPreferences.getString(SHARED_PREFS_KEY_ENDPOINT_ARN, null);
    }

    public void setPushEnabled(final boolean pushEnabled) {
        sharedPreferences.edit().putBoolean(SHARED_PREFS_KEY_PUSH_ENABLED, pushEnabled).apply();
    }

    public boolean isPushEnabled() {
        return sharedPreferences.getBoolean(SHARED_PREFS_KEY_PUSH_ENABLED, false);
    }

    public String getDefaultTopic() {
        return defaultTopicArn;
    }

    /**
     * Adds the topic to the subscribed topics of this registered device.
     */
    public void subscribeToTopic(final String topicArn) {
        if (!isRegistered()) {
            Log.w(LOG_TAG, "Not registered: cannot subscribe to " + topicArn);
            return;
        }
        final Set<String> topics = new HashSet<String>(
                sharedPreferences.getStringSet(SHARED_PREFS_KEY_TOPICS, new HashSet<String>()));
        topics.add(topicArn);
        sharedPreferences.edit().putStringSet(SHARED_PREFS_KEY_TOPICS, topics).apply();
    }
}
