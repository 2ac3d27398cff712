/*
 * Stand-in for the Intune App SDK's enrollment notification (the SDK is not served).
 */
package com.microsoft.intune.mam.policy.notification;

import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

public interface MAMEnrollmentNotification extends MAMNotification {

    MAMEnrollmentManager.Result getEnrollmentResult();
}
