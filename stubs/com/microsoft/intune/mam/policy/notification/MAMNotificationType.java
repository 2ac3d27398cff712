/*
 * Stand-in for the Intune App SDK's notification kinds (the SDK is not served).
 */
package com.microsoft.intune.mam.policy.notification;

public enum MAMNotificationType {
    MAM_ENROLLMENT_RESULT,
    WIPE_USER_DATA,
    WIPE_USER_AUXILIARY_DATA
}
