/*
 * Fills the inherited descriptor fields for secure-print-passcode-encryption: category
 * SecurePrintPasscodeEncryption, maxOccurs XpifOperation as PasscodeAttribute sets it, the name as
 * text and description, and one keyword syntax pair.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the secure-print-passcode-encryption attribute with keyword syntax.
 */
public class PasscodeEncryptionAttribute extends MediaAttribute {

    public PasscodeEncryptionAttribute() {
        this.occurs = AttributeCategory.SecurePrintPasscodeEncryption;
        this.maxOccurs = AttributeCategory.XpifOperation;
        this.text = "secure-print-passcode-encryption";
        this.description = "secure-print-passcode-encryption";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "keyword"));
    }
}
