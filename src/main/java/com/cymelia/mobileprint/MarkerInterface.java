package com.cymelia.mobileprint;

/**
 * An empty marker interface.
 */
public interface MarkerInterface {
}
