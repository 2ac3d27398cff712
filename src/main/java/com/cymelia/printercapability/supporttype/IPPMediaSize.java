package com.cymelia.printercapability.supporttype;

/**
 * An IPP media-size collection, in hundredths of a millimetre. A range's upper bound goes in the
 * Range fields; they stay 0 for a fixed size.
 */
public class IPPMediaSize {
    public int xDimension;
    public int yDimension;
    public int xDimensionRange;
    public int yDimensionRange;
    public String mediaName;

    public IPPMediaSize() {
    }

    public IPPMediaSize(int xDimension, int yDimension, String mediaName) {
        this.xDimension = xDimension;
        this.yDimension = yDimension;
        this.mediaName = mediaName;
    }
}
