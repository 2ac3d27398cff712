package com.cymelia.mobileprint;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the app's media sizes that fit a scanner input's limits (in inches).
 */
public class ImageScaleUtils {

    public static List<MediaSize> findSupportedMediaSizes(Context context, double minWidth, double minHeight, double maxWidth, double maxHeight) {
        MediaSize[] all = {MediaSize.createUsLetter(context), MediaSize.createUsLegal(context), MediaSize.createA4(context),
                MediaSize.createA5(context), MediaSize.createA3(context), MediaSize.createTabloid(context)};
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
