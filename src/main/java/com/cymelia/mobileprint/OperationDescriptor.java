package com.cymelia.mobileprint;

/**
 * An operation that resolves to a result given a value.
 */
public abstract class OperationDescriptor {
    public abstract Object resolve(Object value);
}
