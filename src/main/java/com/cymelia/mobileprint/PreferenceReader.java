/*
 * Reads input options from a CameraX ImageInputConfig: readCount returns the input format as an
 * int, and readOptions returns the input dynamic range, or UNSPECIFIED when it is unset.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.impl.ImageInputConfig;

public abstract class PreferenceReader {
    public static int readCount(ImageInputConfig preferenceKey) {
        return ((Integer) preferenceKey.retrieveOption(ImageInputConfig.OPTION_INPUT_FORMAT)).intValue();
    }

    public static DynamicRange readOptions(ImageInputConfig preferenceKey) {
        return (DynamicRange) androidx.core.util.Preconditions.checkNotNull((DynamicRange) preferenceKey.retrieveOption(ImageInputConfig.OPTION_INPUT_DYNAMIC_RANGE, DynamicRange.UNSPECIFIED));
    }
}
