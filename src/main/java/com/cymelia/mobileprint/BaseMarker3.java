/*
 * Empty abstract class with no members, usable only as a supertype.
 */
package com.cymelia.mobileprint;

public abstract class BaseMarker3 {
}
