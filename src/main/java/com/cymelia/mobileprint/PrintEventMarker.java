/*
 * Declares an empty marker interface with no methods.
 */
package com.cymelia.mobileprint;

public interface PrintEventMarker
{
}
