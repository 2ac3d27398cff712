package com.cymelia.mobileprint;

/**
 * A failure to create a public key credential, named by its type string.
 */
public abstract class PublicKeyCredentialException extends TypedException {
    public PublicKeyCredentialException(String type, CharSequence message) {
        super(type, message);
    }
}
