package com.cymelia.mobileprint;

/**
 * A failed credential request, named by its type string; the message may be null.
 */
public abstract class GetCredentialException extends Exception {

    public GetCredentialException(String type, CharSequence errorMessage) {
        super(errorMessage != null ? errorMessage.toString() : null);
    }
}
