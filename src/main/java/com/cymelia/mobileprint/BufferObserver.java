package com.cymelia.mobileprint;

import androidx.camera.core.impl.CameraCaptureFailure;

/**
 * Told of each capture request's progress by its id; every event is ignored unless overridden.
 */
public abstract class BufferObserver {
    public void onStart(int i) {
    }

    public void onSuccess(int i, CaptureResultSource captureResultSource) {
    }

    public void onFailure(int i, CameraCaptureFailure captureFailure) {
    }

    public void onProgress(int i) {
    }
}
