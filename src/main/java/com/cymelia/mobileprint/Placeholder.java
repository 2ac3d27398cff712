/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package com.cymelia.mobileprint;

public abstract class Placeholder {
}
