package com.cymelia.mobileprint;

/**
 * Empty public base type that declares no members.
 */
public abstract class MarkerBase {
}
