package com.cymelia.mobileprint;

import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.impl.Camera2ImplConfig;

/**
 * Zoom by the camera's crop region or zoom ratio; a Listener applies it to each request.
 */
abstract class ZoomCallbacks {

    interface Listener {
        void applyCropRegion(Camera2ImplConfig.Builder builder);

        void onCaptureCompleted(TotalCaptureResult result);

        void reset();

        float getMinZoom();

        float getMaxZoom();
    }
}
