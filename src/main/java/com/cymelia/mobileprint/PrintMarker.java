/*
 * Declares an empty interface with no methods or constants.
 */
package com.cymelia.mobileprint;

public interface PrintMarker {
}
