/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.cymelia.mobileprint;

public abstract class AbstractPlaceholder3 {
}
