/*
 * Fills the MediaAttribute fields for sheet-collate, grouped under JobTemplate, with one attribute
 * pair that declares keyword syntax.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the sheet-collate attribute with keyword syntax.
 */
public class SheetCollateAttribute extends MediaAttribute {

    public SheetCollateAttribute() {
        this.occurs = AttributeCategory.SheetCollate;
        this.maxOccurs = AttributeCategory.JobTemplate;
        this.text = "sheet-collate";
        this.description = "sheet-collate";
        // Each instance gets its own list, holding only the syntax pair.
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "keyword"));
    }
}
