/*
 * Credential error type that passes the type string androidx.credentials.TYPE_DATA_ERROR to e70.
 * Its Companion has no members, and its public constructor ignores its argument.
 */
package com.cymelia.mobileprint;

public final class CredentialDataErrorType extends e70 {

    public static final CredentialDataErrorType.Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(AbstractStub2 marker) {
            this();
        }
    }

    public CredentialDataErrorType() {
        super("androidx.credentials.TYPE_DATA_ERROR");
    }
}
