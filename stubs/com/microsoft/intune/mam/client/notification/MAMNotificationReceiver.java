/*
 * Stand-in for the Intune App SDK's notification receiver (the SDK is not served).
 */
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotification;

public interface MAMNotificationReceiver {

    boolean onReceive(MAMNotification notification);
}
