package com.cymelia.mobileprint;

/**
 * Where an ErrorLogRecord came from.
 */
public interface ErrorSource {
}
