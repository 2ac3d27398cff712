/*
 * Holds a list of RecordTarget entries parsed from an NFC NDEF record payload. Equality and
 * hashing combine the superclass state with the list.
 */
package com.cymelia.mobileprint;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.util.List;

/**
 * Record holding a list that is parsed from its payload.
 */
public class NdefListRecord extends RecordTarget {
    public static byte[] RECORD_TYPE = {0x64}; //d

    private List<RecordTarget> items;

    public NdefListRecord(List<RecordTarget> items) {
        this.items = items;
    }

    /**
     * The payload is checked by validatePayload before NdefListParser reads it, and a
     * FormatException is passed on to the caller.
     */
    public static NdefListRecord fromNdefRecord(NdefRecord ndef) throws FormatException {
        final byte[] payload = ndef.getPayload();
        RecordTarget.validatePayload(payload);

        final List<RecordTarget> records = NdefListParser.parse(payload);

        return new NdefListRecord(records);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Requires the exact same class, so an instance of a subclass never equals an
        // NdefListRecord.
        if (getClass() != obj.getClass())
            return false;
        NdefListRecord other = (NdefListRecord) obj;
        // Two null lists count as equal; otherwise the lists are compared with List.equals, which
        // checks order and elements.
        if (items == null) {
            if (other.items != null)
                return false;
        } else if (!items.equals(other.items))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Mixes the list hash into the superclass hash with the usual multiplier of 31, and a null
        // list adds 0. For example, a super hash of 1 and a list hash of 5 give 31*1+5 = 36.
        result = prime * result + ((items == null) ? 0 : items.hashCode());
        return result;
    }

}
