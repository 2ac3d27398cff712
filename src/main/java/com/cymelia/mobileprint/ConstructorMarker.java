package com.cymelia.mobileprint;

/**
 * Parameter type that only tells a synthetic constructor apart; callers pass null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
