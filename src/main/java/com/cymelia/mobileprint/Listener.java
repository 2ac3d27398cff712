/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.cymelia.mobileprint;

public interface Listener {
}
