/*
 * Adapts a camera2 CameraCaptureSession to CaptureSessionCompat.SessionImpl. create pairs the
 * session with a Handler held in CompatParams. Each request method wraps the caller's Executor and
 * callback in a CaptureCallbackWrapper and passes it, with that Handler, to the framework session.
 * It then returns the framework's capture sequence id.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.Executor;

class CameraCaptureSessionImpl implements CaptureSessionCompat.SessionImpl {
    final Object compatParams;
    final CameraCaptureSession session;

    private static class CompatParams {
        final Handler handler;

        CompatParams(Handler handler2) {
            this.handler = handler2;
        }
    }

    static CaptureSessionCompat.SessionImpl create(CameraCaptureSession session2, Handler handler) {
        return new CameraCaptureSessionImpl(session2, new CompatParams(handler));
    }

    /**
     * Throws on a null session via Preconditions.checkNotNull. obj must be a CompatParams, as
     * create supplies, or the casts in the request methods throw ClassCastException.
     */
    CameraCaptureSessionImpl(CameraCaptureSession cameraCaptureSession, Object obj) {
        this.session = (CameraCaptureSession) androidx.core.util.Preconditions.checkNotNull(cameraCaptureSession);
        this.compatParams = obj;
    }

    @Override
    public CameraCaptureSession getSession() {
        return this.session;
    }

    @Override
    public int setRepeatingRequest(CaptureRequest captureRequest, Executor executor, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException {
        CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper = new CaptureSessionCompat.CaptureCallbackWrapper(executor, captureCallback);
        CompatParams params = (CompatParams) this.compatParams;
        // The handler chooses the thread on which camera2 calls the wrapper; a null handler means
        // the calling thread's Looper.
        return this.session.setRepeatingRequest(captureRequest, captureCallbackWrapper, params.handler);
    }

    @Override
    public int captureBurst(List captures, Executor executor, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException {
        CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper = new CaptureSessionCompat.CaptureCallbackWrapper(executor, captureCallback);
        CompatParams params = (CompatParams) this.compatParams;
        return this.session.captureBurst(captures, captureCallbackWrapper, params.handler);
    }
}
