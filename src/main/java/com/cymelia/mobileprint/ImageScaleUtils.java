package com.cymelia.mobileprint;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the media sizes that fit a scanner input's limits (in inches), named as the scan and copy
 * tickets match them (SDE_*), so the size chosen is the size sent.
 */
public class ImageScaleUtils {

    public static List<MediaSize> findSupportedMediaSizes(Context context, double minWidth, double minHeight, double maxWidth, double maxHeight) {
        MediaSize[] all = {new MediaSize("US Letter", context.getString(R.string.SDE_LETTER_85_X), 8.5d, 11d, MediaSize.Unit.Inches),
                new MediaSize("US Legal", context.getString(R.string.SDE_LEGAL_85_X), 8.5d, 14d, MediaSize.Unit.Inches),
                new MediaSize("A4", context.getString(R.string.SDE_A4), 210d, 297d, MediaSize.Unit.Millimeters),
                new MediaSize("A3", context.getString(R.string.SDE_A3), 297d, 420d, MediaSize.Unit.Millimeters),
                new MediaSize("11 \u00D7 17\"", context.getString(R.string.SDE_LEDGER_SEF), 11d, 17d, MediaSize.Unit.Inches)};
        List<MediaSize> sizes = new ArrayList<>();
        for (MediaSize size : all) {
            if (size.getWidth() >= minWidth && size.getHeight() >= minHeight
                    && size.getWidth() <= maxWidth && size.getHeight() <= maxHeight) {
                sizes.add(size);
            }
        }
        return sizes;
    }
}
