/*
 * Empty abstract class with no fields or methods of its own.
 */
package com.cymelia.mobileprint;

public abstract class AbstractStub50 {
}
