/*
 * Creates a platform GetCredentialRequest builder seeded with the given Bundle, leaving all
 * further options to the caller.
 */
package com.cymelia.mobileprint;

import android.credentials.GetCredentialRequest;
import android.os.Bundle;

public abstract class CredentialRequestFactory {

    public static GetCredentialRequest.Builder newRequestBuilder(Bundle data) {
        return new GetCredentialRequest.Builder(data);
    }
}
