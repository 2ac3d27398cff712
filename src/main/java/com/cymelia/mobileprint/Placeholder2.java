/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.cymelia.mobileprint;

public abstract class Placeholder2 {
}
