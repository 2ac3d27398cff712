package com.cymelia.mobileprint;

/**
 * Contrast setting of a scan job ticket.
 */
public enum ContrastType {
    AUTO
}
