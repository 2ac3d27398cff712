/*
 * Empty abstract base type; it declares no members, so subclasses inherit nothing.
 */
package com.cymelia.mobileprint;

public abstract class EventBase {}
