/*
 * Forwards each call to the platform CameraManager obtained from the context, passing the Handler
 * kept in compatParams wherever the platform takes one, so callbacks arrive on that handler's
 * thread. CameraAccessException from the lookup and open calls is rethrown as
 * CameraAccessExceptionCompat. create is the factory for this path and stores the handler it is
 * given.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.concurrent.Executor;

/**
 * Camera manager access below API 28: the platform calls take the handler, not the executor.
 */
class CameraCompatBase implements CameraManagerAccess.Impl {
    final CameraManager cameraManager;
    /**
     * Holds the Handler passed to create; registerAvailabilityCallback and openCamera cast it
     * back, so any other non-null object would make them throw ClassCastException.
     */
    final Object compatParams;

    CameraCompatBase(Context context, Object compatParams) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.compatParams = compatParams;
    }

    static CameraCompatBase create(Context context, Handler handler) {
        return new CameraCompatBase(context, handler);
    }

    public void registerAvailabilityCallback(Executor executor, CameraManager.AvailabilityCallback callback) {
        cameraManager.registerAvailabilityCallback(callback, (Handler) compatParams);
    }

    public void unregisterAvailabilityCallback(CameraManager.AvailabilityCallback callback) {
        cameraManager.unregisterAvailabilityCallback(callback);
    }

    public CameraCharacteristics getCameraCharacteristics(String cameraId) throws CameraAccessExceptionCompat {
        try {
            return cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            // Callers catch only the compat exception type, whatever the platform threw.
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    public void openCamera(String cameraId, Executor executor, CameraDevice.StateCallback callback) throws CameraAccessExceptionCompat {
        try {
            // The opened device, or an error, comes back through callback on the stored handler's
            // thread.
            cameraManager.openCamera(cameraId, callback, (Handler) compatParams);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }
}
