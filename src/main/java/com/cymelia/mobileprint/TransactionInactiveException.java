/*
 * Defines a final type whose constructor hands its superclass a fixed credential error type
 * string.
 */
package com.cymelia.mobileprint;

public final class TransactionInactiveException extends TypedValue {

    public static final Companion Companion = new Companion(null);

    public TransactionInactiveException() {
        super("androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(AbstractStub2 defaultConstructorMarker) {
            this();
        }
    }
}
