package com.cymelia.mobileprint;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * The processor count and system properties as kotlinx.coroutines reads them.
 */
final class PlatformValues {
    static int getDefaultInt() {
        return SystemPropsKt.getAVAILABLE_PROCESSORS();
    }

    static String getStringValue(String key) {
        return SystemPropsKt.systemProp(key);
    }
}
