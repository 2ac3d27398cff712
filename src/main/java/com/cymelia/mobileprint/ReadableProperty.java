package com.cymelia.mobileprint;

/**
 * A property read with no argument.
 */
public interface ReadableProperty extends ReflectFunction {
    Object get();

    Object invoke();
}
