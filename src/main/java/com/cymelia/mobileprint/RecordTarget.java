package com.cymelia.mobileprint;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Base of the NDEF records the app reads. Two records are equal when they are of the same class
 * and carry the same id.
 */
public abstract class RecordTarget {
    protected byte[] id;

    /**
     * Reads the first record of the NDEF message in payload: a URI record, a name (text record)
     * or a targeted record. Any other type is a FormatException.
     */
    public static RecordTarget parse(byte[] payload) throws FormatException {
        NdefRecord record = new NdefMessage(payload).getRecords()[0];
        byte[] type = record.getType();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
            if (Arrays.equals(type, UriNdefRecord.URI_TYPE)) {
                return UriNdefRecord.fromNdefRecord(record);
            }
            if (Arrays.equals(type, NdefRecord.RTD_TEXT)) {
                return NameTargetId.fromNdefRecord(record);
            }
            if (Arrays.equals(type, TargetedNdefRecord.TYPE_CODE)) {
                return TargetedNdefRecord.fromRecord(record);
            }
        }
        throw new FormatException("Unsupported record type " + new String(type, Charset.forName("US-ASCII")));
    }

    /**
     * A record's payload must hold at least one byte.
     */
    public static void validatePayload(byte[] payload) throws FormatException {
        if (payload == null || payload.length == 0) {
            throw new FormatException("Empty payload");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Arrays.equals(this.id, ((RecordTarget) obj).id);
    }

    @Override
    public int hashCode() {
        return 31 + Arrays.hashCode(this.id);
    }
}
