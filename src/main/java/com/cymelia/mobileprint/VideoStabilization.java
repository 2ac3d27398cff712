/*
 * Reports whether a camera lists preview stabilization among its available video stabilization
 * modes.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

public abstract class VideoStabilization
{

    public static boolean supportsStabilization( CameraCharacteristicsCache cameraCharacteristics ) {

        // The preview stabilization mode exists only from API 33, so older versions answer false
        // without querying the camera.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }

        final int[] stabilizationModes = ( (int[]) cameraCharacteristics.getCharacteristic(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES) );
        // A missing or empty mode list means no stabilization support.
        if( stabilizationModes == null || stabilizationModes.length == 0 ) {
            return false;
        }
        for( final int stabilizationMode : stabilizationModes ) {
            if( stabilizationMode == CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION ) {
                return true;
            }
        }
        return false;
    }

}
