/*
 * Empty abstract class: no fields or methods, and it cannot be instantiated.
 */
package com.cymelia.mobileprint;

public abstract class ReservedMarkerE {}
