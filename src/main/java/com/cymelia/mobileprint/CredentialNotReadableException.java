/*
 * Credential error fixed to the not-readable type string.
 */
package com.cymelia.mobileprint;

public final class CredentialNotReadableException extends TypedValue {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Accepts an argument it does not read and delegates to the private constructor.
         */
        public Companion(AbstractStub2 abstractStub2) {
            this();
        }
    }

    public CredentialNotReadableException() {
        super("androidx.credentials.TYPE_NOT_READABLE_ERROR");
    }
}
