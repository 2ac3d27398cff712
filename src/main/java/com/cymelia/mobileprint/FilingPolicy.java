package com.cymelia.mobileprint;

/**
 * How the device names the filed scan.
 */
public enum FilingPolicy {
    NEW_AUTO_GENERATE
}
