package com.cymelia.mobileprint;

/**
 * An object that exposes a string identifier.
 */
public interface Identifiable {
    /**
     * @return The item's id.
     */
    String getId();
}
