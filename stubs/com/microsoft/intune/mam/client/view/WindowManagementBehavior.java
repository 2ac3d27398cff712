/*
 * Stand-in for the Intune App SDK's window behaviour (the SDK is not served); see MAMComponents
 * for how it answers: clearFlags is the Window's own.
 */
package com.microsoft.intune.mam.client.view;

import android.view.Window;

public interface WindowManagementBehavior {

    void clearFlags(Window window, int flags);
}
