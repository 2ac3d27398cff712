package com.cymelia.mobileprint;

/**
 * A property read from a receiver.
 */
public interface ReceiverProperty extends ReflectFunction {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    Object invoke(Object receiver);

    Getter getGetter();

    interface Getter {
    }
}
