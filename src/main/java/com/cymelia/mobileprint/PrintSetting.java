/*
 * Mutable pair of int name and value, both 0 until set; PreviewOptions sends them as Name and
 * Value.
 */
package com.cymelia.mobileprint;

/**
 * The setting sent with a preview request.
 */
public class PrintSetting {
    private int name;
    private int value;

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
