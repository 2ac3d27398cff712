/*
 * Empty marker interface with no methods or constants.
 */
package com.cymelia.mobileprint;

public interface SchemaMarker {
}
