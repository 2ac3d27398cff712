package com.cymelia.mobileprint;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * The request a captured image is processed for; InputPacket carries it with the image.
 */
abstract class ProcessingRequest {
    abstract Rect getCropRect();

    abstract int getTargetRotation();

    abstract Matrix getSensorToBufferTransform();
}
