package com.cymelia.mobileprint;

import androidx.camera.core.ImageCaptureException;

/**
 * Takes pictures one request at a time; a request that fails is reported as a Failure.
 */
interface PictureCaptureManager {

    /**
     * The failure of one capture request: its id and the exception that ended it.
     */
    abstract class Failure {
        abstract ImageCaptureException getCaptureException();

        abstract int getRequestId();
    }
}
