/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.cymelia.mobileprint;

public interface SessionStateListener {}
