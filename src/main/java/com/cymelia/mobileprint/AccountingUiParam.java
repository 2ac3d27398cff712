/*
 * Holds one accounting field. The label and the three flags are fixed at construction; only the
 * value can change afterwards, through setValue.
 */
package com.cymelia.mobileprint;

/**
 * One accounting input: label, value, and whether it is required, hidden or a password.
 */
public class AccountingUiParam {
    private final String label;
    private final boolean required;
    private final boolean visible;
    private final boolean password;
    private String value;

    public AccountingUiParam(String label, String value, boolean required, boolean visible, boolean password) {
        this.label = label;
        // The constructor takes value before the flags, and the flags in the order required,
        // visible, password. Swapping two booleans still compiles.
        this.value = value;
        this.required = required;
        this.visible = visible;
        this.password = password;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPassword() {
        return password;
    }
}
