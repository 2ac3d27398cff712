/*
 * Stand-in for the Intune App SDK's identity type (the SDK is not served).
 */
package com.microsoft.intune.mam.client.identity;

public interface MAMIdentity {

    String aadId();

    /** An identity is valid when there is one and it has an AAD id. */
    static boolean isValid(MAMIdentity identity) {
        return identity != null && identity.aadId() != null && !identity.aadId().isEmpty();
    }
}
