package com.cymelia.mobileprint;

/**
 * The value PrintOptions.setParams takes.
 */
public interface Params {
}
