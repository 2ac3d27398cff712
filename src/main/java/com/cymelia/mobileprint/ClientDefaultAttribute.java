/*
 * Builds an empty attribute group node named client-default-attributes, tagged with the
 * ClientDefault and XPIF categories.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Group of the client-default attributes (print quality, media-col).
 */
public class ClientDefaultAttribute extends MediaAttribute {

    public ClientDefaultAttribute() {
        this.occurs = AttributeCategory.ClientDefault;
        this.maxOccurs = AttributeCategory.XPIF;
        this.text = "client-default-attributes";
        this.description = "client-default-attributes";
        // Starts empty, so a new group holds no child attributes.
        this.children = new ArrayList<>();
    }
}
