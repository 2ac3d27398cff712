package com.cymelia.mobileprint;

import java.math.BigInteger;

public abstract class BigIntegerBytes {

    /**
     * Converts the input BigInteger into a byte array of the fixed specified length.
     * Note that the JDK-provided {@link BigInteger#toByteArray()} method may generate an extra byte
     * containing the sign bit.
     *
     * @param length the desired length of the output array.
     * @throws IllegalArgumentException if the input value cannot fit into a fix-sized {@code length}
     * byte array.
     */
    public static byte[] toFixedLengthBytes(BigInteger bigEndianInteger, int length) {
        // Produces big-endian two's complement in the fewest bytes. For example, 255 gives {0x00,
        // 0xFF}, so for length 1 the third branch drops the leading zero.
        byte[] bytes = bigEndianInteger.toByteArray();

        if (bytes.length == length) {
            // No sign byte is present and the length matches what we need: just return it.
            return bytes;
        } else if (bytes.length < length) {
            // Input is smaller than required: need to pad with leading zeros.
            byte[] fixedLengthArray = new byte[length];
            // Right-aligns the value in the zeroed array. Negative values are padded with zeros,
            // not 0xFF, so -1 with length 2 gives {0x00, 0xFF}.
            System.arraycopy(bytes, 0, fixedLengthArray, length - bytes.length, bytes.length);
            return fixedLengthArray;
        } else if (bytes.length == length + 1 && bytes[0] == 0) {
            // Input is one byte longer than required and the first byte is the "sign byte":
            // remove the sign byte.
            byte[] truncated = new byte[length];
            System.arraycopy(bytes, 1, truncated, 0, length);
            return truncated;
        } else {
            // Input too large, cannot fit in specified number of bytes.
            throw new IllegalArgumentException("value is too large to be represented in " + length + " bytes");
        }
    }

}
