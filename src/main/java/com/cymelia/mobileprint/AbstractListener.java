/*
 * Declares an empty abstract base type with no fields or methods of its own.
 */
package com.cymelia.mobileprint;

public abstract class AbstractListener {
}
