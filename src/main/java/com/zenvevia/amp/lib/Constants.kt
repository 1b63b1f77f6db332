/*
 * Declares a shared top-level constant holding an empty string.
 */
package com.zenvevia.amp.lib

const val EMPTY_STRING = ""
