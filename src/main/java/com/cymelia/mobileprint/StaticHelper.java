/*
 * Abstract holder for a static initialize hook whose body does nothing.
 */
package com.cymelia.mobileprint;

public abstract class StaticHelper {
    public static void initialize() {
    }
}
