/*
 * Declares the contract for one still-image capture. Implementations supply capture settings and
 * output details through abstract getters, and they receive lifecycle callbacks from capture
 * start, through image proxies or a bitmap, to a final success or failure. getResultFuture exposes
 * the outcome as a Guava ListenableFuture. No call order is enforced at this level.
 */
package com.cymelia.mobileprint;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * A pending picture-taking request.
 */
abstract class TakePictureRequest {

    /**
     * Success carries ImageCapture's output-file results, and failure carries an
     * ImageCaptureException.
     */
    abstract void notifyCaptureSuccess(ImageCapture.OutputFileResults outputResults);

    abstract void notifyCaptureFailure(ImageCaptureException exception);

    abstract boolean isCropEnabled();

    abstract Rect getCropRect();

    abstract int getRotationDegrees();

    abstract String getFilePath();

    /**
     * This is the only public member. All the others are package-private, so any implementation
     * must live in this package.
     */
    public abstract int getJpegQuality();

    abstract int getTargetRotation();

    abstract ImageCapture.CaptureMode getCaptureMode();

    /**
     * Returns a raw List, so the element type is not checked at compile time.
     */
    abstract List getImageProxies();

    abstract void onImageCaptured();

    abstract void onImageProxyCaptured(ImageProxy imageProxy);

    abstract void onCaptureError(ImageCaptureException imageCaptureError);

    abstract void onCaptureStarted();

    abstract Matrix getSensorToBufferTransform();

    abstract ListenableFuture getResultFuture();

    abstract boolean isFlashRequired();

    abstract void onBitmapCaptured(Bitmap result);
}
