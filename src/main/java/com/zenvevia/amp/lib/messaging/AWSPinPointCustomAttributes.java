/*
 * Pushes user and device attributes to the Pinpoint targeting client, which uses them for
 * push-message targeting. The helpers turn their input into a list of strings. They pass that list
 * to addAttributeAndUpdate under a fixed key, or under a key the caller chooses for one overload.
 * addAttributeAndUpdate is the single gate for sending. It does nothing unless Pinpoint push is
 * enabled and the default mobile client exists. Otherwise it adds the attribute and sends the
 * endpoint profile update straight away.
 */
package com.zenvevia.amp.lib.messaging;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.mobile.AWSMobileClient;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.util.PushUtils;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Handles attribute updates for Pinpoint's targeting system.
 * */

public class AWSPinPointCustomAttributes {

    /**
     * Collects each item's name in list order and sets the Topics attribute to that list. An empty
     * input still sends an update with an empty list.
     */
    public static void onSubscribedTopics(List<Item> subscribedTopics){
        List<String> topics = new ArrayList<>();
        for(Item i: subscribedTopics){
            topics.add(i.getName());
        }
        addAttributeAndUpdate("Topics", topics);
    }

    /**
     * Copies the set into a list. The list order is the set's iteration order, which depends on
     * the Set implementation the caller passes.
     */
    public static void onSubscribedTopic(Set<String> subscribedTopics) {
        List<String> list = new ArrayList<>();
        for (String topic : subscribedTopics) {
            list.add(topic);
        }
        AWSPinPointCustomAttributes.addAttributeAndUpdate("Topics", list);
    }

    /**
     * Same as the one-argument overload, except the caller chooses the attribute key instead of
     * Topics.
     */
    public static void onSubscribedTopic(String attrib, Set<String> subscribedTopics) {
        List<String> list = new ArrayList<>();
        for (String topic : subscribedTopics) {
            list.add(topic);
        }
        AWSPinPointCustomAttributes.addAttributeAndUpdate(attrib, list);
    }

    /**
     * Maps each numeric item ID to its messaging topic ID string through TopicUtils. The Topics
     * attribute then holds those strings, not the raw numbers.
     */
    public static void onSubscribedTopicIds(Set<Integer> subscribedTopics) {
        List<String> list = new ArrayList<>();
        for (int topicId : subscribedTopics) {
            list.add(TopicUtils.getMessagingTopicIDForItemID(topicId));
        }
        AWSPinPointCustomAttributes.addAttributeAndUpdate("Topics", list);
    }

    public static void onAMPSponsorClickthrough(List<String> sponsorName) {
    }
    
    /**
     * Passes the caller's list through unchanged as the sponsor click-through attribute.
     */
    public static void onDFPSponsorClickthrough(List<String> sponsorName) {
        AWSPinPointCustomAttributes.addAttributeAndUpdate("DFPSponsorClickThru", sponsorName);
    }
    
    public static void addCurrentlyAtGimbalLocation(List<String> gimbalLocationName) {
        // Sent only when the app-domain setting is true. A missing setting counts as false, so by
        // default nothing is sent.
        if (LibraryApplication.getAppDomainSettingBoolean("PPGimbalPlaceVisitedAttrEnabled", false)) {
            AWSPinPointCustomAttributes.addAttributeAndUpdate("GimbalLocation", gimbalLocationName);
        }
    }

    public static void addPreviouslyVisitedGimbalLocation(List<String> gimbalLocationName) {
        // Gated the same way as the current-location attribute, but on its own setting, so each
        // can be turned on separately.
        if (LibraryApplication.getAppDomainSettingBoolean("PPGimbalPlaceHistoryAttrEnabled", false)) {
            AWSPinPointCustomAttributes.addAttributeAndUpdate("GimbalHistoryLocation", gimbalLocationName);
        }
    }
    
    /**
     * Wraps the single value in a one-element list because the targeting client takes a list per
     * key. A null gender becomes a one-element list holding null.
     */
    public static void onFacebookGender(String gender) {
        List<String> genderList = new ArrayList<>();
        genderList.add(gender);
        addAttributeAndUpdate("FacebookGender", genderList);
    }

    public static void onFacebookMinAge(String minAge) {
        List<String> minAgeList = new ArrayList<>();
        minAgeList.add(minAge);
        addAttributeAndUpdate("FacebookMinAge", minAgeList);
    }

    public static void onFacebookMaxAge(String maxAge) {
        List<String> maxAgeList = new ArrayList<>();
        maxAgeList.add(maxAge);
        addAttributeAndUpdate("FacebookMaxAge", maxAgeList);
    }

    public static void sendDeviceId() {
        String deviceId = Messaging.getGcmDeviceId();

        // Skips the update when no push device ID is stored yet (null or empty), so this attribute
        // is never set to a blank value.
        if (!Utils.isNullOrEmpty(deviceId)) {
            List<String> deviceIdList = new ArrayList<>();
            deviceIdList.add(deviceId);

            addAttributeAndUpdate("DeviceID", deviceIdList);
        }
    }

    public static void sendCarrierName() {
        // Get the carrier and send to AWS Pinpoint
        Context context = LibraryApplication.context;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name can be empty, for example when the device is not registered on a
        // network; nothing is sent then.
        String carrierName = manager.getNetworkOperatorName();

        if (!Utils.isNullOrEmpty(carrierName)) {
            List<String> carrierNames = new ArrayList<>();
            carrierNames.add(carrierName);

            addAttributeAndUpdate("Carrier", carrierNames);
        }
    }
    
    public static void addAttributeAndUpdate(String key, List<String> value) {
        // Both early returns are silent, so callers get no signal that the attribute was dropped.
        if (!PushUtils.isPinpointPushTypeAndEnabled()) {
            return;
        }
        // Ensure client/pinpoint exists first before calling
        if (AWSMobileClient.defaultMobileClient() == null) {
            return;
        }
        // addAttribute only records the value on the local endpoint profile; updateEndpointProfile
        // is what sends it. The two calls must stay in this order. Each helper call therefore
        // causes its own profile update.
        AWSMobileClient.defaultMobileClient().getPinpointManager().getTargetingClient().addAttribute(key, value);
        AWSMobileClient.defaultMobileClient().getPinpointManager().getTargetingClient().updateEndpointProfile();
    }

}
