/*
 * Wraps a DOM error value in a credential exception whose type string ends with that error's own
 * type.
 */
package com.cymelia.mobileprint;

/**
 * Thrown when creating a public key credential fails with a DOM error.
 */
public final class PublicKeyCredentialDomException extends PublicKeyCredentialException {

    /**
     * Built through the public constructor with null; that constructor ignores its argument.
     */
    public static final Companion Companion = new Companion(null);

    private final TypedValue error;

    public PublicKeyCredentialDomException(TypedValue domError, CharSequence message){
        // Appends domError's type after the slash; domError must be non-null, because getType runs
        // before the field is set.
        super("androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" + domError.getType(), message);
        this.error = domError;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(AbstractStub2 abstractStub2) {
            this();
        }
    }
}
