package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the media-size collection, which holds the x and y dimensions.
 */
public class MediaSizeAttribute extends MediaAttribute {

    public MediaSizeAttribute() {
        this.occurs = AttributeCategory.MediaSize;
        this.maxOccurs = AttributeCategory.MediaCol;
        this.text = "media-size";
        this.description = "media-size";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "collection"));
        this.children = new ArrayList<>();
    }
}
