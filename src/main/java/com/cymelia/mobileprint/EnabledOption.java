/*
 * Holds an enabled flag, true by default, with a chainable setter and package-private getter.
 */
package com.cymelia.mobileprint;

public class EnabledOption {
    private boolean enabled = true;

    public EnabledOption setEnabled(boolean value) {
        enabled = value;
        return this;
    }

    boolean isEnabled() {
        return enabled;
    }
}
