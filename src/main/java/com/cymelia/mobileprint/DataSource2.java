/*
 * Empty abstract base class; it declares no members.
 */
package com.cymelia.mobileprint;

public abstract class DataSource2 {}
