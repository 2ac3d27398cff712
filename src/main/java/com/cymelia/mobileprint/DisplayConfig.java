package com.cymelia.mobileprint;

/**
 * One camera device, as a CameraProvider hands it out by id.
 */
public interface DisplayConfig {
}
