/*
 * Public abstract class with no members; it can only serve as a supertype.
 */
package com.cymelia.mobileprint;

public abstract class BareBase {
}
