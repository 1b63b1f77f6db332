package com.zenvevia.amp.lib.mobile.push;

import android.util.Log;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.zenvevia.amp.lib.mobile.AWSMobileClient;

/**
 * Registers each GCM token that the token helper gets with Pinpoint, so that Pinpoint campaigns
 * reach this device.
 */
public class CampaignPushManager implements GCMTokenHelper.GCMTokenUpdateObserver {

    /** Log tag. */
    private static final String LOG_TAG = CampaignPushManager.class.getSimpleName();

    public CampaignPushManager(final GCMTokenHelper gcmTokenHelper) {
        gcmTokenHelper.addTokenUpdateObserver(this);
    }

    @Override
    public void onGCMTokenUpdate(final String gcmToken) {
        // The mobile client is set once its constructor, which runs the token helper, returns.
        final AWSMobileClient mobileClient = AWSMobileClient.defaultMobileClient();
        final PinpointManager pinpointManager = mobileClient == null ? null : mobileClient.getPinpointManager();
        if (pinpointManager == null) {
            Log.d(LOG_TAG, "Pinpoint is not set up yet; the token is registered by PushManager.registerDevice.");
            return;
        }
        pinpointManager.getNotificationClient().registerDeviceToken(gcmToken);
    }
}
