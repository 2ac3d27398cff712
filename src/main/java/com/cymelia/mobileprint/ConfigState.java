/*
 * Holds an enabled flag fixed at construction, and the second constructor also stores an Android
 * Configuration alongside it.
 */
package com.cymelia.mobileprint;

import android.content.res.Configuration;

public final class ConfigState {
    private final boolean enabled;
    private Configuration configuration;

    public ConfigState(boolean z) {
        this.enabled = z;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public ConfigState(boolean z, Configuration configuration) {
        this(z);
        this.configuration = configuration;
    }
}
