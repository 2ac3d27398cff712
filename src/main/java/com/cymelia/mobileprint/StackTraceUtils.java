package com.cymelia.mobileprint;

/**
 * Stack trace lookups for log tags.
 */
public final class StackTraceUtils {
    private StackTraceUtils() {
    }

    /**
     * The first frame after the last frame of the class with the given simple name, or null.
     */
    public static StackTraceElement findFrameAfter(Throwable throwable, String simpleClassName) {
        StackTraceElement[] frames = throwable.getStackTrace();
        boolean seen = false;
        for (StackTraceElement frame : frames) {
            String name = frame.getClassName();
            boolean matches = name.endsWith("." + simpleClassName) || name.equals(simpleClassName);
            if (matches) {
                seen = true;
            } else if (seen) {
                return frame;
            }
        }
        return null;
    }
}
