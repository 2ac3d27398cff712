/*
 * Builds, in its constructor, the descriptor of the job-accounting-user-id attribute: its
 * category, its XpifOperation limit, the name as both text and description, and two XML attributes
 * giving text syntax with whitespace preserved.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the job-accounting-user-id attribute with text syntax.
 */
public class JobAccountingUserIdAttribute extends MediaAttribute {

    public JobAccountingUserIdAttribute() {
        this.occurs = AttributeCategory.JobAccountingUserId;
        this.maxOccurs = AttributeCategory.XpifOperation;
        this.text = "job-accounting-user-id";
        this.description = "job-accounting-user-id";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "text"));
        this.attributes.add(new KeyValuePair("xml:space", "preserve"));
    }
}
