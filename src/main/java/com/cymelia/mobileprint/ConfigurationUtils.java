/*
 * Writes a raw color mode value straight into an Android Configuration, with no range check.
 */
package com.cymelia.mobileprint;

import android.content.res.Configuration;

public abstract class ConfigurationUtils {
    public static void setColorMode(Configuration configuration, int value) {
        configuration.colorMode = value;
    }
}
