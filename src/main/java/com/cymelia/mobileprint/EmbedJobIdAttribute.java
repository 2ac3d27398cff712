/*
 * Configures a MediaAttribute for embed-job-id, with category EmbedJobId, maxOccurs XpifOperation,
 * text and description set to that name, and one text syntax attribute.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the embed-job-id attribute with text syntax.
 */
public class EmbedJobIdAttribute extends MediaAttribute {

    public EmbedJobIdAttribute() {
        this.occurs = AttributeCategory.EmbedJobId;
        this.maxOccurs = AttributeCategory.XpifOperation;
        this.text = "embed-job-id";
        this.description = "embed-job-id";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "text"));
    }
}
