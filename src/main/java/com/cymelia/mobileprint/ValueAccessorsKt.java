/*
 * Static forwarding facade: each method passes its arguments unchanged to PlatformValues or
 * ValueDefaults and returns that result as is, adding no logic of its own. The abstract modifier
 * only blocks instantiation, since every member is static.
 */
package com.cymelia.mobileprint;

public abstract class ValueAccessorsKt {
    public static final int getDefaultInt() {
        return PlatformValues.getDefaultInt();
    }

    public static final String getStringValue(String key) {
        return PlatformValues.getStringValue(key);
    }

    /**
     * The mask and marker arguments are handed through untouched; how they are read is decided
     * inside ValueDefaults.
     */
    public static int getIntOrDefault$default(String key, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return ValueDefaults.getIntOrDefault$default(key, defaultValue, minValue, maxValue, mask, marker);
    }

    public static final int getIntValue(String key, int defaultValue, int minValue, int maxValue) {
        return ValueDefaults.getIntValue(key, defaultValue, minValue, maxValue);
    }

    public static long getLongOrDefault$default(String key, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return ValueDefaults.getLongOrDefault$default(key, defaultValue, minValue, maxValue, mask, marker);
    }

    public static final long getLongValue(String key, long defaultValue, long minValue, long maxValue) {
        return ValueDefaults.getLongValue(key, defaultValue, minValue, maxValue);
    }

    public static final String getStringOrDefault(String key, String defaultValue) {
        return ValueDefaults.getStringOrDefault(key, defaultValue);
    }

    public static final boolean getBooleanValue(String key, boolean defaultValue) {
        return ValueDefaults.getBooleanValue(key, defaultValue);
    }
}
