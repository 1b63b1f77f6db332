package com.zenvevia.amp.lib.analytics.event

/**
 * [EventDescription] holds the category, event name and action of common analytics events.
 */
enum class EventDescription(val category: String, val eventName: String, val action: String) {

    // Tutorial
    TUTORIAL_OPENED_NAV_BAR("Tutorial", "Tutorial - Opened by Nav Bar Button", "Opened by Nav Bar Button"),
    /**
     * Each eventName is the category, " - ", then the action; keep the three values in step when
     * adding entries.
     */
    TUTORIAL_IMAGE_VIEWED("Tutorial", "Tutorial - Image Viewed", "Image Viewed"),
    TUTORIAL_VIDEO_VIEWED("Tutorial", "Tutorial - Video Viewed", "Video Viewed"),
    TUTORIAL_CLOSED("Tutorial", "Tutorial - Closed", "Closed"),

}
