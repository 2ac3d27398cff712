package com.cymelia.mobileprint;

/**
 * The camera manager access a CameraProvider.Factory builds its provider on.
 */
public interface CameraManagerWrapper {
}
