package com.cymelia.mobileprint;

/**
 * Declares no members and serves only as a named type.
 */
public abstract class NoOpBase {
}
