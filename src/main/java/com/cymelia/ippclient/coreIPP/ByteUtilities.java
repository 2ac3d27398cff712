/*
 * Converts between Java ints and the big-endian byte arrays that IPP writes on the wire, keeping
 * only the low 2 or 4 bytes of each value.
 */
package com.cymelia.ippclient.coreIPP;

/**
 * Big-endian conversions for the IPP wire format: shorts are 2 bytes, ints 4.
 */
public final class ByteUtilities {
    private ByteUtilities() {
    }

    public static byte[] GetShort(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short GetShort(byte[] bytes) {
        // Masking each byte with 0xFF stops sign extension, so {0x01, 0x02} gives 258 rather than
        // a negative sum.
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static byte[] GetInt(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static int GetInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }
}
