package com.cymelia.mobileprint;

import android.hardware.camera2.CaptureRequest;

import java.util.concurrent.Executor;

public class ExposureCompensationController {
    private final CaptureControl camera;
    private final ExposureState compensationControl;
    private final Executor executor;
    private boolean enabled = false;
    private FutureAdapter.Completer pendingCompleter;
    private CaptureControl.ResultListener pendingCancelable;

    ExposureCompensationController(CaptureControl camera, CameraCharacteristicsCache cameraCharacteristicsCompat, Executor executor2) {
        this.camera = camera;
        this.compensationControl = new ExposureState(cameraCharacteristicsCompat, 0);
        this.executor = executor2;
    }

    /**
     * Fails any waiting completer with CanceledOperationException and unregisters its result
     * listener. Both are cleared, so a second call does nothing.
     */
    private void cancelPending() {
        FutureAdapter.Completer completer = this.pendingCompleter;
        if (completer != null) {
            completer.setException(new CanceledOperationException("Cancelled by another setExposureCompensationIndex()"));
            this.pendingCompleter = null;
        }
        CaptureControl.ResultListener listener = this.pendingCancelable;
        if (listener != null) {
            this.camera.removeResultListener(listener);
            this.pendingCancelable = null;
        }
    }

    void setEnabled(boolean z) {
        // A call with the current value does nothing. Disabling resets the index to 0 and fails
        // any pending request.
        if (z != this.enabled) {
            this.enabled = z;
            if (!z) {
                this.compensationControl.setIndex(0);
                cancelPending();
            }
        }
    }

    void applyTo(CaptureOptions.Builder builder) {
        // The current index is set as a REQUIRED option on every builder, so after disabling the
        // request carries 0.
        builder.setCaptureRequestOption(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, this.compensationControl.getIndex(), SettingKeys.SettingValue.REQUIRED);
    }
}
