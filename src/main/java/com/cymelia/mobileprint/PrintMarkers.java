/*
 * Hands out one shared PrintMarker instance with an empty body, created once with the class.
 */
package com.cymelia.mobileprint;

public abstract class PrintMarkers {
    private static final PrintMarker DEFAULT = new PrintMarker() {
    };

    public static final PrintMarker getDefault() {
        return DEFAULT;
    }
}
