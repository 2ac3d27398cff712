/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.cymelia.mobileprint;

public abstract class AbstractBaseHolder2 {
}
