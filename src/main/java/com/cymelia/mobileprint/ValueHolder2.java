/*
 * Mutable serializable box for one value; toString prints "null" when the value is null.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

public final class ValueHolder2 implements Serializable {
    public Object value;

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
