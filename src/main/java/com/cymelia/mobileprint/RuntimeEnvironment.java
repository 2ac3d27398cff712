package com.cymelia.mobileprint;

/**
 * Helper class that is supposed to gather information
 * what is the execution environment of the app.
 */
abstract class RuntimeEnvironment {

    private static final Class memoryClass;
    private static final boolean isRobolectric;

    private static Class tryLoadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            // Class is not available in current environment.
            // Not even class loading errors should crash our program,
            // since class can be unavailable, so we'd rather stay silent.
            return null;
        }
    }

    static {
        memoryClass = tryLoadClass("libcore.io.Memory");
        isRobolectric = tryLoadClass("org.robolectric.Robolectric") != null;
    }

    static Class getMemoryClass() {
        return memoryClass;
    }

    /**
     * True only when libcore.io.Memory loads and Robolectric does not. Both lookups run once in
     * the static initializer, so the answer never changes at runtime.
     */
    static boolean isRealDevice() {
        return memoryClass != null && !isRobolectric;
    }
}
