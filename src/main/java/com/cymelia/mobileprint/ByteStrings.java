/*
 * Static helpers for byte arrays: UTF-8 decoding and validation, hash functions, shared empty
 * constants, null checks and a PrintOptions merge.
 */
package com.cymelia.mobileprint;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

public abstract class ByteStrings {


    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final ByteBuffer EMPTY_BUFFER = ByteBuffer.wrap(EMPTY_BYTES);
    public static final ByteString EMPTY = ByteString.copyFrom(EMPTY_BYTES);

    public static String toStringUtf8(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    public static boolean isUtf8(byte[] bytes) {
        return Utf8Validator.isValidUtf8(bytes);
    }

    /**
     * Folds the high 32 bits into the low ones, the same result as Long.hashCode.
     */
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    /**
     * Uses the same two constants as Boolean.hashCode.
     */
    public static int hashBoolean(boolean value) {
        return value ? 1231 : 1237;
    }

    public static int hashBytes(byte[] bytes) {
        return hashBytesPartial(bytes, 0, bytes.length);
    }

    /**
     * The hash is seeded with the length, and a zero result becomes 1. An empty array starts at 0,
     * stays 0 and so hashes to 1.
     */
    static int hashBytesPartial(byte[] bytes, int offset, int length) {
        int partialHash = partialHash(length, bytes, offset, length);
        return partialHash == 0 ? 1 : partialHash;
    }

    /**
     * Bytes are signed, so values above 127 add negative amounts, and overflow wraps silently.
     * Example: seed 2 with bytes {1, 2} gives 2*31+1 = 63, then 63*31+2 = 1955.
     */
    static int partialHash(int hash, byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            hash = (hash * 31) + bytes[i];
        }
        return hash;
    }


    /**
     * Both arguments must be PrintOptions. Otherwise the cast throws ClassCastException. The
     * result is a new message built from message's builder with other merged in.
     */
    static Object mergeFrom(Object message, Object other) {
        return ((PrintOptions) message).toBuilder().mergeFrom((PrintOptions) other).build();
    }

    static Object checkNotNull(Object obj) {
        Objects.requireNonNull(obj);
        return obj;
    }

    static Object checkNotNullWithMessage(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
        return obj;
    }

    public interface IntPredicate {
        boolean test(int value);
    }

    public interface PrimitiveList {
    }

    public interface ProtobufList extends List, RandomAccess {
        void makeImmutable();

        boolean isMutable();

        ProtobufList mutableCopyWithCapacity(int capacity);

    }
}
