package com.cymelia.mobileprint;

/**
 * Colour mode of a scan job ticket.
 */
public enum ColorMode {
    FULL_COLOR("FullColor"),
    BLACK_AND_WHITE("BlackAndWhite");

    private final String label;

    ColorMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The ticket's value, such as "FullColor", not the constant name.
        return label;
    }
}
