/*
 * Abstract base that pairs a type string with a Bundle payload. Both are final and set once in the
 * constructor, and its Companion has no members.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TypedBundleEvent {
    private final Bundle data;
    private final String type;
    public static final Companion Companion = new Companion(null);

    public TypedBundleEvent(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
