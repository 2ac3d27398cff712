/*
 * Stand-in for the Intune App SDK's notification type (the SDK is not served).
 */
package com.microsoft.intune.mam.policy.notification;

public interface MAMNotification {

    MAMNotificationType getType();
}
