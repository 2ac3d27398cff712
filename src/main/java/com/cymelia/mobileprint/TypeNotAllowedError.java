/*
 * Error value fixed to the androidx.credentials TYPE_NOT_ALLOWED_ERROR type string, which is
 * passed to TypedValue. It has a static Companion holder with no members.
 */
package com.cymelia.mobileprint;

public final class TypeNotAllowedError extends TypedValue {
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

    }

    public TypeNotAllowedError() {
        super("androidx.credentials.TYPE_NOT_ALLOWED_ERROR");
    }
}
