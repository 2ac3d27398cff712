package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the secure-print-passcode attribute with text syntax; its value is set through
 * setValue.
 */
public class PasscodeAttribute extends MediaAttribute {

    public PasscodeAttribute() {
        this.occurs = AttributeCategory.SecurePrintPasscode;
        this.maxOccurs = AttributeCategory.XpifOperation;
        this.text = "secure-print-passcode";
        this.description = "secure-print-passcode";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "text"));
    }

    public void setValue(String value) {
        this.label = value;
    }
}
