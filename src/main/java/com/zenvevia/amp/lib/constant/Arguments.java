/*
 * Groups string keys as implicit constants of a source-retained annotation type;
 * CritterCountActivity uses ITEM as an intent extra key.
 */
package com.zenvevia.amp.lib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Arguments {
    String NAME = "Name";
    String CAPTION ="Caption";
    String CONTENT = "Content";
    String MEDIA_TYPE = "MediaType";
    String MEDIA_URL = "MediaUrl";
    String ITEM = "Item";
}
