/*
 * Fills the inherited attribute fields for media-color: category MediaColor, maxOccurs MediaCol,
 * the name as text and description, and one syntax pair valued keyword.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the media-color attribute with keyword syntax.
 */
public class MediaColorAttribute extends MediaAttribute {

    public MediaColorAttribute() {
        this.occurs = AttributeCategory.MediaColor;
        this.maxOccurs = AttributeCategory.MediaCol;
        this.text = "media-color";
        this.description = "media-color";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "keyword"));
    }
}
