package com.cymelia.mobileprint;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * A pending picture-taking request.
 */
abstract class TakePictureRequest {

    /**
     * A successful capture reports its output results here; a failed one reports a
     * CaptureException through notifyCaptureFailure.
     */
    abstract void notifyCaptureSuccess(CaptureUseCase.OutputResults outputResults);

    abstract void notifyCaptureFailure(CaptureException exception);

    abstract boolean isCropEnabled();

    abstract Rect getCropRect();

    abstract int getRotationDegrees();

    abstract String getFilePath();

    public abstract int getJpegQuality();

    abstract int getTargetRotation();

    abstract CaptureUseCase.CaptureMode getCaptureMode();

    abstract List getImageProxies();

    abstract void onImageCaptured();

    abstract void onImageProxyCaptured(androidx.camera.core.n imageProxy);

    abstract void onCaptureError(CaptureException imageCaptureError);

    abstract void onCaptureStarted();

    abstract Matrix getSensorToBufferTransform();

    /**
     * Raw future whose element type callers must know themselves.
     */
    abstract ListenableFuture getResultFuture();

    abstract boolean isFlashRequired();

    abstract void onBitmapCaptured(Bitmap result);
}
