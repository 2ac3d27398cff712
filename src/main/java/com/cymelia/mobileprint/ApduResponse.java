/*
 * Wraps a raw APDU response in a private copy and splits it into the data bytes and the trailing
 * two-byte status word.
 */
package com.cymelia.mobileprint;

import java.util.Arrays;

public class ApduResponse {
    private final byte[] responseBytes;

    public ApduResponse(byte[] rawResponse) {
        // At least two bytes are needed, because the status word takes the last two.
        if (rawResponse.length < 2) {
            throw new IllegalArgumentException("Invalid APDU response data");
        }
        this.responseBytes = Arrays.copyOf(rawResponse, rawResponse.length);
    }

    public byte[] getPayload() {
        byte[] bArr = this.responseBytes;
        return Arrays.copyOfRange(bArr, 0, bArr.length - 2);
    }

    public short getStatusWord() {
        byte[] bArr = this.responseBytes;
        // The status word is big-endian: trailing bytes 0x90, 0x00 give 0x9000.
        return (short) (((bArr[bArr.length - 2] & 255) << 8) | (bArr[bArr.length - 1] & 255));
    }
}
