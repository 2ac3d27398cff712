/*
 * Describes the media-col collection attribute: the constructor fills the inherited fields with
 * its name and category values, one syntax pair marking it as a collection, and an empty child
 * list.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class MediaColAttribute extends MediaAttribute {
    public final String name = "media-col";

    public MediaColAttribute() {
        this.occurs = AttributeCategory.MediaCol;
        this.maxOccurs = AttributeCategory.ClientDefault;
        this.text = "media-col";
        this.description = "media-col";
        // Each instance gets its own new lists, so instances never share attributes or children.
        this.attributes = new ArrayList<>();
        KeyValuePair syntaxAttribute = new KeyValuePair("syntax", "collection");
        this.attributes.add(syntaxAttribute);
        this.children = new ArrayList<>();
    }
}
