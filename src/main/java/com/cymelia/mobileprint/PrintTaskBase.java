/*
 * Empty abstract base type with no members.
 */
package com.cymelia.mobileprint;

public abstract class PrintTaskBase {}
