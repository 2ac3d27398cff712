/*
 * Passes a fixed credentials type string to the TypedValue constructor. The nested Companion has
 * no members and is held in a static field.
 */
package com.cymelia.mobileprint;

// Error raised when a credential quota has been exceeded.
public final class QuotaExceededError extends TypedValue {
    public static final Companion Companion = new Companion(null);

    public QuotaExceededError() {
        super("androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The AbstractStub2 argument is ignored; the static field passes null for it.
         */
        public Companion(AbstractStub2 abstractStub) {
            this();
        }
    }
}
