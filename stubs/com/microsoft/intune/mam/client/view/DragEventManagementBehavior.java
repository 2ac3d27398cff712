/*
 * Stand-in for the Intune App SDK's drag-event behaviour (the SDK is not served); see
 * MAMComponents for how it answers.
 */
package com.microsoft.intune.mam.client.view;

import android.content.ClipData;
import android.view.DragEvent;

public interface DragEventManagementBehavior {

    ClipData getClipData(DragEvent dragEvent);
}
