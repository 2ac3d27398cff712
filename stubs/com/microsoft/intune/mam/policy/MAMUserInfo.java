/*
 * Stand-in for the Intune App SDK's user info (the SDK is not served); see MAMComponents for
 * how it answers: no user is enrolled, so the primary user is null.
 */
package com.microsoft.intune.mam.policy;

public interface MAMUserInfo {

    String getPrimaryUser();
}
