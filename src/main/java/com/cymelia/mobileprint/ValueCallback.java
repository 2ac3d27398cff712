package com.cymelia.mobileprint;

/**
 * Single-method callback that receives one value of type T.
 */
public interface ValueCallback<T> {
    /**
     * Invoked when we have the value.
     *
     * @param value the resulting value
     */
    void invoke(T value);
}
