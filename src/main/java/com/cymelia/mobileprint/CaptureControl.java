package com.cymelia.mobileprint;

/**
 * The control of a camera's capture requests; result listeners are told of each capture result.
 */
interface CaptureControl {
    void removeResultListener(ResultListener listener);

    /** Told of each capture result. */
    interface ResultListener {
    }
}
