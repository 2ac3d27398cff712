package com.cymelia.mobileprint;

/**
 * Scan resolution of a scan job ticket, in dots per inch.
 */
public enum Resolution {
    R_150x150("150x150"),
    R_200x200("200x200"),
    R_300x300("300x300"),
    R_400x400("400x400"),
    R_600x600("600x600");

    private final String label;

    Resolution(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The ticket's value, such as "150x150", not the constant name.
        return label;
    }
}
