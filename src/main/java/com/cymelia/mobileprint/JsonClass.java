/*
 * Annotation kept at runtime, with one required boolean element, generateAdapter.
 */
package com.cymelia.mobileprint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonClass {
    boolean generateAdapter();
}
