/*
 * Holds a region's width and height, which are fixed at construction. Both offsets are always
 * zero, so each region starts at the top-left corner, and every instance reports the same units.
 */
package com.cymelia.mobileprint;

/**
 * An eSCL ScanRegion in ThreeHundredthsOfInches.
 */
public class ScanRegion {
    private final int width;
    private final int height;

    public ScanRegion(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getContentRegionUnits() {
        return "escl:ThreeHundredthsOfInches";
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }
}
