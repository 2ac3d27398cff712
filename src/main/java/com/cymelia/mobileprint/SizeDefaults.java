package com.cymelia.mobileprint;

import android.util.Size;

/**
 * Size constants and helpers of the camera pieces.
 */
public abstract class SizeDefaults {
    /** Smallest size whose area counts for aspect-ratio matching (QVGA). */
    public static final Size DEFAULT_MIN_SIZE = new Size(320, 240);

    public static int area(Size size) {
        return size.getWidth() * size.getHeight();
    }
}
