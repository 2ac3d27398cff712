/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.cymelia.mobileprint;

public interface EmptyMarker {

}
