/*
 * Holds the fixed AWS settings read at class load: regions, plus the Cognito pool, analytics app,
 * GCM sender and SNS identifiers taken from string resources. Each resource-backed value uses its
 * UAT resource only when isUATSetup accepts that UAT string, and otherwise uses the non-UAT
 * resource. All initializers read LibraryApplication.context, so it must be set before this class
 * is first touched, or class initialization fails with ExceptionInInitializerError.
 */
package com.zenvevia.amp.lib.mobile;

import android.content.Context;

import com.amazonaws.regions.Regions;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.Utils;

/**
 * AWSConfiguration contains the configuration for the integrated AWS Services.
 */
public class AWSConfiguration {

    public static final String AWS_MOBILEHUB_USER_AGENT = LibraryApplication.context.getString(R.string
            .app_name);

    public static final Regions AMAZON_COGNITO_REGION = Regions.fromName("us-east-1");

    /**
     * The UAT resource is read twice, once to test it in isUATSetup and again as the chosen value;
     * for example, a UAT host with an empty UAT pool string falls back to
     * pinpoint_cognito_identity_pool.
     */
    public static final String AMAZON_COGNITO_IDENTITY_POOL_ID = LibraryApplication.context.getString(isUATSetup
            (LibraryApplication.context.getString(R.string
                    .uat_pinpoint_cognito_identity_pool)) ? R.string.uat_pinpoint_cognito_identity_pool :
            R.string.pinpoint_cognito_identity_pool);

    public static final String AMAZON_MOBILE_ANALYTICS_APP_ID = LibraryApplication
            .context.getString(isUATSetup
            (LibraryApplication.context.getString(R.string
                    .uat_pinpoint_analytics_app_id)) ? R.string.uat_pinpoint_analytics_app_id :
            R.string.pinpoint_analytics_app_id);

    public static final Regions AMAZON_MOBILE_ANALYTICS_REGION = Regions.US_EAST_1;

    public static final String GOOGLE_CLOUD_MESSAGING_SENDER_ID =
            LibraryApplication.context.getString(
                    isUATSetup(LibraryApplication.context.getString(R.string
                            .uat_pinpoint_gcm_sender_id)) ?
                            R.string.uat_pinpoint_gcm_sender_id
                            : R.string.pinpoint_gcm_sender_id);

    public static final String AMAZON_SNS_PLATFORM_APPLICATION_ARN = LibraryApplication.context
            .getString(isUATSetup
                    (LibraryApplication.context.getString(R.string
                            .uat_pinpoint_amazon_sns_platform_application_arn)) ?
                    R.string
                            .uat_pinpoint_amazon_sns_platform_application_arn :
                    R.string.pinpoint_amazon_sns_platform_application_arn);

    public static final Regions AMAZON_SNS_REGION = Regions.fromName("us-east-1");

    public static final String AMAZON_SNS_DEFAULT_TOPIC_ARN = LibraryApplication
            .context.getString(isUATSetup
            (LibraryApplication.context.getString(R.string
                    .uat_pinpoint_amazon_sns_default_topic_arn)) ?
            R.string.uat_pinpoint_amazon_sns_default_topic_arn : R.string.pinpoint_amazon_sns_default_topic_arn);

    /**
     * No topic ARNs are listed here besides the default topic.
     */
    public static final String[] AMAZON_SNS_TOPIC_ARNS = new String[]{};

    /**
     * Checks if Integration Testing is setup properly for the amp product.
     *
     * @param uatVal the UAT value to check
     * @return True if setup properly for UAT
     */
    public static boolean isUATSetup(String uatVal) {
        // True only when the host environment prefix contains the lowercase substring "uat" and
        // uatVal is neither null nor empty; for example, prefix "uat2" with "abc" gives true,
        // while prefix "UAT" or an empty uatVal gives false.
        return LibraryApplication.context.getResources().getString(R.string.host_environment_prefix)
                .contains("uat") && !Utils.isNullOrEmpty(uatVal);
    }
}
