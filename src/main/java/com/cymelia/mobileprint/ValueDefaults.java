package com.cymelia.mobileprint;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * System properties with a default and, for numbers, a range, as kotlinx.coroutines reads them.
 */
final class ValueDefaults {
    // Bits 4 and 8 of mask give the range its defaults: 1 and the largest value.
    static int getIntOrDefault$default(String key, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return getIntValue(key, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
    }

    static int getIntValue(String key, int defaultValue, int minValue, int maxValue) {
        return SystemPropsKt.systemProp(key, defaultValue, minValue, maxValue);
    }

    static long getLongOrDefault$default(String key, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return getLongValue(key, defaultValue, (mask & 4) != 0 ? 1L : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
    }

    static long getLongValue(String key, long defaultValue, long minValue, long maxValue) {
        return SystemPropsKt.systemProp(key, defaultValue, minValue, maxValue);
    }

    static String getStringOrDefault(String key, String defaultValue) {
        return SystemPropsKt.systemProp(key, defaultValue);
    }

    static boolean getBooleanValue(String key, boolean defaultValue) {
        return SystemPropsKt.systemProp(key, defaultValue);
    }
}
