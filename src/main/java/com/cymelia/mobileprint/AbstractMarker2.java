/*
 * Empty abstract class with no members, so any subclass inherits only the type.
 */
package com.cymelia.mobileprint;

public abstract class AbstractMarker2 {
}
