package com.cymelia.printercapability.supporttype;

/**
 * An IPP resolution value, in dots per inch.
 */
public class IPPResolution {
    public int xRes;
    public int yRes;

    public IPPResolution() {
    }

    public IPPResolution(int xRes, int yRes) {
        this.xRes = xRes;
        this.yRes = yRes;
    }
}
