/*
 * Declares the contract of a session that takes an executor for its callbacks, and an adapter that
 * moves capture callbacks onto an executor. SessionImpl exposes the underlying
 * CameraCaptureSession and submits repeating and burst requests, each returning an int.
 * CaptureCallbackWrapper receives every capture event and hands it to the executor as a task that
 * calls the wrapped callback with the same arguments. The wrapped callback therefore runs on the
 * executor, not on the thread that delivered the event.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Capture session calls that take an executor for their callbacks on every API level.
 */
public final class CaptureSessionCompat {

    /**
     * Never instantiated; only the nested types are used.
     */
    private CaptureSessionCompat() {
    }

    interface SessionImpl {
        CameraCaptureSession getSession();

        int setRepeatingRequest(CaptureRequest captureRequest, Executor executor, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException;

        int captureBurst(List captures, Executor executor, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException;
    }

    /**
     * Runs each callback of the wrapped one on the executor, whatever thread the session calls on.
     */
    static final class CaptureCallbackWrapper extends CameraCaptureSession.CaptureCallback {
        /**
         * Decides the thread and timing of every forwarded event.
         */
        private final Executor executor;
        final CameraCaptureSession.CaptureCallback callback;

        CaptureCallbackWrapper(Executor executor, CameraCaptureSession.CaptureCallback callback) {
            this.executor = executor;
            this.callback = callback;
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            // Each override returns as soon as the task is queued, so the wrapped callback runs
            // later; events keep their delivery order only when the executor runs tasks one at a
            // time in submission order.
            executor.execute(() -> callback.onCaptureStarted(session, request, timestamp, frameNumber));
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            executor.execute(() -> callback.onCaptureProgressed(session, request, partialResult));
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            executor.execute(() -> callback.onCaptureCompleted(session, request, result));
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            executor.execute(() -> callback.onCaptureFailed(session, request, failure));
        }

        @Override
        public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
            executor.execute(() -> callback.onCaptureSequenceCompleted(session, sequenceId, frameNumber));
        }

        @Override
        public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            executor.execute(() -> callback.onCaptureSequenceAborted(session, sequenceId));
        }

        /**
         * The frame number and target surface travel unchanged, so the wrapped callback can still
         * match the lost buffer to its request.
         */
        @Override
        public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
            executor.execute(() -> callback.onCaptureBufferLost(session, request, target, frameNumber));
        }
    }
}
