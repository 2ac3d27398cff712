/*
 * Wraps the camera2 InputConfiguration constructor in a static call that takes width, height and
 * format.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.params.InputConfiguration;

public abstract class InputConfigurationFactory {
    public static InputConfiguration create(int width, int height, int format) {
        return new InputConfiguration(width, height, format);
    }
}
