package com.cymelia.mobileprint;

public final class DispatchRunnable implements Runnable {

    // The request argument is stored as target; the public field may still be reassigned later
    public DispatchRunnable(final TakePictureRequest request, final ReprocessSource.Callback callback) {
        this.target = request;
        this.callback = callback;
    }

    /**
     * run passes target as it stands, including any reassignment made before this runnable executes.
     */
    @Override
    public final void run() {
        RequestDispatcher.dispatch(this.target, this.callback);
    }
    public TakePictureRequest target;
    public final ReprocessSource.Callback callback;
}
