/*
 * Stand-in for the Intune App SDK's identity-switch result callback (the SDK is not served).
 */
package com.microsoft.intune.mam.client.app;

public interface AppIdentitySwitchResultCallback {
}
