package com.cymelia.mobileprint;

import android.content.Context;

import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;

import java.util.Set;

/**
 * Provider for a specific type of camera.
 */
public interface CameraProvider {

    /**
     * Returns a set of currently available camera IDs.
     */
    Set getIds();

    /**
     * Returns the {@link DisplayConfig} for the given camera.
     *
     * @param cameraId Which camera you want to get.
     */
    DisplayConfig getDevice(String cameraId) throws CameraUnavailableException;

    CameraSettings getConfig();

    /**
     * Returned as Object, so callers cast to the concrete state type.
     */
    Object getState();

    /** Factory for creating a {@link CameraProvider} instance. */
    interface Factory {

        /**
         * Declared to throw ProviderInitException, so callers must handle a failed setup.
         */
        CameraProvider create(
                Context context,
                CameraManagerWrapper cameraManager,
                SchedulerSettings schedulerHandler,
                long lockTimeout)
                throws InitializationException;
    }
}
