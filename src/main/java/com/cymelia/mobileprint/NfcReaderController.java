/*
 * Turns Android NFC reader mode on and off for an activity, polling only NFC-A and NFC-B tags and
 * handing each discovered tag to the supplied callback. Starting always disables reader mode
 * first, so each start begins from a disabled adapter before the new flags and callback are
 * applied.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.os.Bundle;

public class NfcReaderController implements ReaderController {

    private final NfcAdapter nfcAdapter;

    public NfcReaderController(NfcAdapter nfcAdapter) {
        this.nfcAdapter = nfcAdapter;
    }

    private void disableReaderMode(Activity activity) {
        nfcAdapter.disableReaderMode(activity);
    }

    private void enableReaderMode(Activity activity,
                                  ReaderOptions readerOptions,
                                  ReaderController.Callback callback) {
        Bundle bundle = new Bundle();
        // Presence-check delay is in milliseconds, as the Android reader-mode extra defines it.
        int presenceCheckDelay = 50;
        bundle.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, presenceCheckDelay);

        // Flags start as NFC-A | NFC-B; with both options set they become A | B |
        // NO_PLATFORM_SOUNDS | SKIP_NDEF_CHECK.
        int flags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B;
        if (readerOptions.isNoPlatformSounds()) {
            flags |= NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;
        }

        if (readerOptions.isSkipNdefCheck()) {
            flags |= NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
        }

        // The method reference callback::onTag adapts the controller's callback to the NfcAdapter
        // reader callback.
        nfcAdapter.enableReaderMode(activity,
                callback::onTag,
                flags,
                bundle);
    }

    @Override
    public void startNfcReading(Activity activity,
                                ReaderOptions readerOptions,
                                ReaderController.Callback callback) {
        disableReaderMode(activity);
        enableReaderMode(activity, readerOptions, callback);
    }

    @Override
    public void stopNfcReading(Activity activity) {
        disableReaderMode(activity);
    }
}
