package com.cymelia.mobileprint;

import android.nfc.Tag;

/**
 * Receives the tags an NFC reader discovers.
 */
public interface BaseCallback {
    void onTag(Tag tag);
}
