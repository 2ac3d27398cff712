/*
 * Passes the fixed type string androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR to TypedValue. The
 * shared Companion holds no state, and its public constructor ignores its argument.
 */
package com.cymelia.mobileprint;

public final class WrongDocumentCredentialException extends TypedValue {

    public static final Companion Companion = new Companion((AbstractStub2) null);

    public WrongDocumentCredentialException() {
        super("androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR");
    }

    public static final class Companion {
        public Companion(AbstractStub2 marker) {
            this();
        }

        private Companion() {
        }
    }
}
