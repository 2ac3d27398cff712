package com.cymelia.mobileprint;

/**
 * Declares no members; subclasses inherit nothing from it beyond Object.
 */
public abstract class AbstractMarker {
}
