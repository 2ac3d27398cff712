package com.cymelia.mobileprint;

import android.hardware.camera2.CaptureResult;

import androidx.camera.core.impl.CameraCaptureMetaData.AeState;
import androidx.camera.core.impl.CameraCaptureMetaData.AwbState;
import androidx.camera.core.impl.CameraCaptureMetaData.FlashState;
import androidx.camera.core.impl.utils.ExifData;

/**
 * The result of one capture: its timestamp, the 3A and flash states and the tags of its request.
 */
public interface CaptureResultSource {
    CameraTagBundle getTagBundle();

    void populateBuilder(ExifData.Builder builder);

    long getTimestamp();

    AeState getAeState();

    LoadState getAfState();

    AwbState getAwbState();

    CaptureResult toCaptureResult();

    FlashState getFlashState();
}
