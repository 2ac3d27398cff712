/*
 * Static helper that closes the camera2 device passed to it.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CameraDevice;

public abstract class CameraDeviceCloser
{
    public static void closeDevice(CameraDevice cameraDevice) {
        cameraDevice.close();
    }
}
