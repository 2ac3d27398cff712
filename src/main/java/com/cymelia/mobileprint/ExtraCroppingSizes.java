/*
 * Reorders candidate sizes for a surface configuration type so that a device quirk's verified
 * resolution comes first. The public constructor looks the quirk up through DeviceQuirks, while
 * the package constructor takes it directly.
 */
package com.cymelia.mobileprint;

import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.core.impl.SurfaceConfig;

import java.util.ArrayList;
import java.util.List;

public class ExtraCroppingSizes {
    private final ExtraCroppingQuirk cropQuirk;

    public ExtraCroppingSizes() {
        this((ExtraCroppingQuirk) DeviceQuirks.get(ExtraCroppingQuirk.class));
    }

    /**
     * With no quirk or no verified size, the same list object is returned. Otherwise a new list
     * starts with the verified size, even if it was not a candidate, and drops entries equal to
     * it: [A, B, V] with V verified gives [V, A, B].
     */
    public List<Size> prioritizeCropSize(SurfaceConfig.ConfigType config, List<Size> candidateSizes) {
        if (this.cropQuirk == null) {
            return candidateSizes;
        }
        Size sizeToPrioritize = this.cropQuirk.getVerifiedResolution(config);
        if (sizeToPrioritize == null) {
            return candidateSizes;
        }
        List<Size> sortedSizes = new ArrayList<>();
        sortedSizes.add(sizeToPrioritize);
        for (Size size : candidateSizes) {
            if (!size.equals(sizeToPrioritize)) {
                sortedSizes.add(size);
            }
        }
        return sortedSizes;
    }

    ExtraCroppingSizes(ExtraCroppingQuirk cropQuirk) {
        this.cropQuirk = cropQuirk;
    }
}
