/*
 * Empty abstract base class; it declares no fields or methods.
 */
package com.cymelia.mobileprint;

public abstract class Request {}
