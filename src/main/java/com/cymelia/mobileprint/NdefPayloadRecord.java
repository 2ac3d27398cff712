/*
 * Decodes an NFC NDEF record's payload into four header bytes (major, minor, flags, entry count)
 * and a list of entries. Each entry is a 4-byte id, a length byte and that many data bytes. parse
 * fills a new instance through the setters and createEntry. equals and hashCode then compare the
 * header values and every entry's id, length and data, in order.
 */
package com.cymelia.mobileprint;

import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class NdefPayloadRecord extends RecordTarget {
    /**
     * These defaults are kept when the payload is null or shorter than 4 bytes.
     */
    private byte major = 1;
    private byte minor = 0;
    private byte flags = 0;
    private int count = 0;
    /**
     * Holds Entry objects in the order they appear in the payload.
     */
    private ArrayList entries = new ArrayList<>();

    public static NdefPayloadRecord parse(NdefRecord ndef) {
        byte[] payload = ndef.getPayload();
        NdefPayloadRecord rcd = new NdefPayloadRecord();
        if (payload == null || payload.length < 4) {
            return rcd;
        }
        rcd.setMajor(payload[0]);
        rcd.setMinor(payload[1]);
        rcd.setFlags(payload[2]);
        // Masked so the count reads from 0 to 255 instead of a negative byte.
        rcd.setCount(payload[3] & 0xFF);
        // idx always points at the byte just before the next entry: the id is at idx+1 to idx+4,
        // the length at idx+5, and the data starts at idx+6. For 01 00 00 01 AA BB CC DD 02 11 22,
        // the id is AA BB CC DD, the length is 2, the data is 11 22, and idx ends at 10.
        int idx = 3;
        for (int i = 0; i < rcd.getCount(); i++) {
            // A truncated header or truncated data stops parsing; count keeps the declared value,
            // so it can be larger than the number of entries read.
            if (idx + 6 > payload.length) {
                break;
            }
            byte[] id = new byte[4];
            System.arraycopy(payload, idx + 1, id, 0, 4);
            byte len = payload[idx + 5];
            int dataLength = len & 0xFF;
            if (idx + 6 + dataLength > payload.length) {
                break;
            }
            byte[] data = new byte[dataLength];
            idx += 6;
            System.arraycopy(payload, idx, data, 0, dataLength);
            // Leaves idx on the last data byte, which restores the rule above; with zero-length
            // data it lands on the length byte.
            idx += dataLength - 1;
            rcd.entries.add(rcd.createEntry(id, len, data));
        }
        return rcd;
    }

    @Override // com.cymelia.mobileprint.RecordTarget
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        NdefPayloadRecord other = (NdefPayloadRecord) obj;
        // count is the value declared in the payload, not the number of entries read.
        if (this.major != other.major || this.minor != other.minor || this.flags != other.flags || this.count != other.count) {
            return false;
        }
        if (this.entries.size() != other.entries.size()) {
            return false;
        }
        int i = 0;
        while (true) {
            if (i >= this.entries.size()) {
                return true;
            }
            if (!((Entry) this.entries.get(i)).equals(other.entries.get(i))) {
                return false;
            }
            i++;
        }
    }

    @Override
    public int hashCode() {
        // Starts from the header values with multiplier 31, then folds in each entry's id, length
        // and data in order.
        int result = (((((((this.major + 31) * 31) + this.minor) * 31) + this.flags) * 31) + this.count);
        ArrayList<Entry> arrayList = this.entries;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Entry temp = (Entry) it.next();
            result = (((((result * 31) + Arrays.hashCode(temp.id)) * 31) + temp.payloadLength) * 31) + Arrays.hashCode(temp.payload);
        }
        return result;
    }

    /**
     * Inner class holding one parsed entry; its equals compares the id and the data by content.
     */
    private class Entry {
        public byte[] id;
        public byte payloadLength;
        public byte[] payload;

        Entry(byte[] id2, byte len, byte[] data) {
            this.id = id2;
            this.payloadLength = len;
            this.payload = data;
        }

        @Override
        public boolean equals(Object obj) {
            Entry temp = (Entry) obj;
            return Arrays.equals(this.id, temp.id) && this.payloadLength == temp.payloadLength && Arrays.equals(this.payload, temp.payload);
        }
    }

    public Entry createEntry(byte[] id2, byte len, byte[] data) {
        return new Entry(id2, len, data);
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count2) {
        this.count = count2;
    }

    public void setMinor(byte b) {
        this.minor = b;
    }

    public void setFlags(byte f) {
        this.flags = f;
    }

    public void setMajor(byte b) {
        this.major = b;
    }
}
