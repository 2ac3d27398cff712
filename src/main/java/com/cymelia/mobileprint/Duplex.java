package com.cymelia.mobileprint;

/**
 * Sides scanned by a scan job ticket.
 */
public enum Duplex {
    ONE_SIDED("OneSided"),
    TWO_SIDED("TwoSided");

    private final String label;

    Duplex(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The ticket's value, such as "OneSided", not the constant name.
        return label;
    }
}
