/*
 * Stand-in for the Intune App SDK's download behaviour (the SDK is not served); see
 * MAMComponents for how it answers.
 */
package com.microsoft.intune.mam.client.app;

import android.app.DownloadManager;

public interface DownloadManagementBehavior {

    long enqueue(DownloadManager manager, DownloadManager.Request request);
}
