/*
 * Media attribute for color-effects-type. It sets occurs to the color-effects type category and
 * maxOccurs to the job-template category, and its only entry is syntax keyword.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class ColorEffectsAttributeSchema extends MediaAttribute {
    public ColorEffectsAttributeSchema() {
        this.occurs = AttributeCategory.ColorEffectsType;
        this.maxOccurs = AttributeCategory.JobTemplate;
        this.text = "color-effects-type";
        this.description = "color-effects-type";
        attributes = new ArrayList<KeyValuePair>();
        KeyValuePair keyValuePair = new KeyValuePair("syntax", "keyword");
        attributes.add(keyValuePair);
    }
}
