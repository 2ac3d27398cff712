/*
 * Wraps an array in an ArrayIterator after NullChecks rejects a null array.
 */
package com.cymelia.mobileprint;

import java.util.Iterator;

public abstract class ArrayIterators {
    public static final Iterator iteratorOf(Object[] array) {
        NullChecks.checkParameterNotNull(array, "array");
        return new ArrayIterator(array);
    }
}
