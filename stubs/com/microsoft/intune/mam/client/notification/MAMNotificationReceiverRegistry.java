/*
 * Stand-in for the Intune App SDK's notification registry (the SDK is not served); see
 * MAMComponents for how it answers: with no Intune service, no notification ever comes, so a
 * receiver registered here is never called.
 */
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

public interface MAMNotificationReceiverRegistry {

    void registerReceiver(MAMNotificationReceiver receiver, MAMNotificationType type);
}
