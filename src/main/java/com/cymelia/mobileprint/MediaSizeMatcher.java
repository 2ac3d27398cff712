/*
 * Converts each listed Android media size from mils to hundredths of a millimetre and compares it
 * with the given dimensions in either orientation. getMediaIdForDimensions wraps this with a
 * Letter fallback and returns the size's id string.
 */
package com.cymelia.mobileprint;

import android.print.PrintAttributes;

/**
 * Matches paper dimensions in hundredths of a millimetre to Android's standard media sizes.
 */
public class MediaSizeMatcher {
    /**
     * One millimetre in hundredths of a millimetre; a difference of exactly 100 still counts as
     * near.
     */
    private static final int TOLERANCE = 100;

    /**
     * Searched in this order, and the first size within tolerance wins.
     */
    private static final PrintAttributes.MediaSize[] SIZES = {
            PrintAttributes.MediaSize.NA_LETTER, PrintAttributes.MediaSize.NA_LEGAL,
            PrintAttributes.MediaSize.NA_TABLOID, PrintAttributes.MediaSize.NA_GOVT_LETTER,
            PrintAttributes.MediaSize.NA_INDEX_4X6, PrintAttributes.MediaSize.NA_INDEX_5X8,
            PrintAttributes.MediaSize.ISO_A3, PrintAttributes.MediaSize.ISO_A4,
            PrintAttributes.MediaSize.ISO_A5, PrintAttributes.MediaSize.ISO_A6,
            PrintAttributes.MediaSize.ISO_B4, PrintAttributes.MediaSize.ISO_B5,
            PrintAttributes.MediaSize.JIS_B4, PrintAttributes.MediaSize.JIS_B5,
            PrintAttributes.MediaSize.JPN_HAGAKI, PrintAttributes.MediaSize.JPN_OUFUKU
    };

    /**
     * Returns null when no standard size is within 1 mm of the dimensions, either way round.
     */
    public static PrintAttributes.MediaSize findMatchingSize(int xDimension, int yDimension) {
        for (PrintAttributes.MediaSize size : SIZES) {
            // Mils times 2.54 gives hundredths of a millimetre, truncated; Letter's 8500 x 11000
            // mils become 21590 x 27940.
            int width = size.getWidthMils() * 254 / 100;
            int height = size.getHeightMils() * 254 / 100;
            // The second test accepts landscape input, e.g. 29700 x 21000 matches A4.
            if ((near(xDimension, width) && near(yDimension, height)) || (near(xDimension, height) && near(yDimension, width))) {
                return size;
            }
        }
        return null;
    }

    /**
     * Needs a non-null size.
     */
    public static String getMediaId(PrintAttributes.MediaSize size) {
        return size.getId();
    }

    /**
     * Letter when the dimensions match no standard size.
     */
    public static String getMediaIdForDimensions(int xDimension, int yDimension) {
        PrintAttributes.MediaSize size = findMatchingSize(xDimension, yDimension);
        return getMediaId(size == null ? PrintAttributes.MediaSize.NA_LETTER : size);
    }

    private static boolean near(int a, int b) {
        return Math.abs(a - b) <= TOLERANCE;
    }
}
