package com.cymelia.mobileprint;

import androidx.camera.core.impl.Quirks;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup for EncoderProfiles.
 */
public class Camera2EncoderProfilesProvider implements EncoderProfilesProvider
{
    /**
     * The camera id.
     */
    private final String cameraId;

    /**
     * Whether cameraId is a number.
     */
    private final boolean cameraIdIsInteger;

    /**
     * The numeric value of cameraId, or -1 if it is not an integer.
     */
    private final int cameraIdNumber;

    private final Map profileCache = new HashMap();

    private final Quirks appConfig;

    public Camera2EncoderProfilesProvider(String id, Quirks config) {
        this.cameraId = id;
        int i = -1;
        boolean b = false;

        try {
            i = Integer.parseInt(id);
            b = true;
        } catch (NumberFormatException e) {
            Logger3.warn("Camera2EncoderProfilesProvider", "Camera id is not an integer: " + id + ", unable to create Camera2EncoderProfilesProvider");
        }

        this.cameraIdIsInteger = b;

        this.cameraIdNumber = i;

        this.appConfig = config;
    }
}
