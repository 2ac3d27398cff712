package com.cymelia.mobileprint;

public final class DispatchRunnable implements Runnable {

    // The request argument is not stored; target is only set through the public field
    public DispatchRunnable(final TakePictureRequest request, final ReprocessSource.Callback callback) {
        this.callback = callback;
    }

    /**
     * run passes target as it stands, so assign it before this runnable executes.
     */
    @Override
    public final void run() {
        RequestDispatcher.dispatch(this.target, this.callback);
    }
    public TakePictureRequest target;
    public final ReprocessSource.Callback callback;
}
