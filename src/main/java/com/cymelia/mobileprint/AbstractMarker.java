/*
 * Empty abstract base class with only a no-argument constructor and no state.
 */
package com.cymelia.mobileprint;

public abstract class AbstractMarker
{
    public AbstractMarker() {}
}
