package com.cymelia.mobileprint;

/**
 * Empty abstract base; subclasses inherit no state or behaviour from it.
 * Empty public base type that declares no members.
 */
public abstract class MarkerBase {
}
