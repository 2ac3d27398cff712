package com.cymelia.mobileprint;

/**
 * The target a PrintRequest is meant for.
 */
public interface TargetDevice {
}
