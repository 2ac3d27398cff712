/*
 * Stand-in for the Intune App SDK's clipboard behaviour (the SDK is not served); see
 * MAMComponents for how it answers.
 */
package com.microsoft.intune.mam.client.content;

import android.content.ClipData;
import android.content.ClipboardManager;

public interface ClipboardBehavior {

    ClipData getPrimaryClip(ClipboardManager clipboardManager);

    boolean hasPrimaryClip(ClipboardManager clipboardManager);
}
