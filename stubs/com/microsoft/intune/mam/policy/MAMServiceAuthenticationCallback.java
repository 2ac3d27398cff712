/*
 * Stand-in for the Intune App SDK's token callback (the SDK is not served).
 */
package com.microsoft.intune.mam.policy;

public interface MAMServiceAuthenticationCallback {

    String acquireToken(String upn, String aadId, String resourceId);
}
