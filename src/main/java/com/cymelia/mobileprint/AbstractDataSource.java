/*
 * Declares an empty abstract base type with no members of its own.
 */
package com.cymelia.mobileprint;

public abstract class AbstractDataSource {
}
