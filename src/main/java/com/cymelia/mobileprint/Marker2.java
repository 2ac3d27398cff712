/*
 * Empty marker interface with no methods.
 */
package com.cymelia.mobileprint;

public interface Marker2
{
}
