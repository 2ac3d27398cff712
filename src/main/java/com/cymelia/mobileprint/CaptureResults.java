package com.cymelia.mobileprint;

import android.hardware.camera2.CaptureResult;

import androidx.camera.core.impl.utils.ExifData;

/**
 * Static helpers for {@link CaptureResultSource} objects.
 */
public abstract class CaptureResults {

    /**
     * Always returns null; no {@link CaptureResult} is available here.
     *
     * @param cameraCaptureResult the result to read from.
     * @return null.
     */
    public static CaptureResult extractCaptureResult(CaptureResultSource cameraCaptureResult) {
        // Callers must handle null whatever result they pass.
        return null;
    }

    /**
     * Passes the metadata of the provided result to the provided builder.
     *
     * @param cameraCaptureResult the result from which to read the metadata.
     * @param builder             the builder which should receive the value.
     */
    public static void copyResultInto(
            CaptureResultSource cameraCaptureResult,
            ExifData.Builder builder) {

        // Only the metadata is passed on; nothing else from the result reaches the builder.
        builder.setFlashState(cameraCaptureResult.getFlashState());
    }
}
