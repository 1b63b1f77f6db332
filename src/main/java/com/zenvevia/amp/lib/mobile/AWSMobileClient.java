package com.zenvevia.amp.lib.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.regions.Regions;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.mobile.push.CampaignPushManager;
import com.zenvevia.amp.lib.mobile.push.GCMTokenHelper;
import com.zenvevia.amp.lib.mobile.push.PushManager;
import com.zenvevia.amp.lib.mobile.user.IdentityManager;
import com.zenvevia.amp.lib.util.Utils;

/**
 * The default mobile client for the app.
 */
public class AWSMobileClient {

    /** Log tag. */
    private static final String LOG_TAG = "AWSMobileClient";

    private static final String PREFERENCES_AND_FILE_MANAGER_SUFFIX = "515d6767-01b7-49e5-8273-c8d11b0f331d";

    /** The instance. */
    private static AWSMobileClient instance;

    /** The context. */
    private final Context context;

    /** Pinpoint manager. */
    private PinpointManager pinpointManager;

    /** Identity manager. */
    private IdentityManager identityManager;

    /** Client configuration. */
    private ClientConfiguration clientConfiguration;

    /** Push manager. */
    private PushManager pushManager;

    /** Campaign push manager. */
    private CampaignPushManager campaignPushManager;

    /** GCM token helper. */
    private GCMTokenHelper gcmTokenHelper;

