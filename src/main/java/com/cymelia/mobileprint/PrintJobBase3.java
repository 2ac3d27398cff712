/*
 * Declares an abstract class that has no members.
 */
package com.cymelia.mobileprint;

@SuppressWarnings("unused")
public abstract class PrintJobBase3
{
}
