/*
 * Maps tutorial labels to image or video types, defaulting to IMAGE for unknown or null labels.
 */
package com.zenvevia.amp.lib.tutorial

enum class TutorialType(val label: String) {
    IMAGE("images"),
    VIDEO("youtube");

    companion object {
        fun fromLabel(label: String?): TutorialType {
            return values().firstOrNull { it.label == label } ?: IMAGE
        }
    }

    operator fun invoke(): String = label
}
