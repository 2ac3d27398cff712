package com.cymelia.mobileprint;

import androidx.camera.core.ImageProxy;

/**
 * Processes captured images; each comes in as a Packet with the request it answers.
 */
abstract class ImageProcessor {

    /**
     * A captured image and the processing request it belongs to.
     */
    abstract static class Packet {
        abstract ImageProxy getImageProxy();

        abstract ProcessingRequest getProcessingRequest();
    }
}
