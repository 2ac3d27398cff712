/*
 * Credential error type whose constructor passes the fixed type string
 * androidx.credentials.TYPE_OPERATION_ERROR to TypedValue, and its Companion has no members.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OperationCredentialException extends TypedValue {
    public static final Companion Companion = new Companion(null);

    public OperationCredentialException() {
        super("androidx.credentials.TYPE_OPERATION_ERROR");
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
