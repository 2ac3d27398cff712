/*
 * Parses an NDEF record payload laid out as a version byte, a flags byte, then type/length/value
 * records. Types 3, 5 and 7 are kept as the id, data and extra records, and other types are
 * skipped. A repeated type replaces the earlier one. The id can be rendered as dotted decimal and
 * the data as colon-separated hex, and equals and hashCode combine the header bytes with the
 * stored records.
 */
package com.cymelia.mobileprint;

import android.nfc.NdefRecord;

public class NfcTagPayload extends RecordTarget {
    private byte version = 1;
    private byte flags = 0;
    private TlvRecord idRecord = null;
    private TlvRecord dataRecord = null;
    private TlvRecord extraRecord = null;
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static String bytesToHex(byte[] byteArray) {
        int byteLen = byteArray.length;
        // n bytes need two hex digits each plus n-1 colons, so 3n-1 chars. For example, {0x0A,
        // 0xFF} gives the 5 chars "0A:FF", and an empty array gives "".
        char[] hexChars = new char[byteLen == 0 ? 0 : byteLen * 2 + byteLen - 1];
        for (int i = 0; i < byteLen; i++) {
            // Masking makes the byte 0-255, so negative bytes still index HEX_DIGITS correctly;
            // >>> 4 takes the high nibble.
            int v = byteArray[i] & 0xFF;
            hexChars[i * 3] = HEX_DIGITS[v >>> 4];
            hexChars[i * 3 + 1] = HEX_DIGITS[v & 0xF];
            if (i + 1 < byteLen)
                hexChars[i * 3 + 2] = ':';
        }

        return new String(hexChars);
    }

    public static NfcTagPayload fromNdefRecord(NdefRecord record) {
        byte[] barray = record.getPayload();
        NfcTagPayload payload = new NfcTagPayload();
        // With fewer than two bytes the payload keeps the defaults, version 1 and flags 0, and has
        // no records.
        if (barray == null || barray.length < 2) {
            return payload;
        }
        int i = 2;
        payload.setVersion(barray[0]);
        payload.setFlags(barray[1]);
        byte aType;
        byte aLength;
        byte[] data;
        // payload after the two header bytes is a sequence of type/length/value records
        while (i + 1 < barray.length) {
            aType = barray[i++];
            aLength = barray[i++];
            // The length is read unsigned (0-255). A record claiming more bytes than remain ends
            // parsing, and records already read are kept. For example, 3 bytes left with a length
            // of 5 stops here.
            int valueLength = aLength & 0xFF;
            if (valueLength > barray.length - i) {
                break;
            }
            data = new byte[valueLength];
            System.arraycopy(barray, i, data, 0, valueLength);
            switch (aType) {
                case 3:
                    // The raw length byte is stored, so lengths over 127 reach the record as
                    // negative bytes.
                    payload.setIdRecord(payload.createRecord(aType, aLength, data));
                    break;
                case 5:
                    payload.setDataRecord(payload.createRecord(aType, aLength, data));
                    break;
                case 7:
                    payload.setExtraRecord(payload.createRecord(aType, aLength, data));
                    break;
            }
            // Skips past the value so that i points at the next type byte.
            i += valueLength;
        }
        return payload;
    }

    public NfcTagPayload() {
        super();
    }

    /**
     * super.equals must hold first, then the exact class, header bytes and all three records must
     * match.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!super.equals(o))
            return false;
        if (getClass() != o.getClass())
            return false;
        NfcTagPayload other = (NfcTagPayload) o;
        return (this.version == other.version &&
                this.flags == other.flags &&
                this.idRecord.equals(other.idRecord) &&
                this.dataRecord.equals(other.dataRecord) &&
                this.extraRecord.equals(other.extraRecord));
    }

    /**
     * Folds version and flags, then the type, length and val.toString() hash of each record that
     * is present; absent records add nothing.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.version;
        result = prime * result + this.flags;
        if (this.idRecord != null) {
            result = prime * result + this.idRecord.type;
            result = prime * result + this.idRecord.length;
            result = prime * result + this.idRecord.val.toString().hashCode();
        }
        if (this.dataRecord != null) {
            result = prime * result + this.dataRecord.type;
            result = prime * result + this.dataRecord.length;
            result = prime * result + this.dataRecord.val.toString().hashCode();
        }
        if (this.extraRecord != null) {
            result = prime * result + this.extraRecord.type;
            result = prime * result + this.extraRecord.length;
            result = prime * result + this.extraRecord.val.toString().hashCode();
        }
        return result;
    }

    public String toDottedString() {
        String idString = new String();
        int i = 0;
        if (this.idRecord != null) {
            for (i = 0; i < this.idRecord.val.length; i++) {
                int val = this.idRecord.val[i] & 0xff;
                idString += Integer.toString(val);
                if (i + 1 < this.idRecord.val.length)
                    idString += ".";
            }
        }
        return idString;
    }

    /**
     * Empty when there is no data record; otherwise colon-separated hex such as "0A:FF".
     */
    public String getDataHex() {
        String data = new String();

        if (this.dataRecord != null)
            data += NfcTagPayload.bytesToHex(this.dataRecord.val);

        return data;
    }

    public TlvRecord createRecord(byte aType, byte aLength, byte[] data) {
        return new TlvRecord(aType, aLength, data);
    }

    public void setIdRecord(TlvRecord aIDRecord) {
        this.idRecord = aIDRecord;
    }

    public void setDataRecord(TlvRecord aDataRecord) {
        this.dataRecord = aDataRecord;
    }

    public void setVersion(byte aVersion) {
        this.version = aVersion;
    }

    public void setFlags(byte aFlags) {
        this.flags = aFlags;
    }

    public void setExtraRecord(TlvRecord aExtraRecord) {
        this.extraRecord = aExtraRecord;
    }
}
