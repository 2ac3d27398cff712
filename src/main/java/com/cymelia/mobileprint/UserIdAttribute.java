/*
 * Builds a fixed ticket node whose category and parent category place it in the operation group of
 * the print ticket.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the user-id attribute with name syntax, its spaces kept.
 */
public class UserIdAttribute extends MediaAttribute {

    public UserIdAttribute() {
        this.occurs = AttributeCategory.UserId;
        // maxOccurs names the parent kind, so XcptGenerator hangs this node under the
        // XpifOperation container it creates or reuses.
        this.maxOccurs = AttributeCategory.XpifOperation;
        this.text = "user-id";
        this.description = "user-id";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "name"));
        this.attributes.add(new KeyValuePair("xml:space", "preserve"));
    }
}
