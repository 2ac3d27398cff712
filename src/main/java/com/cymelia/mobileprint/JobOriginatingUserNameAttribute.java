/*
 * Builds, in its constructor, the descriptor of the job-originating-user-name attribute: its
 * category, its XpifOperation limit, the name as both text and description, and two XML attributes
 * giving name syntax with whitespace preserved.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the job-originating-user-name attribute with name syntax, its spaces kept.
 */
public class JobOriginatingUserNameAttribute extends MediaAttribute {

    public JobOriginatingUserNameAttribute() {
        this.occurs = AttributeCategory.JobOriginatingUserName;
        this.maxOccurs = AttributeCategory.XpifOperation;
        this.text = "job-originating-user-name";
        this.description = "job-originating-user-name";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "name"));
        this.attributes.add(new KeyValuePair("xml:space", "preserve"));
    }
}
