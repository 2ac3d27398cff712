package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * One setting of a print job info, as a name and a value (the preview passes the screen height and width).
 */
public class PrintSettings2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int name;
    private final int value;

    public PrintSettings2(int name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
