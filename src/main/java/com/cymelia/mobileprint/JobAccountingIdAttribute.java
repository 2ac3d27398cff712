/*
 * Builds, in its constructor, the descriptor of the job-accounting-id attribute: its category, its
 * XpifOperation limit, the name as both text and description, and two XML attributes giving text
 * syntax with whitespace preserved.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the job-accounting-id attribute with text syntax.
 */
public class JobAccountingIdAttribute extends MediaAttribute {

    public JobAccountingIdAttribute() {
        this.occurs = AttributeCategory.JObAccountingId;
        this.maxOccurs = AttributeCategory.XpifOperation;
        this.text = "job-accounting-id";
        this.description = "job-accounting-id";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "text"));
        this.attributes.add(new KeyValuePair("xml:space", "preserve"));
    }
}
