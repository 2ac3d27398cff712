/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.cymelia.mobileprint;

public abstract class AbstractTemplate {

}
