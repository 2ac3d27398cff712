/*
 * Empty abstract base type with no fields, methods or constructors.
 */
package com.cymelia.mobileprint;

public abstract class AbstractSessionEvent {}
