/*
 * Marker extension of BaseCallback that adds no methods of its own.
 */
package com.cymelia.mobileprint;

public interface ReaderModeCallback extends BaseCallback {
}
