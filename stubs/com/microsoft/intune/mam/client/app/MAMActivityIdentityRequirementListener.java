/*
 * Stand-in for the Intune App SDK's activity identity-requirement listener (the SDK is not
 * served).
 */
package com.microsoft.intune.mam.client.app;

public interface MAMActivityIdentityRequirementListener {

    void onMAMIdentitySwitchRequired(String identity, AppIdentitySwitchReason reason,
            AppIdentitySwitchResultCallback callback);
}
