/*
 * Returns a new, empty BeginGetCredentialResponse builder on each call, so no builder is shared
 * between callers.
 */
package com.cymelia.mobileprint;

import android.service.credentials.BeginGetCredentialResponse;

public abstract class CredentialResponses {
    public static BeginGetCredentialResponse.Builder newBuilder() {
        return new BeginGetCredentialResponse.Builder();
    }
}
