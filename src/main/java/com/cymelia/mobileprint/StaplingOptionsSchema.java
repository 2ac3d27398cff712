/*
 * Describes a stapling attribute as a MediaAttribute whose occurrence categories come from
 * AttributeCategory.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class StaplingOptionsSchema extends MediaAttribute {

    public StaplingOptionsSchema() {
        this.occurs = AttributeCategory.StaplingVal;
        this.maxOccurs = AttributeCategory.Stapling;
        this.text = "value";
        this.description = "value";
        // A fresh list is assigned first, so each instance ends with exactly one pair,
        // syntax=enum.
        this.attributes = new ArrayList<>();
        MediaAttribute.KeyValuePair keyValuePair1 = new MediaAttribute.KeyValuePair("syntax", "enum");
        this.attributes.add(keyValuePair1);

    }
}
