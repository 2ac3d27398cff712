package com.cymelia.mobileprint;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a payload that is itself an NDEF message into one record target per record.
 */
public final class NdefListParser {
    private NdefListParser() {
    }

    public static List<RecordTarget> parse(byte[] payload) throws FormatException {
        List<RecordTarget> records = new ArrayList<>();
        for (NdefRecord record : new NdefMessage(payload).getRecords()) {
            records.add(RecordTarget.parse(new NdefMessage(record).toByteArray()));
        }
        return records;
    }
}
