/*
 * Groups lowercase string constants in an annotation type; SOURCE retention drops only its uses,
 * not these constants.
 */
package com.zenvevia.amp.lib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ItemExtraProperty {
    String CAPTION = "caption";
    String MEDIA_TYPE = "mediatype";
    String MEDIA_URL = "mediaurl";
}
