/*
 * Stand-in for the Intune App SDK's identity-switch reason (the SDK is not served).
 */
package com.microsoft.intune.mam.client.app;

public enum AppIdentitySwitchReason {
}
