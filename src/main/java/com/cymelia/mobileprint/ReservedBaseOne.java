/*
 * Empty abstract class with no members; it only declares the type.
 */
package com.cymelia.mobileprint;

public abstract class ReservedBaseOne
{
}
