/*
 * Print orientations whose toString returns a label, for example HeadToFeed for HEAD_TO_FEED, not
 * the constant name.
 */
package com.cymelia.mobileprint;

public enum  Orientation {
     PORTRAIT("Portrait"), LANDSCAPE("Landscape"), HEAD_TO_TOP("HeadToTop"), HEAD_TO_FEED("HeadToFeed");

    private String label;

    private Orientation(String label) {
        this.label = label;
    }

    public String toString() {
        return this.label;
    }
}
