package com.zenvevia.amp.lib.mobile.user;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.zenvevia.amp.lib.mobile.AWSConfiguration;

/**
 * Holds the Cognito credentials of this app's identity pool, which the Pinpoint and push
 * clients sign their calls with.
 */
public class IdentityManager {

    /** Cognito caching credentials provider. */
    private final CognitoCachingCredentialsProvider credentialsProvider;

    public IdentityManager(final Context appContext, final ClientConfiguration clientConfiguration) {
        credentialsProvider = new CognitoCachingCredentialsProvider(appContext,
                AWSConfiguration.AMAZON_COGNITO_IDENTITY_POOL_ID,
                AWSConfiguration.AMAZON_COGNITO_REGION,
                clientConfiguration);
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }
}
