/*
 * Declares an empty abstract base type; it adds no members.
 */
package com.cymelia.mobileprint;

public abstract class BaseTask2 {
}
