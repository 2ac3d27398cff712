package com.cymelia.mobileprint;

/**
 * A query could not be built from its bundle.
 */
public final class BundleParseException extends Exception {
}
