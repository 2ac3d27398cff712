package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Root of the print ticket; holds the operation and job-template groups.
 */
public class XpifAttribute extends MediaAttribute {

    public XpifAttribute() {
        this.occurs = AttributeCategory.XPIF;
        this.text = "xpif";
        this.description = "xpif";
        this.children = new ArrayList<>();
    }
}
