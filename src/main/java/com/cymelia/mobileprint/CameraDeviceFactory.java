/*
 * Contract for a camera factory that builds output surface configs and session configs. The nested
 * Creator builds such a factory from an app context, a camera id and a set of physical camera ids,
 * and may fail with InitializationException.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Pair;
import android.util.Size;

import androidx.camera.core.InitializationException;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CameraDeviceFactory {

    CameraSurfaceConfig createOutputSession(int mode, String cameraId, int format, Size size);

    Pair buildSessionConfig(int format, String physicalId, List outputs,
                            Map sessionModels, boolean injectFeatureConfig, boolean hasVideoCapture);

    interface Creator {

        CameraDeviceFactory create(Context appContext, Object cameraId, Set physicalCameraIds) throws InitializationException;
    }
}
