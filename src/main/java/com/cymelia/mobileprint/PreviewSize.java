/*
 * Pairs a preview Size with an orientation; EMPTY is one shared instance with a null size and
 * orientation 0, so callers of getSize must allow for null.
 */
package com.cymelia.mobileprint;

import android.util.Size;

public final class PreviewSize {
    public static final PreviewSize EMPTY = new PreviewSize();

    private Size size;
    private int orientation;

    private PreviewSize() {
        size = null;
        orientation = 0;
    }

    public Size getSize() {
        return size;
    }

    public int getOrientation() {
        return orientation;
    }

    public PreviewSize(Size size, int orientation) {
        this.size = size;
        this.orientation = orientation;
    }
}
