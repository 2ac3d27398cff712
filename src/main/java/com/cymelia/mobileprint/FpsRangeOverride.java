package com.cymelia.mobileprint;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;

public class FpsRangeOverride {

    private final Range fpsRange;

    public FpsRangeOverride( CameraQuirks cameraQuirks) {
        AeFpsRangeLegacyQuirk aeFpsRangeLegacyQuirk = (AeFpsRangeLegacyQuirk) cameraQuirks.findByType(AeFpsRangeLegacyQuirk.class);
        this.fpsRange = aeFpsRangeLegacyQuirk == null ? null : aeFpsRangeLegacyQuirk.getRange();
    }

    public void applyFpsRange(CameraRequestConfig.Builder builder) {
        Range range = this.fpsRange;
        if (range != null) {
            builder.setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range, OptionConfig.SettingValue.REQUIRED);
        }
    }
}
