package com.cymelia.mobileprint;

/**
 * Marks the synthetic constructors that Kotlin companions are built through; always passed as
 * null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
