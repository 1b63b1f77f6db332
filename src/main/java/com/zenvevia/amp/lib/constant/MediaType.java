/*
 * Defines five lowercase media-kind strings as implicitly public static final constants of a
 * source-retained annotation type.
 */
package com.zenvevia.amp.lib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaType {
    String PDF = "pdf";
    String VIDEO = "video";
    String IMAGE = "image";
    String AUDIO = "audio";
    String OTHER = "other";
}
