/*
 * Sends DownloadManager enqueue requests through a DownloadManagementBehavior. That behavior is
 * fetched from a static LazyValue and cast on every call, and the enqueue result is returned
 * unchanged.
 */
package com.cymelia.mobileprint;

import android.app.DownloadManager;

import com.microsoft.intune.mam.client.app.DownloadManagementBehavior;

public abstract class DownloadManagerBridge {
    private static LazyValue behaviorLoader = new LazyValue(DownloadManagementBehavior.class);

    public static long enqueueDownload(
            DownloadManager manager, DownloadManager.Request request) {
        return getBehavior().enqueue(manager, request);
    }

    private static DownloadManagementBehavior getBehavior() {
        return (DownloadManagementBehavior) behaviorLoader.get();
    }
}
