package com.cymelia.mobileprint;

/**
 * Passes images on only once the capture behind them has converged.
 */
public final class AutoFocusCallback extends BoundedPool {

    public AutoFocusCallback(int maxImages, ResultCallback visitorImages) {
        super(maxImages, visitorImages);
    }

    /**
     * Every one of these states must hold. Any AF state other than LOCKED_FOCUSED or
     * PASSIVE_FOCUSED returns false without checking AWB or AE.
     */
    private boolean isFocusConverged(CaptureInfo cr) {
        CaptureResultSource camera2State = CaptureResultSources.from(cr);
        if (camera2State.getAfState() == AfState.LOCKED_FOCUSED || camera2State.getAfState() == AfState.PASSIVE_FOCUSED) {
            if (camera2State.getAwbState() != AwbState.CONVERGED) {
                return false;
            }

            if (camera2State.getAeState() != AeState.CONVERGED) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Adds the image only when focus is locked or passive and both other states have converged;
     * otherwise hands it straight to the callback.
     *
     * @param image the recently-captured image
     */
    @Override
    public void process(androidx.camera.core.n image) {
        if (isFocusConverged(image.v())) {
            super.add(image);
        } else {
            // Images that fail the check skip the pool and go to the callback at once.
            callback.onResult(image);
        }
    }
}
