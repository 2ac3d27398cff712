/*
 * Static helpers that pass reads and writes of an AccessibilityEvent's content change types
 * straight to the event's own getter and setter.
 */
package com.cymelia.mobileprint;

import android.view.accessibility.AccessibilityEvent;

public abstract class AccessibilityEventHelper {
    public static int getContentChangeTypes(AccessibilityEvent thizz) {
        return thizz.getContentChangeTypes();
    }

    public static void setContentChangeTypes(AccessibilityEvent thizz, int contentChangeTypes) {
        thizz.setContentChangeTypes(contentChangeTypes);
    }
}
