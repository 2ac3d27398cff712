/*
 * Abstract base holding a type string fixed at construction, readable through getType.
 */
package com.cymelia.mobileprint;

public abstract class TypedValue {
    private final String type;

    public TypedValue(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
