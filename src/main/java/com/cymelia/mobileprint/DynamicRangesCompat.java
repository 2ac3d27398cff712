/*
 * Stores a ProfilesImpl and answers nothing by itself; every dynamic range query belongs to that
 * implementation.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.params.DynamicRangeProfiles;

import androidx.camera.core.DynamicRange;

import java.util.Set;

/**
 * The dynamic ranges a camera supports, read through a ProfilesImpl.
 */
final class DynamicRangesCompat {
    private final ProfilesImpl impl;

    DynamicRangesCompat(ProfilesImpl impl) {
        this.impl = impl;
    }

    /**
     * Returns raw Sets of supported ranges and of the constraints for each range, and converts to
     * the camera2 DynamicRangeProfiles.
     */
    interface ProfilesImpl {
        Set getDynamicRangeCaptureRequestConstraints(DynamicRange dynamicRange);

        Set getSupportedDynamicRanges();

        DynamicRangeProfiles toDynamicRangeProfiles();
    }
}
