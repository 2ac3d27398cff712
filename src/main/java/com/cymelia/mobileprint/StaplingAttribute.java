package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the finishings attribute, a set whose values are StaplingOptionsSchema nodes.
 */
public class StaplingAttribute extends MediaAttribute {

    public StaplingAttribute() {
        this.occurs = AttributeCategory.Stapling;
        this.maxOccurs = AttributeCategory.JobTemplate;
        this.text = "finishings";
        this.description = "finishings";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "1setOf"));
        this.children = new ArrayList<>();
    }
}
