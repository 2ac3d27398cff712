/*
 * An empty abstract base with no members; subclasses inherit no behavior from it.
 */
package com.cymelia.mobileprint;

public abstract class PlaceholderBase3 {
}
