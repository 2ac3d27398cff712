/*
 * Stand-in for the Intune App SDK's side of the notification registry that delivers (the SDK is
 * not served; with no Intune service nothing calls sendNotification).
 */
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotification;

public interface MAMNotificationReceiverRegistryInternal extends MAMNotificationReceiverRegistry {

    boolean sendNotification(MAMNotification notification);
}
