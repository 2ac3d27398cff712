package com.cymelia.mobileprint;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

/**
 * Reads a printer's IP and MAC address from the first record of an NFC tag's NDEF message.
 */
public class NdefParser {
    private final NfcTagPayload payload;

    public NdefParser(NdefMessage message) {
        NdefRecord[] records = message.getRecords();
        this.payload = NfcTagPayload.fromNdefRecord(records[0]);
    }

    /**
     * Null when the tag carries no id record.
     */
    public String getIpAddress() {
        String ip = payload.toDottedString();
        return ip.isEmpty() ? null : ip;
    }

    /**
     * Null when the tag carries no data record.
     */
    public String getMacAddress() {
        String mac = payload.getDataHex();
        return mac.isEmpty() ? null : mac;
    }
}
