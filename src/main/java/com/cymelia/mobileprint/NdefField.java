package com.cymelia.mobileprint;

/**
 * One id/length/data entry of a parsed NDEF payload.
 */
public class NdefField {
    public final byte type;
    public final byte length;
    public final byte[] data;

    public NdefField(byte type, byte length, byte[] data) {
        this.type = type;
        this.length = length;
        this.data = data;
    }
}
