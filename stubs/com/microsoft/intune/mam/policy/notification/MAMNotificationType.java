/*
 * Stand-in for the Intune App SDK's notification kinds (the SDK is not served).
 */
package com.microsoft.intune.mam.policy.notification;

public enum MAMNotificationType {
    MAM_ENROLLMENT_RESULT
}
