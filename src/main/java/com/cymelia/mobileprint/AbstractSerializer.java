/*
 * Declares an empty abstract base type that defines no members at all.
 */
package com.cymelia.mobileprint;

public abstract class AbstractSerializer {
}
