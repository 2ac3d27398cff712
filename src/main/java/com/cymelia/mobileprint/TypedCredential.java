/*
 * Base for credential errors that keep their own type string and reject an empty one. Its
 * Companion maps a type to a concrete error: types matching the public-key DOM exception prefix go
 * to CredentialDomException, and others become GenericCredentialError.
 */
package com.cymelia.mobileprint;

public abstract class TypedCredential extends CredentialError {
    public static final Companion Companion = new Companion(null);
    private final String type;

    public static final class Companion {
        private Companion() {
        }

        public Companion(AbstractStub2 abstractStub2) {
            this();
        }

        /** Builds the matching credential error for the type, falling back to a generic one. */
        public final CredentialError createCredential(String type, String str) {
            // An UnsupportedTypeException, whether thrown below or by createFrom, is caught and
            // turns into a GenericCredentialError with the same arguments.
            try {
                if (StringExtensions.startsWith(type, "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION", false, 2, null)) {
                    return CredentialDomException.Companion.createFrom(type, str);
                }
                throw new UnsupportedTypeException();
            } catch (UnsupportedTypeException unused) {
                return new GenericCredentialError(type, str);
            }
        }
    }

    public TypedCredential(String type, CharSequence charSequence) {
        super(type, charSequence);
        this.type = type;
        // The check runs on the stored field after super has received the type, so an empty string
        // throws IllegalArgumentException.
        if (getType().length() <= 0) {
            throw new IllegalArgumentException("type must not be empty");
        }
    }

    @Override // com.cymelia.mobileprint.CredentialError
    public String getType() {
        return this.type;
    }
}
