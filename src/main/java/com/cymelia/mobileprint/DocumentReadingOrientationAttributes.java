/*
 * Builds a MediaAttribute named document-reading-orientation: the constructor sets its two
 * occurrence categories, its text and description, and one attribute pair, syntax = keyword.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class DocumentReadingOrientationAttributes extends MediaAttribute {
    public DocumentReadingOrientationAttributes() {
        this.occurs = AttributeCategory.PageOrientation;
        this.maxOccurs = AttributeCategory.JobTemplate;
        this.text = "document-reading-orientation";
        this.description = "document-reading-orientation";
        this.attributes = new ArrayList();
        this.attributes.add(new MediaAttribute.KeyValuePair("syntax", "keyword"));
    }
}
