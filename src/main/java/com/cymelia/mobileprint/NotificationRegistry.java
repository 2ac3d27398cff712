/*
 * Dispatches Intune MAM notifications to receivers registered by notification type, using the base
 * registry built over every MAMNotificationType value. sendNotification routes each notification
 * by its own type, and the base class calls invokeReceiver for each matching receiver. Registering
 * either wipe type also checks whether both wipe types now have receivers.
 */
package com.cymelia.mobileprint;

import com.microsoft.intune.mam.client.notification.MAMNotificationReceiver;
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistryBaseImpl;
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistryInternal;
import com.microsoft.intune.mam.policy.notification.MAMNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationRegistry extends MAMNotificationReceiverRegistryBaseImpl<MAMNotification, MAMNotificationReceiver, MAMNotificationType>
        implements MAMNotificationReceiverRegistryInternal {
    private static final Logger log = LoggerFactory.getLogger(NotificationRegistry.class);

    @Override
    protected boolean invokeReceiver(
            MAMNotificationReceiver receiver, MAMNotification notification) {
        // The receiver's boolean answer is returned to the base registry unchanged.
        return receiver.onReceive(notification);
    }

    public NotificationRegistry() {
        // Passes every MAMNotificationType value, so the base registry is built over the whole
        // enum instead of a subset.
        super(MAMNotificationType.values());
    }

    @Override
    public boolean sendNotification(MAMNotification notification) {
        // The routing type comes from the notification itself, so callers pass only the
        // notification.
        return super.sendNotificationBase(notification, notification.getType());
    }

    @Override
    public void registerReceiver(MAMNotificationReceiver mAMNotificationReceiver, MAMNotificationType mAMNotificationType) {
        super.registerReceiver(mAMNotificationReceiver, mAMNotificationType);
        // Runs after super has added the receiver, so the new one counts toward the check. The
        // warning fires only when a wipe type is being registered and both wipe lists are
        // non-empty, and it repeats on each later wipe registration.
        if ((mAMNotificationType == MAMNotificationType.WIPE_USER_DATA || mAMNotificationType == MAMNotificationType.WIPE_USER_AUXILIARY_DATA) && !mReceivers.get(MAMNotificationType.WIPE_USER_DATA).isEmpty() && !mReceivers.get(MAMNotificationType.WIPE_USER_AUXILIARY_DATA).isEmpty()) {
            log.warn("Handlers are registered for both WIPE_USER_DATA and WIPE_USER_AUXILIARY_DATA. WIPE_USER_DATA takes precedence so WIPE_USER_AUXILIARY_DATA notification will never be sent.");
        }
    }
}
