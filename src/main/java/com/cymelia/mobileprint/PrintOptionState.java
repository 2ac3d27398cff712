/*
 * Serializable holder of three public, mutable print choices: color, number of copies and duplex.
 * The constructor sets all three without range checks.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

public class PrintOptionState implements Serializable {
    private static final long serialVersionUID = -3451202497161519112L;
    public boolean colorEnabled;
    public int copyCount;
    public boolean duplexEnabled;

    public PrintOptionState(boolean colorEnabled2, int copyCount2, boolean duplexEnabled2) {
        this.colorEnabled = colorEnabled2;
        this.copyCount = copyCount2;
        this.duplexEnabled = duplexEnabled2;
    }
}
