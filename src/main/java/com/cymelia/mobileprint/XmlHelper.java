package com.cymelia.mobileprint;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the text of an element's first child element of a given name, with or without a prefix.
 */
public class XmlHelper {

    public String getChildText(Element element, String name) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                String tag = n.getNodeName();
                if (tag.equals(name) || tag.endsWith(":" + name)) {
                    return n.getTextContent();
                }
            }
        }
        return null;
    }
}
