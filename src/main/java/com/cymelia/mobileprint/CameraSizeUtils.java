package com.cymelia.mobileprint;

import android.util.Size;

/**
 * Abstract holder of one static helper that returns an Android Size.
 */
public abstract class CameraSizeUtils {

    public static Size toSize(androidx.camera.core.ImageAnalysis.Analyzer source) {
        return null;
    }
}
