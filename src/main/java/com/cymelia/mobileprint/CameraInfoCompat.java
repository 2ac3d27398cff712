package com.cymelia.mobileprint;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraInfoInternal;

/**
 * Adapts a camera info implementation to provide Camera2 specific capabilities.
 */
public final class CameraInfoCompat {
    private Camera2InfoSource mCamera2Impl;

    public CameraInfoCompat(Camera2InfoSource camera2Impl) {
        mCamera2Impl = camera2Impl;
    }

    /**
     * Returns the {@link CameraInfoCompat} matching the provided cameraInfo instance.
     */
    public static CameraInfoCompat from(CameraInfo cameraInfo) {
        // cameraInfo must be a CameraInfoHolder; otherwise the cast throws before the argument
        // check runs.
        CameraInfoInternal cameraInfoInternal = ((CameraInfoInternal) cameraInfo).getImplementation();
        // Rejects implementations that are not Camera2InfoSource, which the cast below needs.
        androidx.core.util.Preconditions.checkArgument(
                cameraInfoInternal instanceof Camera2InfoSource,
                "CameraInfo doesn't contain Camera2 implementation.");
        return ((Camera2InfoSource) cameraInfoInternal).toCameraInfoCompat();
    }

    /**
     * Returns the camera id for this camera.
     */
    public String getCameraId() {
        return mCamera2Impl.getCameraId();
    }
}
