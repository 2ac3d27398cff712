/*
 * Holds the exposure compensation index for a camera and writes it into capture request options.
 * Disabling resets the index to zero and cancels any pending request. Cancelling fails the waiting
 * future with OperationCanceledException and removes its result listener from the camera. applyTo
 * does not check enabled: it copies the current index into the builder at REQUIRED priority.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.impl.Camera2ImplConfig;
import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.Config;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public class ExposureCompensationController {
    private final CaptureControl camera;
    private final ExposureState compensationControl;
    private final Executor executor;
    private boolean enabled = false;
    private CallbackToFutureAdapter.Completer pendingCompleter;
    private CaptureControl.ResultListener pendingCancelable;

    ExposureCompensationController(CaptureControl camera, CameraCharacteristicsCache cameraCharacteristicsCompat, Executor executor2) {
        this.camera = camera;
        this.compensationControl = new ExposureState(cameraCharacteristicsCompat, 0);
        this.executor = executor2;
    }

    /**
     * Fails the pending future before detaching its listener. Both fields are then cleared, so a
     * second call finds nothing and does nothing.
     */
    private void cancelPending() {
        CallbackToFutureAdapter.Completer completer = this.pendingCompleter;
        if (completer != null) {
            completer.setException(new CameraControl.OperationCanceledException("Cancelled by another setExposureCompensationIndex()"));
            this.pendingCompleter = null;
        }
        CaptureControl.ResultListener listener = this.pendingCancelable;
        if (listener != null) {
            this.camera.removeResultListener(listener);
            this.pendingCancelable = null;
        }
    }

    void setEnabled(boolean z) {
        // Calls that repeat the current state do nothing. Only a change from enabled to disabled
        // resets the index and cancels pending work.
        if (z != this.enabled) {
            this.enabled = z;
            if (!z) {
                this.compensationControl.setIndex(0);
                cancelPending();
            }
        }
    }

    void applyTo(Camera2ImplConfig.Builder builder) {
        builder.setCaptureRequestOptionWithPriority(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, this.compensationControl.getIndex(), Config.OptionPriority.REQUIRED);
    }
}
