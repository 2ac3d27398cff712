package com.cymelia.mobileprint;

/**
 * Document format of a scan job ticket.
 */
public enum FileFormat {
    PDF("PDF"),
    PDFA1B("PDF/A-1b");

    private final String label;

    FileFormat(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The ticket's value, such as "PDF", not the constant name.
        return label;
    }
}
