/*
 * Configures a MediaAttribute for sides, with category Duplex, maxOccurs JobTemplate, text and
 * description both "sides", and one keyword syntax attribute.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the sides attribute (one-sided, two-sided-...) with keyword syntax.
 */
public class DuplexAttribute extends MediaAttribute {

    public DuplexAttribute() {
        this.occurs = AttributeCategory.Duplex;
        this.maxOccurs = AttributeCategory.JobTemplate;
        this.text = "sides";
        this.description = "sides";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "keyword"));
    }
}
