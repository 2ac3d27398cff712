/*
 * Declares an abstract type with no members, so it can only serve as a supertype.
 */
package com.cymelia.mobileprint;

public abstract class BaseContract {
}
