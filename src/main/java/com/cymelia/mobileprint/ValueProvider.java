/*
 * Single-method contract returning a value of unspecified type as Object.
 */
package com.cymelia.mobileprint;

public interface ValueProvider {
   Object getValue();
}
