/*
 * Defines a typed-value subclass whose no-argument constructor hands a fixed credential error type
 * string to its parent; the companion object holds no state.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AttributeInUseError extends TypedValue {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public AttributeInUseError() {
        super("androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR");
    }
}
