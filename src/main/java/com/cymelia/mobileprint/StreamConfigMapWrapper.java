/*
 * Holds a camera's stream configuration map together with its output size corrector.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.params.StreamConfigurationMap;

import androidx.camera.camera2.internal.compat.workaround.OutputSizesCorrector;

/**
 * A camera's StreamConfigurationMap, kept with the corrector of its output sizes.
 */
public class StreamConfigMapWrapper {
    private final StreamConfigurationMap map;
    private final OutputSizesCorrector corrector;

    private StreamConfigMapWrapper(StreamConfigurationMap map, OutputSizesCorrector corrector) {
        this.map = map;
        this.corrector = corrector;
    }

    /**
     * The constructor is private, so this factory is the only way to make one.
     */
    static StreamConfigMapWrapper wrap(StreamConfigurationMap map, OutputSizesCorrector corrector) {
        return new StreamConfigMapWrapper(map, corrector);
    }
}
