/*
 * Declares an empty abstract class with no members, usable only as a base type.
 */
package com.cymelia.mobileprint;

public abstract class EmptyBase4 {}
