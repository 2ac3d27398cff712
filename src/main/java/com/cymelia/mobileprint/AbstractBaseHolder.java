/*
 * Empty abstract class with no fields, methods or behavior of its own.
 */
package com.cymelia.mobileprint;

public abstract class AbstractBaseHolder {
}
