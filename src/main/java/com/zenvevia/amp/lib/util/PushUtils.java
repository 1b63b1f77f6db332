/*
 * Reads the configured push message type from string resources and compares it, ignoring case,
 * with the string for each known type. The no-argument checks fetch Resources through
 * LibraryApplication.context, so that must be set before they run.
 */
package com.zenvevia.amp.lib.util;

import android.content.res.Resources;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

public class PushUtils {

    /**
     * Takes Resources as a parameter, so it works without LibraryApplication.context.
     */
    public static String getPushType(Resources resources) {
        return resources.getString(R.string.push_message_type);
    }

    public static boolean isStandardPushType() {
        Resources resources = LibraryApplication.context.getResources();
        return getPushType(resources).equalsIgnoreCase(
                resources.getString(R.string.push_message_type_standard));
    }

    public static boolean isPinpointPushType() {
        Resources resources = LibraryApplication.context.getResources();
        return getPushType(resources).equalsIgnoreCase(
                resources.getString(R.string.push_message_type_aws_pinpoint));
    }

    /**
     * Runs the same comparison as isPinpointPushType.
     */
    public static boolean isPinpointPushTypeAndEnabled() {
        Resources resources = LibraryApplication.context.getResources();
        return getPushType(resources).equalsIgnoreCase(
                resources.getString(R.string.push_message_type_aws_pinpoint));
    }

    public static boolean isUrbanAirshipPushType() {
        Resources resources = LibraryApplication.context.getResources();
        return getPushType(resources).equalsIgnoreCase(
                resources.getString(R.string.push_message_type_urban_airship));
    }
}
