package com.cymelia.mobileprint;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

import androidx.camera.camera2.internal.compat.workaround.OutputSizesCorrector;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of CameraCharacteristics values.
 */
public class CameraCharacteristicsCache {
    /**
     * Keys are CameraCharacteristics.Key objects. Null results are never stored, so a missing
     * value is read again on every request.
     */
    private final Map<Object, Object> cache = new HashMap<>();

    /** Simple abstraction */
    public interface ValueReader {
        /**
         * Read a value for a characteristic.
         *
         * @param characteristic characteristic to read
         * @return the value
         */
        Object read(CameraCharacteristics.Key characteristic);
    }

    private StreamConfigMapWrapper streamConfigMap = null;
    private final ValueReader source;
    private final String cameraId;


    private CameraCharacteristicsCache(CameraCharacteristics characteristics, String cameraId){
        // From API 28 (P) a different reader is used. Both readers wrap the same characteristics.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            source = new Camera2CharacteristicsInfo(characteristics);
        } else {
            source = new BaseCharacteristicsInfo(characteristics);
        }
        this.cameraId=cameraId;
    }


    private boolean isSensorOrientation(CameraCharacteristics.Key characteristic) {
        return characteristic.equals(CameraCharacteristics.SENSOR_ORIENTATION);
    }

    public static CameraCharacteristicsCache create(CameraCharacteristics characteristics,String id){
        return new CameraCharacteristicsCache(characteristics,id);
    }


    public Object getCharacteristic(CameraCharacteristics.Key characteristic){
        // Sensor orientation skips the cache and is read from the source every time.
        if(isSensorOrientation(characteristic)) {
            return source.read(characteristic);
        }

        // HashMap is not thread-safe, so lookup and insert happen together under this lock. Then
        // one key is read and stored by one caller at a time.
        synchronized (this) {
            Object value = cache.get(characteristic);
            if (value == null) {
                value = source.read(characteristic);
                if(value != null) {
                    cache.put(characteristic,value);
                }
            }
            return value;
        }
    }


    /**
     * Returns the wrapped {@link android.hardware.camera2.params.StreamConfigurationMap}.
     *
     * @return the wrapped stream configuration map
     * @throws IllegalArgumentException if the map cannot be read
     */
    public StreamConfigMapWrapper getStreamConfigurationMap() {
        // Built on the first successful call and reused afterwards. A failed attempt leaves it
        // null, so the next call tries again.
        if(streamConfigMap == null) {
            StreamConfigurationMap scaler_stream_configuration_map;

            try {
                scaler_stream_configuration_map = (StreamConfigurationMap) getCharacteristic(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            } catch (NullPointerException | AssertionError npe) {
                throw new IllegalArgumentException(npe.getMessage());
            }

            if(scaler_stream_configuration_map == null) {
                // Rather than throw a NPE, just throw an IAE.
                throw new IllegalArgumentException("StreamConfigurationMap is null!");
            }

            // The wrapper corrects output sizes with a corrector built for this camera id.
            streamConfigMap = StreamConfigMapWrapper.wrap(scaler_stream_configuration_map, new OutputSizesCorrector(cameraId));

        }

        return streamConfigMap;
    }

    /**
     * Returns {@code true} if the camera characteristics list the zoom override in CONTROL_AVAILABLE_SETTINGS_OVERRIDES.
     *
     * @return {@code true} if value found in CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES enumerator,
     * and API >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE; {@code false} otherwise.
     *
     */
    public boolean supportsSettingsOverrides() {
        // 34 is the API level where CONTROL_AVAILABLE_SETTINGS_OVERRIDES exists. Below it the
        // method always returns false.
        if(Build.VERSION.SDK_INT >= 34) {
            // Read directly from the source, not through the cache. Null means no overrides are
            // listed.
            final int[] settingsOverridesCap  = (int[])source.read(CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES);

            if(settingsOverridesCap != null) {
                for(int value : settingsOverridesCap) {
                    if(value == CaptureRequest.CONTROL_SETTINGS_OVERRIDE_ZOOM) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


}
