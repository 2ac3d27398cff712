/*
 * Declares an interface with no methods or constants.
 */
package com.cymelia.mobileprint;

@SuppressWarnings("unused")
public interface PrintEventMarker2
{
}
