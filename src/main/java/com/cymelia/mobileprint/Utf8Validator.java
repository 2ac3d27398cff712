package com.cymelia.mobileprint;

import com.google.protobuf.ByteString;

/**
 * The UTF-8 check of ByteStrings.isUtf8; protobuf's own validator is package-private, so this
 * hands on to ByteString's public one.
 */
final class Utf8Validator {
    static boolean isValidUtf8(byte[] bytes) {
        return ByteString.copyFrom(bytes).isValidUtf8();
    }
}
