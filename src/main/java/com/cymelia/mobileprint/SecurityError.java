/*
 * Typed value fixed to the security-error type string. The Companion singleton has no members, and
 * its public constructor ignores its argument.
 */
package com.cymelia.mobileprint;

public final class SecurityError extends TypedValue {
    public static final Companion INSTANCE = new Companion(null);

    public SecurityError() {
        super("androidx.credentials.TYPE_SECURITY_ERROR");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(AbstractStub2 abstractStub2) {
            this();
        }
    }
}
