/*
 * Adapts camera2 CameraManager calls so that failures surface as CameraAccessExceptionCompat.
 * Availability callbacks go straight to the inherited cameraManager. getCameraCharacteristics and
 * openCamera catch failures and convert a checked CameraAccessException through the compat
 * factory. A bare RuntimeException whose top frame is _enableShutterSound on API 28 is rewrapped
 * as a compat exception, and other runtime exceptions propagate unchanged.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.concurrent.Executor;

class Camera2Compat extends CameraCompatBase {
    Camera2Compat(Context context) {
        super(context, null);
    }

    static Camera2Compat create(Context context) {
        return new Camera2Compat(context);
    }

    /**
     * True only on API level 28 (Build.VERSION_CODES.P); on every other level the same exception
     * passes through as thrown.
     */
    private boolean isShutterSoundBug(Throwable throwable) {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P && isShutterSoundException(throwable);
    }

    private static boolean isShutterSoundException(Throwable throwable) {
        // Uses an exact class comparison rather than instanceof, so subclasses such as
        // IllegalStateException never qualify.
        if (!throwable.getClass().equals(RuntimeException.class)) {
            return false;
        }
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // A null or empty stack trace has no frame to inspect and counts as no match.
        if (stackTrace != null && stackTrace.length > 0) {
            // Only the top frame is checked, so the exception must be thrown directly inside
            // _enableShutterSound.
            return "_enableShutterSound".equals(stackTrace[0].getMethodName());
        }
        return false;
    }

    /**
     * Always throws, but it is declared void, so callers still need their own throw afterwards to
     * meet Java's rule that every path returns or throws.
     */
    private void rethrowAsCameraException(Throwable throwable) throws CameraAccessExceptionCompat {
        throw new CameraAccessExceptionCompat(10001, throwable);
    }

    @Override
    public void registerAvailabilityCallback(Executor executor, CameraManager.AvailabilityCallback callback) {
        cameraManager.registerAvailabilityCallback(executor, callback);
    }

    @Override
    public void unregisterAvailabilityCallback(
            CameraManager.AvailabilityCallback callback) {
        cameraManager.unregisterAvailabilityCallback(callback);
    }

    @Override
    public CameraCharacteristics getCameraCharacteristics(String cameraId)
            throws CameraAccessExceptionCompat {
        try {
            return super.getCameraCharacteristics(cameraId);
        } catch (RuntimeException re) {
            // On API 28 a plain RuntimeException thrown from _enableShutterSound
            // is rethrown as a CameraException.
            if (isShutterSoundBug(re)) {
                rethrowAsCameraException(re);
            }
            throw re;
        }
    }

    @Override
    public void openCamera(String cameraId,
                           Executor executor,
                           CameraDevice.StateCallback callback)
            throws CameraAccessExceptionCompat {
        try {
            cameraManager.openCamera(cameraId, executor, callback);
        } catch (CameraAccessException ae) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(ae);
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (SecurityException se) {
            throw se;
        } catch (RuntimeException re) {
            // On API 28 a plain RuntimeException thrown from _enableShutterSound
            // is rethrown as a CameraException.
            if (isShutterSoundBug(re)) {
                rethrowAsCameraException(re);
            }
            throw re;
        }
    }

}
