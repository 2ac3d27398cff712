/*
 * Interface that gives each CameraX ImageProxy, with a BarcodeListener, to an analyzer and stops
 * it.
 */
package com.cymelia.mobileprint;

public interface ImageAnalyzer {

    void analyze(androidx.camera.core.ImageProxy proxy, BarcodeListener listener);
    void stop();

}
