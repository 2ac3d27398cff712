/*
 * Abstract class with no members; subclasses inherit no state or behavior.
 */
package com.cymelia.mobileprint;

public abstract class EmptyBase3 {
}
