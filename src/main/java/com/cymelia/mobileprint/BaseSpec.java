/*
 * Empty abstract base type with no fields or methods.
 */
package com.cymelia.mobileprint;

public abstract class BaseSpec {
}
