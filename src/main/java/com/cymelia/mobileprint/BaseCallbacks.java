/*
 * Declares an empty abstract type with no fields or methods of its own.
 */
package com.cymelia.mobileprint;

public abstract class BaseCallbacks {}
