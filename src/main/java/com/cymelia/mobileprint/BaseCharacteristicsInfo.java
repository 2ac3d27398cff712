/*
 * Passes every read straight to CameraCharacteristics.get with no caching, so a key the device
 * does not report reads as null.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CameraCharacteristics;

/** Reads values straight from the CameraCharacteristics of the Camera2 API. */
class BaseCharacteristicsInfo implements CameraCharacteristicsCache.ValueReader {
    protected final CameraCharacteristics characteristics;

    BaseCharacteristicsInfo(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    @Override
    public Object read(CameraCharacteristics.Key characteristic) {
        return characteristics.get(characteristic);
    }
}
