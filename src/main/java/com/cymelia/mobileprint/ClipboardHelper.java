/*
 * Static clipboard reads routed through a ClipboardBehavior held in a LazyValue; each call fetches
 * the behavior from that holder and hands it the ClipboardManager, so callers never query the
 * manager directly.
 */
package com.cymelia.mobileprint;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.microsoft.intune.mam.client.content.ClipboardBehavior;

public abstract class  ClipboardHelper {
    private static LazyValue behaviorHolder = new LazyValue(ClipboardBehavior.class);

    private static ClipboardBehavior getBehavior() {
        return (ClipboardBehavior) behaviorHolder.get();
    }

    public static ClipData getPrimaryClip( ClipboardManager clipboardManager) {
        return getBehavior().getPrimaryClip(clipboardManager);
    }

    public static boolean hasPrimaryClip( ClipboardManager clipboardManager) {
        return getBehavior().hasPrimaryClip(clipboardManager);
    }
}
