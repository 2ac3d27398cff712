/*
 * Declares an empty abstract base class with no members.
 */
package com.cymelia.mobileprint;

public abstract class PrintSettingsBase2 {}
