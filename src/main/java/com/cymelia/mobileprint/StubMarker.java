/*
 * An empty abstract class with no members, serving only as a type name.
 */
package com.cymelia.mobileprint;

public abstract class StubMarker {
}
