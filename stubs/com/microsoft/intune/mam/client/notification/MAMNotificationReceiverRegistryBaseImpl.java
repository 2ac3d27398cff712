/*
 * Stand-in for the Intune App SDK's base of its notification registries (the SDK is not served):
 * receivers kept per type, a notification handed to each receiver of its type in turn.
 */
package com.microsoft.intune.mam.client.notification;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class MAMNotificationReceiverRegistryBaseImpl<N, R, T> {
    protected final Map<T, Set<R>> mReceivers = new HashMap<>();

    protected MAMNotificationReceiverRegistryBaseImpl(T[] types) {
        for (T type : types) {
            mReceivers.put(type, new CopyOnWriteArraySet<>());
        }
    }

    protected abstract boolean invokeReceiver(R receiver, N notification);

    public void registerReceiver(R receiver, T type) {
        mReceivers.get(type).add(receiver);
    }

    /** True when every receiver of the type handled the notification. */
    protected boolean sendNotificationBase(N notification, T type) {
        boolean handled = true;
        for (R receiver : mReceivers.get(type)) {
            handled &= invokeReceiver(receiver, notification);
        }
        return handled;
    }
}
