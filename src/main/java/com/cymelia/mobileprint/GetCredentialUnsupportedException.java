/*
 * Credential exception whose type string is fixed to the unsupported-get-credential type, so
 * callers supply only the message; the empty Companion, built with a null marker, mirrors a Kotlin
 * companion object.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetCredentialUnsupportedException extends GetCredentialException {
    public static final Companion Companion = new Companion(null);

    public GetCredentialUnsupportedException(CharSequence message) {
        super("androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION", message);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
