package com.cymelia.mobileprint;

/**
 * The reflected form of a property reference: without a reflection library, the reference itself.
 */
final class ReflectionFactory {
    static ReflectFunction property(ReadableProperty property) {
        return property;
    }

    static ReflectFunction property(ReceiverProperty property) {
        return property;
    }
}