    /**
     * AWSMobileClient constructor.
     *
     * @param context             the context
     * @param cognitoIdentityPoolID     the pool id
     * @param cognitoRegion             the region
     * @param mobileAnalyticsAppID      the app id
     * @param identityManager           identity manager
     * @param clientConfiguration       client configuration
     */
    private AWSMobileClient(final Context context, final String cognitoIdentityPoolID,
                            final Regions cognitoRegion, final String mobileAnalyticsAppID, final IdentityManager
                                    identityManager,
                            final ClientConfiguration clientConfiguration) {

        // Get the GCM device id and store it into Preferences
        storeUniqueId(Messaging.getGcmDeviceId());

        this.context = context;
        this.identityManager = identityManager;
        this.clientConfiguration = clientConfiguration;

        try {
            final PinpointConfiguration pinpointConfig = new PinpointConfiguration(context, mobileAnalyticsAppID,
                    AWSConfiguration.AMAZON_MOBILE_ANALYTICS_REGION,
                    identityManager.getCredentialsProvider());


            pinpointManager = new PinpointManager(pinpointConfig);

        } catch (final AmazonClientException ex) {
            Log.e(LOG_TAG, "Unable to initalize Amazon Mobile Analytics. " + ex.getMessage(), ex);
        }

        try {
            gcmTokenHelper = new GCMTokenHelper(context, AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID);

            pushManager = new PushManager(context, gcmTokenHelper, identityManager.getCredentialsProvider(),
                    AWSConfiguration.AMAZON_SNS_PLATFORM_APPLICATION_ARN,
                    clientConfiguration, AWSConfiguration.AMAZON_SNS_DEFAULT_TOPIC_ARN,
                    AWSConfiguration.AMAZON_SNS_TOPIC_ARNS, AWSConfiguration.AMAZON_SNS_REGION);

            campaignPushManager = new CampaignPushManager(gcmTokenHelper);

            gcmTokenHelper.init();
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

    /**
     * Sets the default mobile client.
     *
     * @param instance the new default mobile client
     */
    public static void setDefaultMobileClient(final AWSMobileClient instance) {
        AWSMobileClient.instance = instance;
    }

    /**
     * Gets the default mobile client.
     *
     * @return the default mobile client
     */
    public static AWSMobileClient defaultMobileClient() {
        return AWSMobileClient.instance;
    }

    /**
     * Gets the identity manager.
     *
     * @return the identity manager
     */
    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    /**
     * Gets the push manager.
     *
     * @return the push manager
     */
    public PushManager getPushManager() {
        return pushManager;
    }

    /**
     * Initialize mobile client if necessary.
     *
     * @param applicationContext the application context
     */
    public static void initializeMobileClientIfNecessary(final Context applicationContext) {
        // Initialize mobile client if it isn't already initialized
        try {
            if (AWSMobileClient.defaultMobileClient() == null) {
                Log.d(LOG_TAG, "Initializing AWS Mobile Client...");
                final ClientConfiguration clientConfiguration = new ClientConfiguration();
                clientConfiguration.setUserAgent(AWSConfiguration.AWS_MOBILEHUB_USER_AGENT);

                final IdentityManager identityManager = new IdentityManager(applicationContext, clientConfiguration);

                final AWSMobileClient awsMobileClient = new AWSMobileClient.Builder(applicationContext)
                        .withCognitoRegion(AWSConfiguration.AMAZON_COGNITO_REGION)
                        .withCognitoIdentityPoolID(
                                AWSConfiguration.AMAZON_COGNITO_IDENTITY_POOL_ID)
                        .withMobileAnalyticsAppID(
                                AWSConfiguration.AMAZON_MOBILE_ANALYTICS_APP_ID)
                        .withIdentityManager(identityManager)
                        .withClientConfiguration(clientConfiguration)
                        .build();

                AWSMobileClient.setDefaultMobileClient(awsMobileClient);
            }
        } catch (final ExceptionInInitializerError exception) {
            exception.printStackTrace();
        }
        Log.d(LOG_TAG, "AWS Mobile Client is OK");
    }

    /**
     * Gets the pinpoint manager.
     *
     * @return the pinpoint manager
     */
    public PinpointManager getPinpointManager() {
        return pinpointManager;
    }

    /** Key (String) */
    protected static final String UNIQUE_ID_KEY = "UniqueId";

    private void storeUniqueId(String deviceId) {
        SharedPreferences mSharedPref = LibraryApplication.context.getSharedPreferences(AWSConfiguration
                .AMAZON_MOBILE_ANALYTICS_APP_ID + PREFERENCES_AND_FILE_MANAGER_SUFFIX, 0);

        String uniqueDeviceId = mSharedPref.getString(UNIQUE_ID_KEY, "");

        if (Utils.isNullOrEmpty(uniqueDeviceId)) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            try {
                editor.putString(UNIQUE_ID_KEY, deviceId).commit();
            } catch (Exception e) {
                Log.e(LOG_TAG, "There was an exception when trying to store the unique id into the " +
                        "Preferences.");
            }
        }
    }

    /**
     * The Builder class for AWSMobileClient.
     */
    public static class Builder {

        /** The application context. */
        private Context applicationContext;

        /** The cognito identity pool id. */
        private String cognitoIdentityPoolID;

        /** The cognito region. */
        private Regions cognitoRegion;

        /** The mobile analytics app id. */
        private String mobileAnalyticsAppID;

        /** Identity manager. */
        private IdentityManager identityManager;

        /** Client configuration. */
        private ClientConfiguration clientConfiguration;

        /**
         * Instantiates a new builder.
         *
         * @param context The application context.
         */
        public Builder(final Context context) {
            applicationContext = context.getApplicationContext();
        }

        /**
         * Sets the Amazon Cognito identity pool id.
         *
         * @param cognitoIdentityPoolID the Amazon Cognito identity pool ID
         * @return the builder
         */
        public Builder withCognitoIdentityPoolID(
                final String cognitoIdentityPoolID) {
            this.cognitoIdentityPoolID = cognitoIdentityPoolID;
            return this;
        }

        /**
         * Sets the Amazon Cognito for AWSMobileClient.
         *
         * @param cognitoRegion the Amazon Cognito Region
         * @return the builder
         */
        public Builder withCognitoRegion(final Regions cognitoRegion) {
            this.cognitoRegion = cognitoRegion;
            return this;
        }

        /**
         * Sets Amazon Mobile Analytics app id.
         *
         * @param mobileAnalyticsAppID the Amazon Mobile Analytics App ID
         * @return the builder
         */
        public Builder withMobileAnalyticsAppID(
                final String mobileAnalyticsAppID) {
            this.mobileAnalyticsAppID = mobileAnalyticsAppID;
            return this;
        }

        /**
         * Sets the Identity manager.
         *
         * @param identityManager the Identity Manager
         * @return the builder
         */
        public Builder withIdentityManager(final IdentityManager identityManager) {
            this.identityManager = identityManager;
            return this;
        }

        /**
         * Sets the ClientConfiguration object.
         *
         * @param clientConfiguration the ClientConfiguration
         * @return the builder
         */
        public Builder withClientConfiguration(final ClientConfiguration clientConfiguration) {
            this.clientConfiguration = clientConfiguration;
            return this;
        }

        /**
         * Builds the AWSMobileClient.
         *
         * @return The built AWSMobileClient.
         */
        public AWSMobileClient build() {
            return new AWSMobileClient(applicationContext,
                    cognitoIdentityPoolID, cognitoRegion, mobileAnalyticsAppID, identityManager, clientConfiguration);
        }
    }
}
