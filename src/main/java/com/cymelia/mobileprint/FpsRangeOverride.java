/*
 * Reads the target auto-exposure FPS range from the camera's AeFpsRangeLegacyQuirk once at
 * construction and, when that quirk is present, forces it onto capture requests. applyFpsRange
 * sets CONTROL_AE_TARGET_FPS_RANGE at REQUIRED priority on the given builder; without the quirk
 * the range stays null and the builder is left untouched.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import androidx.camera.camera2.impl.Camera2ImplConfig;
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.Quirks;

public class FpsRangeOverride {

    private final Range fpsRange;

    public FpsRangeOverride( Quirks cameraQuirks) {
        AeFpsRangeLegacyQuirk aeFpsRangeLegacyQuirk = (AeFpsRangeLegacyQuirk) cameraQuirks.get(AeFpsRangeLegacyQuirk.class);
        this.fpsRange = aeFpsRangeLegacyQuirk == null ? null : aeFpsRangeLegacyQuirk.getTargetAeFpsRange();
    }

    public void applyFpsRange(Camera2ImplConfig.Builder builder) {
        Range range = this.fpsRange;
        if (range != null) {
            builder.setCaptureRequestOptionWithPriority(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range, Config.OptionPriority.REQUIRED);
        }
    }
}
