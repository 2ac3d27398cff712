/*
 * Stand-in for the Intune App SDK's identity type (the SDK is not served).
 */
package com.microsoft.intune.mam.client.identity;

public interface MAMIdentity {
}
