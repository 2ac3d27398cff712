package com.cymelia.mobileprint;

import android.app.Activity;

/**
 * Starts and stops NFC tag reading for an activity.
 */
public interface ReaderController {
    interface Callback extends BaseCallback {
    }

    void startNfcReading(Activity activity, ReaderOptions readerOptions, Callback callback);

    void stopNfcReading(Activity activity);
}
