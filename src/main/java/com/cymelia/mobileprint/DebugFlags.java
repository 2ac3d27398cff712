/*
 * Reports a debug switch that is fixed at false. Four ThreadLocal slots are created once, when the
 * class loads.
 */
package com.cymelia.mobileprint;

public abstract class DebugFlags {
    private static final boolean DEBUG_ENABLED = false;
    private static final ThreadLocal[] threadLocals = new ThreadLocal[4];

    static {
        for (int i = 0; i < 4; i++) {
            threadLocals[i] = new ThreadLocal<>();
        }
    }

    public static final boolean isDebugEnabled() {
        return DEBUG_ENABLED;
    }
}
