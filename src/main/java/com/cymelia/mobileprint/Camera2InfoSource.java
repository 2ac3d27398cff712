package com.cymelia.mobileprint;

/**
 * The Camera2 implementation behind a CameraX camera info; CameraInfoCompat reads it.
 */
public interface Camera2InfoSource {
    String getCameraId();

    CameraInfoCompat toCameraInfoCompat();
}
