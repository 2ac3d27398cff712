/*
 * init takes no arguments and has an empty body, so calling it does nothing.
 */
package com.cymelia.mobileprint;

public abstract class InitHelper {
    public static final void init() {
    }
}
