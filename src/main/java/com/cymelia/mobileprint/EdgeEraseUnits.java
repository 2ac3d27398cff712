package com.cymelia.mobileprint;

/**
 * Units of the edge-erase margins in a scan job ticket.
 */
public enum EdgeEraseUnits {
    INCHES
}
