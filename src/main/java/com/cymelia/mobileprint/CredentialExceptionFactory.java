/*
 * Builds a platform GetCredentialException from a credential error type string and a message.
 */
package com.cymelia.mobileprint;

import android.credentials.GetCredentialException;

public abstract class CredentialExceptionFactory {
    public static GetCredentialException createGetCredentialException(String type, String message) {
        return new GetCredentialException(type, message);
    }
}
