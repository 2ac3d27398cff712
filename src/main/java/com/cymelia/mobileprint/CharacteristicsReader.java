/*
 * Single lookup that returns the camera characteristic value for a given key.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CameraCharacteristics;

public interface CharacteristicsReader {
    Object getCharacteristic(CameraCharacteristics.Key key);
}
