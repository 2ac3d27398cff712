/*
 * Configures a MediaAttribute for document-name, with category DocumentName, maxOccurs
 * XpifOperation and two attributes: a name syntax and an xml:space setting.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

/**
 * Describes the document-name attribute with name syntax, its spaces kept.
 */
public class DocumentNameAttribute extends MediaAttribute {

    public DocumentNameAttribute() {
        this.occurs = AttributeCategory.DocumentName;
        this.maxOccurs = AttributeCategory.XpifOperation;
        this.text = "document-name";
        this.description = "document-name";
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "name"));
        // In XML, xml:space with the value preserve asks that whitespace in the element's text be
        // kept as written.
        this.attributes.add(new KeyValuePair("xml:space", "preserve"));
    }
}
