/*
 * Mutable float box, starting at 0.0f, read and written through accessors.
 */
package com.cymelia.mobileprint;

public final class FloatHolder {
    private float value = 0.0f;

    public float getValue() {
        return this.value;
    }

    public void setValue(float f) {
        this.value = f;
    }
}
