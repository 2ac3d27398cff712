/*
 * Declares an abstract base class with no members, state or behavior.
 */
package com.cymelia.mobileprint;

public abstract class PlaceholderBase {
}
