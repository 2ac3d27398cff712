/*
 * An empty abstract class with no members, state or behavior.
 */
package com.cymelia.mobileprint;

public abstract class AbstractPlaceholder {
}
