/*
 * Stand-in for the Intune App SDK's app policy type (the SDK is not served).
 */
package com.microsoft.intune.mam.policy;

public interface AppPolicy {
}
