/*
 * Fixed media attribute for the copies option: it sets its category fields, text and description,
 * and adds one syntax pair declaring an integer value.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class CopiesAttribute extends MediaAttribute {

    public CopiesAttribute() {
        this.occurs = AttributeCategory.Copies;
        this.maxOccurs = AttributeCategory.JobTemplate;
        this.text = "copies";
        this.description = "copies";
        this.attributes = new ArrayList<>();
        KeyValuePair syntax = new KeyValuePair("syntax", "integer");
        this.attributes.add(syntax);
    }
}
