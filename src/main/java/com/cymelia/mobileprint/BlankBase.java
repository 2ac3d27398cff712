/*
 * Memberless public abstract class, usable only as a supertype and never instantiated directly.
 */
package com.cymelia.mobileprint;

public abstract class BlankBase {
}
