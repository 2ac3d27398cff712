/*
 * Holds the seven values that describe one attached camera surface. The constructor stores each
 * argument in a final field, and each overridden getter returns its field as it is, with no checks
 * or conversion. A null passed in therefore comes back as null from its getter.
 */
package com.cymelia.mobileprint;

import android.util.Range;
import android.util.Size;

import androidx.camera.core.DynamicRange;

import java.util.List;

/**
 * The AttachedSurfaceConfig that create() builds: each getter returns the value it was given.
 */
final class AttachedSurfaceConfigImpl extends AttachedSurfaceConfig {
    private final CameraSurfaceConfig camera;
    private final int rotationDegrees;
    private final Size resolution;
    private final DynamicRange selector;
    private final List useCases;
    private final SettingKeys streamConfig;
    private final Range fpsRange;

    /**
     * Every argument is stored by reference. A List the caller changes after construction shows
     * those changes through getUseCases.
     */
    AttachedSurfaceConfigImpl(CameraSurfaceConfig camera, int rotationDegrees, Size resolution, DynamicRange selector, List useCases, SettingKeys streamConfig, Range fpsRange) {
        this.camera = camera;
        this.rotationDegrees = rotationDegrees;
        this.resolution = resolution;
        this.selector = selector;
        this.useCases = useCases;
        this.streamConfig = streamConfig;
        this.fpsRange = fpsRange;
    }

    @Override
    public CameraSurfaceConfig getCamera() {
        return this.camera;
    }

    @Override
    public Range getFpsRange() {
        return this.fpsRange;
    }

    @Override
    public int getRotationDegrees() {
        return this.rotationDegrees;
    }

    @Override
    public Size getResolution() {
        return this.resolution;
    }

    @Override
    public DynamicRange getSelector() {
        return this.selector;
    }

    @Override
    public SettingKeys getStreamConfig() {
        return this.streamConfig;
    }

    @Override
    public List getUseCases() {
        return this.useCases;
    }
}
