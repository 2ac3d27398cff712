package com.cymelia.mobileprint;

/**
 * One named print option of a public site job.
 */
public class PrintOption {
    private final String name;
    private final String value;

    public PrintOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
