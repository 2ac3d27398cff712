/*
 * Holds a horizontal and a vertical resolution as plain settable ints that stay 0 until set. The
 * class is Serializable, so it can be written out together with an object that holds it.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * One eSCL DiscreteResolution, in dots per inch.
 */
public class DiscreteResolution implements Serializable {
    private int xResolution;
    private int yResolution;

    public int getXResolution() {
        return xResolution;
    }

    public void setXResolution(int xResolution) {
        this.xResolution = xResolution;
    }

    public int getYResolution() {
        return yResolution;
    }

    public void setYResolution(int yResolution) {
        this.yResolution = yResolution;
    }
}
