/*
 * Interface whose single method returns a CameraInfo from the camera library.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.CameraInfo;

public interface Provider {
    CameraInfo get();
}
