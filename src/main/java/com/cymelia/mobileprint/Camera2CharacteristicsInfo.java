/*
 * Wraps Camera2 CameraCharacteristics by passing them to BaseCharacteristicsInfo, adding no
 * behavior of its own.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CameraCharacteristics;

/** Provides CameraCharacteristics from Camera2 API. */
class Camera2CharacteristicsInfo extends BaseCharacteristicsInfo {
    Camera2CharacteristicsInfo(CameraCharacteristics cameraCharacteristics) {
        super(cameraCharacteristics);
    }
}
