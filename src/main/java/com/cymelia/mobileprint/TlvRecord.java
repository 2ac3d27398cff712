package com.cymelia.mobileprint;

/**
 * One type/length/value entry of an NFC tag payload.
 */
public class TlvRecord {
    public final byte type;
    public final byte length;
    public final byte[] val;

    public TlvRecord(byte type, byte length, byte[] val) {
        this.type = type;
        this.length = length;
        this.val = val;
    }
}
