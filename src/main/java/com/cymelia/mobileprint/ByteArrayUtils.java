/*
 * Static byte helpers: a region equality check, and a bounds check that throws
 * ArrayIndexOutOfBoundsException for a bad offset or count.
 */
package com.cymelia.mobileprint;

public abstract class ByteArrayUtils {
    /**
     * Compares i3 bytes from bArr[i] and other[i2] with no bounds check of its own, so callers
     * must keep both ranges inside their arrays; a count of zero or less returns true.
     */
    public static final boolean regionMatches(byte[] bArr, int i, byte[] other, int i2, int i3) {
        for (int i4 = 0; i4 < i3; i4++) {
            if (bArr[i + i4] != other[i2 + i4]) {
                return false;
            }
        }
        return true;
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative when either value is negative, and the ternary compares the remaining
        // bytes with byteCount. For size 10, offset 4 and count 7, only 6 bytes remain, so it
        // throws.
        if ((offset | byteCount) < 0 || offset > size || ((size - offset) > byteCount ? 1 : ((size - offset) == byteCount ? 0 : -1)) < 0) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
