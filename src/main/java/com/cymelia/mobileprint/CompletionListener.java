package com.cymelia.mobileprint;

/**
 * Notifies a listener that an operation has finished.
 */
public interface CompletionListener {

    void onComplete();
}
