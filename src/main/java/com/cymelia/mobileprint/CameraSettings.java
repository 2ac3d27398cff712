package com.cymelia.mobileprint;

/**
 * The settings shared by the cameras of a CameraProvider.
 */
public interface CameraSettings {
}
