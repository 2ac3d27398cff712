/*
 * Declares an empty abstract base type without any fields or methods.
 */
package com.cymelia.mobileprint;

public abstract class AbstractModel {
}
