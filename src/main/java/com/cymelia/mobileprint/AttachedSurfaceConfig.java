/*
 * Abstract description of a surface attached to a camera stream. It covers the camera surface
 * config, rotation, resolution, dynamic range selector, use cases, setting keys and an optional
 * frame-rate range. create returns an AttachedSurfaceConfigImpl built from the same seven
 * arguments.
 */
package com.cymelia.mobileprint;

import android.util.Range;
import android.util.Size;

import androidx.camera.core.DynamicRange;

import java.util.List;

public abstract class AttachedSurfaceConfig {
    AttachedSurfaceConfig() {
    }

    public static AttachedSurfaceConfig create(CameraSurfaceConfig surfaceConfig, int rotationDegrees, Size resolution, DynamicRange configSnapshot, List list, SettingKeys settingKeys, Range range) {
        return new AttachedSurfaceConfigImpl(surfaceConfig, rotationDegrees, resolution, configSnapshot, list, settingKeys, range);
    }

    public abstract CameraSurfaceConfig getCamera();

    public abstract Range getFpsRange();

    public abstract int getRotationDegrees();

    public abstract Size getResolution();

    public abstract DynamicRange getSelector();

    public abstract SettingKeys getStreamConfig();

    public abstract List getUseCases();

    /**
     * Builds from the resolution and selector with the caller's settingKeys rather than
     * getStreamConfig(). A null fps range leaves the builder's default in place.
     */
    public StreamSettings toSessionConfig(SettingKeys settingKeys) {
        StreamSettings.Builder streamConfig = StreamSettings.builder(getResolution()).setSelector(getSelector()).setSettingKeys(settingKeys);
        if (getFpsRange() != null) {
            streamConfig.setFpsRange(getFpsRange());
        }
        return streamConfig.build();
    }
}
